/* Stand-in for the AMap search SDK's GeocodeSearch (not served by any registry). Offline, it
 * answers from the stand-in's list of named places (services.core.Places): reverse geocoding
 * takes province/city/district from the nearest place (within 50 km) and gives as POIs the places
 * within the query radius, or else one POI at the point itself; geocoding matches the name
 * against the places. Results come asynchronously on the main thread with code 1000. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * No network request is made and the Context is ignored, unlike the AMap SDK, which queries its
 * online service. The listener is captured when each request is posted, so one set later does not
 * receive requests already made. The error code is 1000 even when nothing matches, so callers must
 * check for an empty result rather than the code.
 */
public class GeocodeSearch {
    private static final double AREA_RADIUS_METRES = 50000;
    private static final double NEAR_METRES = 2000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, reverse(query)),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGeocodeSearched(new GeocodeResult(query, forward(query)),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress reverse(RegeocodeQuery query) {
        RegeocodeAddress address = new RegeocodeAddress();
        if (query == null || query.point == null) {
            return address;
        }
        double lat = query.point.getLatitude();
        double lng = query.point.getLongitude();
        Places.Place nearest = Places.nearest(lat, lng);
        double d = nearest == null ? Double.MAX_VALUE
                : Places.distance(lat, lng, nearest.latitude, nearest.longitude);
        String near = "";
        if (d <= AREA_RADIUS_METRES) {
            address.province = nearest.province;
            address.city = nearest.city;
            address.district = nearest.district;
            if (d <= NEAR_METRES) {
                address.streetNumber = new StreetNumber(nearest.address, "");
                address.roads.add(new RegeocodeRoad(nearest.address));
                near = nearest.name + "附近";
            }
        }
        address.formatAddress = address.province + address.city + address.district
                + address.streetNumber.getStreet() + near;
        for (Places.Place p : Places.within(lat, lng, Math.max(0f, query.radius))) {
            address.pois.add(new PoiItem(new LatLonPoint(p.latitude, p.longitude), p.name, p.address,
                    p.district, p.province, p.city));
        }
        if (address.pois.isEmpty()) {
            String title = near.length() > 0 ? near
                    : String.format(Locale.ROOT, "%.5f,%.5f", lat, lng);
            address.pois.add(new PoiItem(new LatLonPoint(lat, lng), title,
                    address.streetNumber.getStreet(), address.district, address.province, address.city));
        }
        return address;
    }

    private static List<GeocodeAddress> forward(GeocodeQuery query) {
        List<GeocodeAddress> result = new ArrayList<>();
        if (query == null) {
            return result;
        }
        for (Places.Place p : Places.match(query.locationName, query.city)) {
            result.add(new GeocodeAddress(p.province, p.city,
                    p.province + p.city + p.district + p.address + p.name,
                    new LatLonPoint(p.latitude, p.longitude)));
        }
        return result;
    }
}
