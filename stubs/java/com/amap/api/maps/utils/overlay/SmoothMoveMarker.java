/* Stand-in for the AMap map SDK's SmoothMoveMarker (not served by any registry): a marker that
 * moves along a list of points over a given number of seconds, turning to face its heading, and
 * reports the distance still to go (0 at the end) to its MoveListener on the main thread. */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long FRAME_MS = 50;

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap aMap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private double[] cumulative = new double[0];
    private double totalDistance;
    private int totalDurationSeconds = 10;
    private BitmapDescriptor descriptor;
    private MoveListener moveListener;
    private Marker marker;
    private LatLng position;
    /** Milliseconds of movement already played. */
    private long elapsed;
    private long resumedAt;
    private boolean moving;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!moving) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            elapsed += now - resumedAt;
            resumedAt = now;
            long total = Math.max(1, totalDurationSeconds * 1000L);
            double travelled = totalDistance * Math.min(1.0, elapsed / (double) total);
            placeAt(travelled);
            boolean done = elapsed >= total;
            if (done) {
                moving = false;
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
            // The listener runs on the main thread here, because frames are posted to the main
            // Looper; the SDK calls move from its own worker thread, so code written for it
            // switches threads before touching views.
            if (moveListener != null) {
                moveListener.move(done ? 0 : totalDistance - travelled);
            }
        }
    };

    public SmoothMoveMarker(AMap aMap) {
        this.aMap = aMap;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /** Puts the marker at the first point, ready to move along all of them. */
    public void setPoints(List<LatLng> newPoints) {
        stopMove();
        points.clear();
        if (newPoints != null) {
            points.addAll(newPoints);
        }
        cumulative = new double[points.size()];
        totalDistance = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            totalDistance += Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
            cumulative[i] = totalDistance;
        }
        elapsed = 0;
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        }
        placeAt(0);
    }

    public void setTotalDuration(int seconds) {
        this.totalDurationSeconds = seconds;
    }

    /** Starts, or resumes after stopMove(). */
    public void startSmoothMove() {
        if (moving || points.size() < 2) {
            return;
        }
        long total = Math.max(1, totalDurationSeconds * 1000L);
        if (elapsed >= total) {
            elapsed = 0;
        }
        moving = true;
        resumedAt = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    /** Pauses where the marker is. */
    public void stopMove() {
        if (moving) {
            long now = SystemClock.uptimeMillis();
            elapsed += now - resumedAt;
            moving = false;
        }
        handler.removeCallbacks(frame);
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return position;
    }

    private void placeAt(double travelled) {
        int i = 1;
        while (i < points.size() - 1 && cumulative[i] < travelled) {
            i++;
        }
        LatLng a = points.get(Math.max(0, i - 1));
        LatLng b = points.get(Math.min(points.size() - 1, i));
        double segment = cumulative.length > i ? cumulative[i] - cumulative[i - 1] : 0;
        double t = segment > 0 ? (travelled - cumulative[i - 1]) / segment : 0;
        t = Math.max(0, Math.min(1, t));
        position = new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                a.longitude + (b.longitude - a.longitude) * t);
        if (marker != null) {
            if (!a.equals(b)) {
                // Heading from north, counter-clockwise as AMap rotates markers.
                double east = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
                double north = b.latitude - a.latitude;
                float bearing = (float) Math.toDegrees(Math.atan2(east, north));
                marker.setRotateAngle(-bearing);
            }
            marker.setPosition(position);
        }
    }
}
