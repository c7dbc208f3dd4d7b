/*
 * Draws one driving route on an AMap and keeps handles to everything it adds, so the same instance
 * can take it off again. Set the flags and width first, then call addToMap; the setters change
 * only what the next addToMap draws. routePoints is the shared geometry source for both addToMap
 * and zoomToSpan. It prefers the path's own polyline and falls back to straight segments through
 * start, via points and end. removeFromMap undoes every addToMap since the last removal.
 */
package com.lorvetro.evop.framework.amap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.lorvetro.evop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the route line, start and end markers and via-point markers.
 * Subclasses may change the start and end icons.
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#537edc");
    // 路况颜色模式下的线色（无实时路况时按畅通显示）
    private static final int SMOOTH_COLOR = Color.parseColor("#00b050");
    /**
     * Screen padding passed to newLatLngBounds so the route's ends are not drawn at the very edge
     * of the view.
     */
    private static final int ZOOM_PADDING = 100;

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPointList;

    /**
     * Every marker and polyline that addToMap creates goes here. Calling addToMap twice draws
     * duplicates, and both sets are tracked and removed together.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private boolean throughPointIconVisible = true;
    private boolean startMarkerVisible = true;
    private boolean endMarkerVisible = true;
    /**
     * Handed to PolylineOptions.width; changing it after addToMap does not restyle a line already
     * drawn.
     */
    private float routeWidth = 18f;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = start;
        this.endPoint = end;
        // Copied: callers reuse and refill their via-point lists.
        this.throughPointList = throughPointList == null ? new ArrayList<LatLonPoint>()
                : new ArrayList<>(throughPointList);
    }

    // 是否显示路段节点图标（本路线不含分段节点）
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    // 是否用颜色展示交通拥堵情况
    public void setIsColorfulline(boolean colorful) {
        this.isColorfulline = colorful;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        this.throughPointIconVisible = visible;
    }

    public void setStartMarkerVisible(boolean visible) {
        this.startMarkerVisible = visible;
    }

    public void setEndMarkerVisible(boolean visible) {
        this.endMarkerVisible = visible;
    }

    public void setRouteWidth(float width) {
        this.routeWidth = width;
    }

    /**
     * Called once per marker, so an override supplies the icon for every marker of that kind;
     * override these three to restyle the markers.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end);
    }

    protected BitmapDescriptor getThroughPointBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pass);
    }

    /**
     * Adds the route line and the markers this overlay is set to show.
     */
    public void addToMap() {
        List<LatLng> line = routePoints();
        // A polyline needs at least two points; with only a start or only an end, no line is drawn
        // but the markers still are.
        if (line.size() >= 2) {
            PolylineOptions options = new PolylineOptions()
                    .addAll(line)
                    .width(routeWidth)
                    .color(isColorfulline ? SMOOTH_COLOR : ROUTE_COLOR);
            polylines.add(aMap.addPolyline(options));
        }
        // Via-point markers go on first, then start, then end. Each is added only if its flag is
        // set, and start and end also need a non-null point.
        if (throughPointIconVisible) {
            for (LatLonPoint p : throughPointList) {
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(p))
                        .title("途经点")
                        .icon(getThroughPointBitmapDescriptor())));
            }
        }
        if (startMarkerVisible && startPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(toLatLng(startPoint))
                    .title("起点")
                    .icon(getStartBitmapDescriptor())));
        }
        if (endMarkerVisible && endPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(toLatLng(endPoint))
                    .title("终点")
                    .icon(getEndBitmapDescriptor())));
        }
    }

    /**
     * Removes what addToMap added.
     */
    public void removeFromMap() {
        // Clearing both lists afterwards makes a second call a no-op and lets addToMap draw
        // afresh.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so the whole route is in view.
     */
    public void zoomToSpan() {
        List<LatLng> points = routePoints();
        // With no path polyline and no endpoints there is nothing to frame, so the camera stays
        // put.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        // Uses the same points as the drawn line, so the frame matches what addToMap shows.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ZOOM_PADDING));
    }

    /**
     * The path's own polyline, else start, via points and end.
     */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        List<LatLonPoint> polyline = drivePath != null ? drivePath.getPolyline() : null;
        // A null path, a null polyline or an empty polyline all fall through to the
        // straight-segment fallback. For example, start, two via points and end give four points
        // and three straight segments.
        if (polyline != null && !polyline.isEmpty()) {
            for (LatLonPoint p : polyline) {
                points.add(toLatLng(p));
            }
            return points;
        }
        if (startPoint != null) {
            points.add(toLatLng(startPoint));
        }
        for (LatLonPoint p : throughPointList) {
            points.add(toLatLng(p));
        }
        if (endPoint != null) {
            points.add(toLatLng(endPoint));
        }
        return points;
    }

    /**
     * Copies the two coordinates into the maps model type; p must be non-null.
     */
    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
