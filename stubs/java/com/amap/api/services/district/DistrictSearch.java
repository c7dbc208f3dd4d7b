/* Stand-in for the AMap search SDK's DistrictSearch (not served by any registry). Offline, an
 * area is known when the stand-in's named places (services.core.Places) lie in it; its boundary
 * is then the box around those places widened by 0.05 degrees, and its centre their mean. The
 * result comes asynchronously on the main thread. */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * No network request is made and the Context is ignored, unlike the AMap SDK, which queries its
 * online service. The query and listener are captured when searchDistrictAsyn is called, so
 * changing them afterwards does not affect a search already posted.
 */
public class DistrictSearch {
    private static final double MARGIN = 0.05;

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult districtResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final OnDistrictSearchListener l = listener;
        final DistrictSearchQuery q = query;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDistrictSearched(search(q));
                }
            }
        });
    }

    private static DistrictResult search(DistrictSearchQuery q) {
        List<DistrictItem> items = new ArrayList<>();
        List<Places.Place> places = Places.inArea(q == null ? null : q.keywords);
        if (places.isEmpty()) {
            return new DistrictResult(items, null);
        }
        double south = 90;
        double north = -90;
        double west = 180;
        double east = -180;
        double sumLat = 0;
        double sumLng = 0;
        for (Places.Place p : places) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            sumLat += p.latitude;
            sumLng += p.longitude;
        }
        south -= MARGIN;
        north += MARGIN;
        west -= MARGIN;
        east += MARGIN;
        String[] boundary = null;
        if (q.showBoundary) {
            boundary = new String[]{String.format(Locale.ROOT, "%.6f,%.6f;%.6f,%.6f;%.6f,%.6f;%.6f,%.6f",
                    west, south, east, south, east, north, west, north)};
        }
        items.add(new DistrictItem(new LatLonPoint(sumLat / places.size(), sumLng / places.size()), boundary));
        return new DistrictResult(items, new AMapException("success", AMapException.CODE_AMAP_SUCCESS));
    }
}
