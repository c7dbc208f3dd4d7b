/* Stand-in for the AMap map SDK's SpatialRelationUtil (not served by any registry). */
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /**
     * The point of the line nearest to p: the index of the vertex that starts the nearest segment
     * (the last vertex when the line has one point) and the nearest point on that segment.
     * Distances are measured in a local plane (longitude scaled by cos(latitude)).
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> line, LatLng p) {
        if (line == null || line.isEmpty() || p == null) {
            return new Pair<>(-1, p);
        }
        if (line.size() == 1) {
            return new Pair<>(0, line.get(0));
        }
        double k = Math.cos(Math.toRadians(p.latitude));
        int bestIndex = 0;
        LatLng bestPoint = line.get(0);
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < line.size() - 1; i++) {
            LatLng a = line.get(i);
            LatLng b = line.get(i + 1);
            double ax = a.longitude * k;
            double ay = a.latitude;
            double bx = b.longitude * k;
            double by = b.latitude;
            double px = p.longitude * k;
            double py = p.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double qx = ax + t * dx;
            double qy = ay + t * dy;
            double d = (px - qx) * (px - qx) + (py - qy) * (py - qy);
            if (d < bestD) {
                bestD = d;
                bestIndex = i;
                bestPoint = new LatLng(qy, qx / k);
            }
        }
        return new Pair<>(bestIndex, bestPoint);
    }
}
