/* Stand-in for the AMap map SDK's AMap controller (not served by any registry). It keeps the
 * camera (Web-Mercator target and zoom), markers and polylines of its MapView and draws them
 * there on a plain background (there are no map tiles offline); moveCamera/animateCamera and user
 * pans/zooms report the new camera to OnCameraChangeListener; taps and long presses report
 * onMarkerClick/onMapClick/onMapLongClick; the own-location layer takes fixes from the location
 * stand-in's DeviceFix and reports them to OnMyLocationChangeListener. Callbacks come on the main
 * thread. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DeviceFix;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final float MAX_FIT_ZOOM = 17f;

    private final ViewGroup host;
    private final float density;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private volatile LatLng target = new LatLng(39.90923, 116.397428);
    private volatile float zoom = 10f;
    private CameraUpdate pendingBounds;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean mapTextShown = true;

    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    private View infoWindow;
    private Marker infoWindowMarker;

    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    /** Location type the layer is running with, or -1 when it is not locating. */
    private int runningLocationType = -1;
    private boolean myLocationShown;
    private boolean paused;
    private boolean destroyed;
    private AMapLocation lastFix;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private boolean gestureMoved;

    private final Runnable cameraFinish = new Runnable() {
        @Override
        public void run() {
            OnCameraChangeListener l = cameraChangeListener;
            if (l != null && !destroyed) {
                CameraPosition position = new CameraPosition(target, zoom);
                l.onCameraChange(position);
                l.onCameraChangeFinish(position);
            }
        }
    };

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (destroyed || !myLocationEnabled || runningLocationType < 0) {
                return;
            }
            deliverFix();
            if (isContinuous(runningLocationType) && !paused) {
                mainHandler.postDelayed(this, Math.max(200L, currentStyle().getInterval()));
            }
        }
    };

    private final OverlayHost overlayHost = new OverlayHost() {
        @Override
        public void removeOverlay(Object overlay) {
            if (overlay instanceof Marker) {
                markers.remove(overlay);
                if (overlay == infoWindowMarker) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            hideInfoWindow();
                        }
                    });
                }
            } else {
                polylines.remove(overlay);
            }
            refresh();
        }

        @Override
        public void refresh() {
            AMap.this.refresh();
        }

        @Override
        public void showInfoWindow(final Marker marker) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    openInfoWindow(marker);
                }
            });
        }
    };

    AMap(ViewGroup host) {
        this.host = host;
        this.density = host.getResources().getDisplayMetrics().density;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void showMapText(boolean shown) {
        this.mapTextShown = shown;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Turns the own-location layer on (it starts locating with the current style) or off. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            myLocationShown = true;
            startLocating();
        } else {
            stopLocating();
            refresh();
        }
    }

    /**
     * Sets how the own-location layer behaves and looks, and shows it again after clear(). Locating
     * restarts only when the type changes, so re-applying the same style gives no extra fix.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        myLocationShown = true;
        if (myLocationEnabled && style != null && style.getMyLocationType() != runningLocationType) {
            startLocating();
        }
        refresh();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            if (host.getWidth() == 0 || host.getHeight() == 0) {
                // Fitted once the view has a size (onSizeChanged).
                pendingBounds = update;
                return;
            }
            fitBounds(update.bounds, update.padding);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (update.hasZoom) {
                zoom = clampZoom(update.zoom);
            }
        }
        cameraChanged();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(overlayHost, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    /** Safe to call from any thread. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(overlayHost, options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    /** All markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Off-screen markers are included, whereas the SDK's call gives only those inside the
        // visible map area.
        return new ArrayList<>(markers);
    }

    /** Removes every marker and polyline, and the own-location dot until the style is set again. */
    public void clear() {
        markers.clear();
        polylines.clear();
        myLocationShown = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hideInfoWindow();
            }
        });
        refresh();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    // ---- used by MapView / TextureMapView / Projection ----

    void onResume() {
        paused = false;
        if (myLocationEnabled && runningLocationType >= 0 && isContinuous(runningLocationType)) {
            mainHandler.removeCallbacks(locate);
            mainHandler.post(locate);
        }
    }

    void onPause() {
        paused = true;
        mainHandler.removeCallbacks(locate);
    }

    void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacks(locate);
        mainHandler.removeCallbacks(cameraFinish);
    }

    void onSizeChanged(int w, int h) {
        if (pendingBounds != null && w > 0 && h > 0) {
            CameraUpdate update = pendingBounds;
            pendingBounds = null;
            fitBounds(update.bounds, update.padding);
            cameraChanged();
        }
    }

    PointF toScreen(LatLng latLng) {
        double scale = worldSize();
        float x = (float) ((mercX(latLng.longitude) - mercX(target.longitude)) * scale + host.getWidth() / 2.0);
        float y = (float) ((mercY(latLng.latitude) - mercY(target.latitude)) * scale + host.getHeight() / 2.0);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double scale = worldSize();
        double mx = mercX(target.longitude) + (x - host.getWidth() / 2.0) / scale;
        double my = mercY(target.latitude) + (y - host.getHeight() / 2.0) / scale;
        return new LatLng(latFromMercY(my), lngFromMercX(mx));
    }

    void draw(Canvas canvas) {
        int w = host.getWidth();
        int h = host.getHeight();
        canvas.drawColor(0xfff2efe9);
        drawGrid(canvas, w, h);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        drawMyLocation(canvas);
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Marker marker : sorted) {
            drawMarker(canvas, marker);
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            createDetectors();
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureMoved) {
            gestureMoved = false;
            scheduleCameraFinish();
        }
        return true;
    }

    /** Places the open info window above its marker. */
    void positionInfoWindow() {
        View window = infoWindow;
        Marker marker = infoWindowMarker;
        if (window == null || marker == null || marker.getPosition() == null) {
            return;
        }
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = iconOf(marker);
        float iconHeight = icon != null ? icon.getHeight() : 24 * density;
        window.setTranslationX(p.x - window.getWidth() / 2f);
        window.setTranslationY(p.y - iconHeight - window.getHeight());
    }

    // ---- internals ----

    private void refresh() {
        host.postInvalidate();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            positionInfoWindow();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    positionInfoWindow();
                }
            });
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void cameraChanged() {
        refresh();
        scheduleCameraFinish();
    }

    /** Reports the camera once after a burst of changes, on the main thread. */
    private void scheduleCameraFinish() {
        mainHandler.removeCallbacks(cameraFinish);
        mainHandler.post(cameraFinish);
    }

    private MyLocationStyle currentStyle() {
        return myLocationStyle != null ? myLocationStyle : new MyLocationStyle();
    }

    private static boolean isContinuous(int type) {
        return type >= 2;
    }

    private void startLocating() {
        mainHandler.removeCallbacks(locate);
        runningLocationType = currentStyle().getMyLocationType();
        if (!destroyed) {
            mainHandler.post(locate);
        }
    }

    private void stopLocating() {
        mainHandler.removeCallbacks(locate);
        runningLocationType = -1;
    }

    private void deliverFix() {
        AMapLocation fix = DeviceFix.next();
        if (fix.getErrorCode() == 0) {
            lastFix = fix;
            int type = runningLocationType;
            // In the SDK, types 3 and 4 also turn the map or the icon with the device heading;
            // here every following type only recentres on the fix.
            if (type == MyLocationStyle.LOCATION_TYPE_LOCATE || type == 2 || type == 3 || type == 4) {
                target = new LatLng(fix.getLatitude(), fix.getLongitude());
                cameraChanged();
            } else {
                refresh();
            }
        }
        OnMyLocationChangeListener l = myLocationChangeListener;
        if (l != null) {
            l.onMyLocationChange(fix);
        }
    }

    private void fitBounds(LatLngBounds bounds, int padding) {
        double x1 = mercX(bounds.southwest.longitude);
        double x2 = mercX(bounds.northeast.longitude);
        double y1 = mercY(bounds.northeast.latitude);
        double y2 = mercY(bounds.southwest.latitude);
        double availW = Math.max(1, host.getWidth() - 2.0 * padding);
        double availH = Math.max(1, host.getHeight() - 2.0 * padding);
        double tile = 256 * density;
        double zx = x2 - x1 > 0 ? log2(availW / ((x2 - x1) * tile)) : MAX_FIT_ZOOM;
        double zy = y2 - y1 > 0 ? log2(availH / ((y2 - y1) * tile)) : MAX_FIT_ZOOM;
        zoom = clampZoom((float) Math.min(MAX_FIT_ZOOM, Math.min(zx, zy)));
        target = new LatLng(latFromMercY((y1 + y2) / 2), lngFromMercX((x1 + x2) / 2));
    }

    private void createDetectors() {
        Context context = host.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                target = fromScreen(host.getWidth() / 2f + distanceX, host.getHeight() / 2f + distanceY);
                userMovedCamera();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom = clampZoom(zoom + 1);
                cameraChanged();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                OnMapLongClickListener l = mapLongClickListener;
                if (l != null) {
                    l.onMapLongClick(fromScreen(e.getX(), e.getY()));
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = clampZoom(zoom + (float) log2(detector.getScaleFactor()));
                userMovedCamera();
                return true;
            }
        });
    }

    private void userMovedCamera() {
        gestureMoved = true;
        refresh();
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChange(new CameraPosition(target, zoom));
        }
    }

    private void tap(float x, float y) {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(b.getZIndex(), a.getZIndex());
            }
        });
        for (Marker marker : sorted) {
            RectF rect = markerRect(marker);
            if (rect != null && rect.contains(x, y)) {
                OnMarkerClickListener l = markerClickListener;
                if (l == null || !l.onMarkerClick(marker)) {
                    openInfoWindow(marker);
                }
                return;
            }
        }
        hideInfoWindow();
        OnMapClickListener l = mapClickListener;
        if (l != null) {
            l.onMapClick(fromScreen(x, y));
        }
    }

    private void openInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) {
                View contents = adapter.getInfoContents(marker);
                if (contents != null) {
                    window = bubble(contents);
                }
            }
        }
        if (window == null) {
            if (marker.getTitle() == null && marker.getSnippet() == null) {
                return;
            }
            window = bubble(defaultContents(marker));
        }
        hideInfoWindow();
        infoWindow = window;
        infoWindowMarker = marker;
        host.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        positionInfoWindow();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            host.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    private View defaultContents(Marker marker) {
        Context context = host.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (marker.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(title);
        }
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            layout.addView(snippet);
        }
        return layout;
    }

    private View bubble(View contents) {
        FrameLayout frame = new FrameLayout(host.getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        background.setStroke(Math.max(1, Math.round(density)), 0xffcccccc);
        frame.setBackground(background);
        int pad = Math.round(8 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        return icon != null ? icon.getBitmap(host.getContext()) : null;
    }

    /** The marker's icon area on screen (anchored at its bottom centre). */
    private RectF markerRect(Marker marker) {
        if (marker.getPosition() == null) {
            return null;
        }
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = iconOf(marker);
        float w = icon != null ? icon.getWidth() : 24 * density;
        float h = icon != null ? icon.getHeight() : 24 * density;
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = iconOf(marker);
        canvas.save();
        // AMap counts the angle counter-clockwise; Canvas rotates clockwise.
        canvas.rotate(-marker.getRotateAngle(), p.x, p.y);
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffe53935);
            canvas.drawCircle(p.x, p.y - 12 * density, 8 * density, paint);
        }
        canvas.restore();
    }

    private void drawMyLocation(Canvas canvas) {
        AMapLocation fix = lastFix;
        if (!myLocationEnabled || !myLocationShown || fix == null) {
            return;
        }
        MyLocationStyle style = currentStyle();
        PointF p = toScreen(new LatLng(fix.getLatitude(), fix.getLongitude()));
        float radius = (float) (fix.getAccuracy() / metresPerPixel(fix.getLatitude()));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getRadiusFillColor());
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style.getStrokeWidth());
        paint.setColor(style.getStrokeColor());
        canvas.drawCircle(p.x, p.y, radius, paint);
        Bitmap icon = style.getMyLocationIcon() != null ? style.getMyLocationIcon().getBitmap(host.getContext()) : null;
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    private void drawGrid(Canvas canvas, int w, int h) {
        double scale = worldSize();
        double cell = 256 * density;
        double left = mercX(target.longitude) * scale - w / 2.0;
        double top = mercY(target.latitude) * scale - h / 2.0;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xffe0dcd4);
        for (double x = Math.ceil(left / cell) * cell - left; x < w; x += cell) {
            canvas.drawLine((float) x, 0, (float) x, h, paint);
        }
        for (double y = Math.ceil(top / cell) * cell - top; y < h; y += cell) {
            canvas.drawLine(0, (float) y, w, (float) y, paint);
        }
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, zoom);
    }

    private double metresPerPixel(double latitude) {
        return 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize();
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double r = Math.toRadians(clamped);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    private static double lngFromMercX(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latFromMercY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
