/* Stand-in for the AMap trace SDK's LBSTraceClient (not served by any registry). Offline there is
 * no road snapping: the processed trace is the recorded points themselves, converted to GCJ-02
 * (coordType 1 = GPS, 2 = Baidu, 3 = already AMap), reported with its great-circle length to
 * onFinished asynchronously on the main thread; an empty track goes to onRequestFailed. */
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private static LBSTraceClient instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LBSTraceClient(Context context) {
        this.context = context;
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) {
            instance = new LBSTraceClient(context);
        }
        return instance;
    }

    public void queryProcessedTrace(final int lineId, List<TraceLocation> locations, int coordType,
                                    final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        if (locations != null) {
            for (TraceLocation t : locations) {
                LatLng p = new LatLng(t.getLatitude(), t.getLongitude());
                if (coordType == 1 || coordType == 2) {
                    p = new CoordinateConverter(context)
                            .from(coordType == 1 ? CoordinateConverter.CoordType.GPS : CoordinateConverter.CoordType.BAIDU)
                            .coord(p).convert();
                }
                points.add(p);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (points.isEmpty()) {
                    listener.onRequestFailed(lineId, "no trace points");
                    return;
                }
                double d = 0;
                for (int i = 1; i < points.size(); i++) {
                    LatLng a = points.get(i - 1);
                    LatLng b = points.get(i);
                    d += Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
                }
                // The whole trace arrives as a single segment at index 0 and the waiting time is
                // always 0, whereas the SDK reports each processed batch and a measured waiting
                // time.
                listener.onTraceProcessing(lineId, 0, points);
                listener.onFinished(lineId, points, (int) Math.round(d), 0);
            }
        });
    }
}
