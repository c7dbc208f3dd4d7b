/* Stand-in for the AMap trace SDK's TraceListener (not served by any registry). */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineId, String message);

    void onTraceProcessing(int lineId, int index, List<LatLng> segment);

    void onFinished(int lineId, List<LatLng> linePoints, int distance, int waitingTime);
}
