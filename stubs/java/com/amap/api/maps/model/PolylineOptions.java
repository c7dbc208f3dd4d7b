/* Stand-in for the AMap map SDK's PolylineOptions (not served by any registry): the points and
 * look of a line passed to AMap.addPolyline. The texture settings are kept; the stand-in map
 * draws the line in its colour (or the texture's blue when a texture is used and no colour set). */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color = 0xff000000;
    private boolean colorSet;
    private boolean geodesic;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private boolean useTexture;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng p : newPoints) {
            points.add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        this.colorSet = true;
        return this;
    }

    /**
     * Only this object keeps the flag, and Polyline copies points, width and colour but not it, so
     * it has no effect here; in the SDK, true draws the line along great circles.
     */
    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public void setCustomTextureList(List<BitmapDescriptor> customTextureList) {
        this.customTextureList = customTextureList;
    }

    public void setCustomTextureIndex(List<Integer> customTextureIndex) {
        this.customTextureIndex = customTextureIndex;
    }

    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        if (!colorSet && useTexture && customTextureList != null && !customTextureList.isEmpty()) {
            return 0xff2774ff;
        }
        return color;
    }
}
