/* Stand-in for the AMap search SDK's RouteSearch (not served by any registry). Offline there is
 * no road network: a route is the polyline from the start through the given via points to the
 * end, its length the sum of great-circle distances, its duration that length at a fixed speed
 * per mode (drive 30 km/h, bus 20 km/h, ride 15 km/h, walk 4.5 km/h). Results come
 * asynchronously on the main thread with code 1000; without a start or end, with no path and an
 * error code. Result lists are never null. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    /** Error code for a query without a start or end point. */
    private static final int CODE_INVALID_PARAMS = 1901;

    /**
     * Durations are the length divided by these speeds, e.g. 3000 m driving is 3000 / 8.33 = 360
     * s, where AMap estimates them from its road data.
     */
    private static final double DRIVE_MPS = 30 / 3.6;
    private static final double BUS_MPS = 20 / 3.6;
    private static final double RIDE_MPS = 15 / 3.6;
    private static final double WALK_MPS = 4.5 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode);

        void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode);

        void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode);

        void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            // Stored but never used: every drive route is the same straight polyline at one speed,
            // and avoidPolygons and avoidRoad are dropped, whereas the AMap service plans each
            // route by this strategy and steers around the avoided areas and road.
            this.mode = mode;
            // Copied now: callers reuse and refill their via-point lists.
            this.passedBy = passedBy == null ? Collections.<LatLonPoint>emptyList()
                    : new ArrayList<>(passedBy);
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, city and nightFlag are ignored and no transit lines are looked up, unlike AMap,
         * which plans bus routes by them.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final List<LatLonPoint> line = polyline(query.fromAndTo, query.passedBy);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<DrivePath> paths = new ArrayList<>();
                if (line != null) {
                    float d = length(line);
                    paths.add(new DrivePath(d, Math.round(d / DRIVE_MPS), line));
                }
                l.onDriveRouteSearched(new DriveRouteResult(start(query.fromAndTo), end(query.fromAndTo), paths), code(line));
            }
        });
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final List<LatLonPoint> line = polyline(query.fromAndTo, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<BusPath> paths = new ArrayList<>();
                if (line != null) {
                    float d = length(line);
                    paths.add(new BusPath(d, Math.round(d / BUS_MPS), line));
                }
                l.onBusRouteSearched(new BusRouteResult(start(query.fromAndTo), end(query.fromAndTo), paths), code(line));
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final List<LatLonPoint> line = polyline(query.fromAndTo, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<WalkPath> paths = new ArrayList<>();
                if (line != null) {
                    float d = length(line);
                    paths.add(new WalkPath(d, Math.round(d / WALK_MPS), line));
                }
                l.onWalkRouteSearched(new WalkRouteResult(start(query.fromAndTo), end(query.fromAndTo), paths), code(line));
            }
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final List<LatLonPoint> line = polyline(query.fromAndTo, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<RidePath> paths = new ArrayList<>();
                if (line != null) {
                    float d = length(line);
                    paths.add(new RidePath(d, Math.round(d / RIDE_MPS), line));
                }
                l.onRideRouteSearched(new RideRouteResult(start(query.fromAndTo), end(query.fromAndTo), paths), code(line));
            }
        });
    }

    /** start, the via points, end; null when start or end is missing. */
    private static List<LatLonPoint> polyline(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
        if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
            return null;
        }
        List<LatLonPoint> line = new ArrayList<>();
        line.add(fromAndTo.from);
        if (passedBy != null) {
            for (LatLonPoint p : passedBy) {
                if (p != null) {
                    line.add(p);
                }
            }
        }
        line.add(fromAndTo.to);
        return Collections.unmodifiableList(line);
    }

    private static float length(List<LatLonPoint> line) {
        double d = 0;
        for (int i = 1; i < line.size(); i++) {
            LatLonPoint a = line.get(i - 1);
            LatLonPoint b = line.get(i);
            d += Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        // in whole metres, as the route service reports them
        return Math.round(d);
    }

    private static LatLonPoint start(FromAndTo fromAndTo) {
        return fromAndTo == null ? null : fromAndTo.from;
    }

    private static LatLonPoint end(FromAndTo fromAndTo) {
        return fromAndTo == null ? null : fromAndTo.to;
    }

    private static int code(List<LatLonPoint> line) {
        return line != null ? AMapException.CODE_AMAP_SUCCESS : CODE_INVALID_PARAMS;
    }
}
