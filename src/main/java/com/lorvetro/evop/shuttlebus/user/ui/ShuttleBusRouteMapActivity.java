/*
 * Shows one shuttle bus route on an AMap map: station markers, bus markers and a textured route
 * line, with the bus data refreshed every ten seconds. onCreate reads a RouteInfo from the intent,
 * draws stations and buses, then draws the line from route points cached for up to an hour or
 * fetched from the server. A timer posts to a main-thread handler, which queries line detail
 * around the near station; the result replaces routeInfo, and refreshBusStationMarker then moves,
 * adds or removes markers in place. Tapping a station issues the same query with a loading dialog,
 * and dismissing that dialog cancels the request in flight. The traffic checkbox swaps the route
 * line for the traffic layer.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLinePointResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.RoutePointInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The activity is its own listener for location, clicks, map taps, marker taps and the traffic
 * checkbox; these callbacks share routeInfo, markers, currentLatLng, lastZoom and the single
 * request handle cancelable.
 */
public class ShuttleBusRouteMapActivity extends AppBaseActivity implements AMap.OnMyLocationChangeListener, View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, CompoundButton.OnCheckedChangeListener {
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * Stroke of the accuracy circle around the user's position, at alpha 180 of 255, so mostly
     * opaque blue.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of that circle at alpha 10, almost transparent.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private View backBtn;
    private View locationBtn;
    /**
     * Zoom reused by map taps and the locate button; the camera listener in initMap overwrites it
     * on every camera change, so it follows the user's own zooming.
     */
    private float lastZoom = 15f;// 默认缩放级别
    private View locationIv;
    private LatLng currentLatLng;
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();
    /**
     * Holds every station and bus marker added here, each carrying its StationInfo or BusInfo
     * through setObject; refreshBusStationMarker reads those objects to match markers to fresh
     * data.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private RouteInfo routeInfo;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the request in flight from either query method; the callbacks null it before
     * dismissing the loading dialog, so the dismiss listener only cancels requests that have not
     * finished.
     */
    private ICancelable cancelable;
    private View showStationDetailsBtn;
    private Polyline polyline;
    /**
     * Route points are cached under routeId, routeName and direction joined as one string;
     * cacheTimeKey stores the save time in milliseconds.
     */
    private String cacheKey;
    private String cacheTimeKey;
    private CheckBox trafficCb;
    /**
     * Pixel sizes of station icons: 22 dp for start, end and the near station, 16 dp for the rest,
     * converted once in onCreate.
     */
    private int startAndEndSize;
    private int otherSize;
    /**
     * Drives the ten-second poll; it is cancelled in onDestroy so no further messages reach the
     * handler.
     */
    private Timer timer = new Timer();
    /**
     * Created while the activity is constructed, so it handles messages on the main thread; the
     * Timer thread only posts message 1 here and never touches the map itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Polling centres the detail query on the current near station's GPS
                    // coordinates without a loading dialog; if the last result had no near
                    // station, this tick does nothing.
                    StationInfo nearStation = routeInfo.getNearStation();
                    if (nearStation != null) {
                        loadRouteInfo(nearStation.getGpsLatitude(), nearStation.getGpsLongitude(), false);
                    }
                    break;
            }
        }
    };

    /**
     * The descriptor getters return fixed values: no UUID, a fixed name and description, icon
     * resource 0, no role list, and no login needed.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "巴士地图";
    }

    @Override
    public String getDescribe() {
        return "巴士地图";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAndEndSize = ScreenUtils.dip2px(getBaseContext(), 22);
        otherSize = ScreenUtils.dip2px(getBaseContext(), 16);
        // Without a RouteInfo in the intent, the activity shows a toast and finishes before any
        // view or map is set up, which is why the lifecycle methods below check mapView for null.
        routeInfo = (RouteInfo) getIntent().getSerializableExtra("routeInfo");
        if (routeInfo == null) {
            T.showShort(getApplicationContext(), "路线信息不能为空");
            finish();
            return;
        }
        cacheKey = routeInfo.getRouteId() + routeInfo.getRouteName() + routeInfo.getDirection();
        cacheTimeKey = cacheKey + "time";
        setContentView(R.layout.activity_shuttle_map);
        backBtn = findViewById(R.id.backBtn);
        locationBtn = findViewById(R.id.locationBtn);
        locationIv = findViewById(R.id.locationIv);
        locationIv.setVisibility(View.GONE);
        trafficCb = (CheckBox) findViewById(R.id.trafficCb);
        setCheckBox(trafficCb);
        trafficCb.setOnCheckedChangeListener(this);
        showStationDetailsBtn = findViewById(R.id.showStationDetailsBtn);
        showStationDetailsBtn.setVisibility(View.GONE);

        // Dismissing the dialog, by the user or by code, cancels whatever request cancelable holds
        // at that moment.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        backBtn.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Markers are drawn first because setBusStationMarker clears the whole map; drawing the
        // line afterwards keeps it from being wiped.
        setBusStationMarker(routeInfo.getBusInfos(), routeInfo.getStationInfos());

        List<RoutePointInfo> routePointInfos = (List<RoutePointInfo>) dataManager.getSerializable(cacheKey);
        long lastUpdate = dataManager.getLong(cacheTimeKey);
        // The cache is used only if it has points and is younger than 3600000 ms, one hour: a save
        // 30 minutes ago gives 1800000, under the limit, so no request is made; at 61 minutes the
        // points are fetched again.
        if (routePointInfos != null && !routePointInfos.isEmpty() && (System.currentTimeMillis() - lastUpdate) < 3600000) {
            routeInfo.setRoutePointInfos(routePointInfos);
            addPolyline(null);
        } else {
            queryLinePoint();
        }

        // The first run has delay 0, then one runs every 10 * 1000 = 10000 ms, so the first detail
        // refresh starts as soon as the activity opens.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 10 * 1000);
    }


    /**
     * 初始化地图属性
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        // Traffic starts hidden; onCheckedChanged turns it on and off.
        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        // With rotation and tilt gestures off, the map stays north-up and flat, and only pan and
        // zoom change the camera.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.showMapText(true);

        aMap.setOnMyLocationChangeListener(ShuttleBusRouteMapActivity.this);
        // Enabling the location layer with the style below delivers a fix about every 1000 ms to
        // onMyLocationChange.
        aMap.setMyLocationEnabled(true);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_map_current_location));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMarkerClickListener(this);
        // Both callbacks record the zoom, so lastZoom follows pinches during a gesture and after
        // it.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
            }
        });
    }

    /**
     * Fetches the route's line points by route id and direction; on state 1 the points go into the
     * cache with the current time and into routeInfo, and are drawn; any other state shows the
     * server message and draws no line.
     */
    private void queryLinePoint() {
        cancelable = busManager.queryLinePoint(routeInfo.getRouteId(), routeInfo.getDirection(), new ICallback<IQueryLinePointResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                // Cleared before dismiss so the dialog's dismiss listener does not cancel a
                // request that has already finished.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryLinePointResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    dataManager.save(cacheKey, (Serializable) httpResponse.getRoutePointInfos());
                    dataManager.save(cacheTimeKey, System.currentTimeMillis());
                    routeInfo.setRoutePointInfos(httpResponse.getRoutePointInfos());
                    addPolyline(null);
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * 绘制巴士路线
     */
    private void addPolyline(List<LatLng> listPoints) {
        if (listPoints == null) {
            listPoints = new ArrayList<>();
            for (int i = 0; i < routeInfo.getRoutePointInfos().size(); i++) {
                RoutePointInfo l = routeInfo.getRoutePointInfos().get(i);
                listPoints.add(new LatLng(l.getPgdLat(), l.getPgdLng()));
            }
        }
        // width(20) replaces the width of 7 set in getPolylineOptions, so the drawn line is 20
        // wide.
        polyline = aMap.addPolyline(getPolylineOptions().addAll(listPoints).width(20).geodesic(true).color(0xFF3997D8));
    }

    /**
     * 自定义绘制样式，绘制巴士线路
     */
    public static PolylineOptions getPolylineOptions() {
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromResource(R.mipmap.ic_road_blue_arrow);
        textureList.add(mBlueTexture);
        List<Integer> textureIndexs = new ArrayList<Integer>();
        // 设置polyline中每个点的纹理，使用纹理列表中的第一个纹理
        textureIndexs.add(0);
        PolylineOptions polylienOptions = new PolylineOptions();
        polylienOptions.setCustomTextureList(textureList);
        polylienOptions.setCustomTextureIndex(textureIndexs);
        polylienOptions.setUseTexture(true);
        polylienOptions.width(7);
        return polylienOptions;
    }

    /**
     * 绘制巴士和上下站地标
     */
    private void setBusStationMarker(List<BusInfo> busInfos, List<StationInfo> stationInfos) {
        if (stationInfos != null) {
            aMap.clear();
            Marker marker;
            StationInfo s;
            BusInfo b;
            LatLng latLng;
            LocationInfo location;
            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0, length = stationInfos.size(); i < length; i++) {
                s = stationInfos.get(i);
                latLng = new LatLng(s.getLatitude(), s.getLongitude());
                latLngs.add(latLng);
                marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(getStationIcon(s, i)));
                marker.setObject(s);
                markers.add(marker);
            }

            for (int i = 0, length = busInfos.size(); i < length; i++) {
                b = busInfos.get(i);
                // LocationInfo takes longitude first, then latitude, as in every call here.
                location = mapManager.convert(getBaseContext(), new LocationInfo(b.getCarLng(), b.getCarLat()), CoordinateConverter.CoordType.GPS);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                marker = aMap.addMarker(new MarkerOptions().rotateAngle(0).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_map_bus_location)));
                marker.setObject(b);
                markers.add(marker);
            }
            // The camera fits only the station points, with zero padding, so buses outside that
            // area are not brought into view. Any exception from building or applying the bounds
            // is printed and ignored, and the markers already added stay.
            try {
                LatLngBounds.Builder b1 = LatLngBounds.builder();
                for (LatLng p : latLngs) {
                    b1.include(p);
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b1.build(), 0));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载路线信息
     */
    private void loadRouteInfo(double lat, double lng, final boolean showLoading) {
        cancelable = busManager.queryLineDetail(routeInfo.getRouteId(), lat, lng, routeInfo.getDirection(), new ICallback<IQueryLineDetailResponse>() {
            @Override
            public void onStart() {
                if (showLoading) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                T.showShort(getBaseContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryLineDetailResponse httpResponse) {
                cancelable = null;
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                if (httpResponse.getState() == 1) {
                    // The points and direction of the current routeInfo are copied onto the
                    // response's RouteInfo before it replaces routeInfo, so later polls and
                    // addPolyline still have them.
                    httpResponse.getRouteInfo().setRoutePointInfos(routeInfo.getRoutePointInfos());
                    httpResponse.getRouteInfo().setDirection(routeInfo.getDirection());
                    routeInfo = httpResponse.getRouteInfo();
                    // Sorting by serial ascending puts the first stop at index 0 and the last at
                    // the end, which getStationIcon relies on to pick start and end icons: serials
                    // 3, 1, 2 become 1, 2, 3.
                    Collections.sort(routeInfo.getStationInfos(), new Comparator<StationInfo>() {
                        @Override
                        public int compare(StationInfo o1, StationInfo o2) {
                            return o1.getSerial() - o2.getSerial();
                        }
                    });
                    // Markers are updated in place instead of through setBusStationMarker, which
                    // would clear the map and the route line with it.
                    refreshBusStationMarker(routeInfo.getBusInfos(), routeInfo.getStationInfos());
                } else {
                    T.showShort(getBaseContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Updates existing markers in place instead of clearing the map, so the route line survives
     * polling. Old and new objects are matched by indexOf, so equals on StationInfo and BusInfo
     * decides the match. Buses missing from the new list lose their marker, and new buses get one.
     */
    private void refreshBusStationMarker(List<BusInfo> busInfos, List<StationInfo> stationInfos) {
        Marker marker;
        // Collects the new buses already matched to an existing marker; the second loop adds
        // markers only for the rest.
        List<BusInfo> shownBuses = new ArrayList<>();
        Object o;
        BusInfo oldBus;
        LatLng latLng;
        LocationInfo locationInfo;
        for (int i = 0; i < markers.size(); i++) {
            marker = markers.get(i);
            o = marker.getObject();
            if (o != null) {
                if (o instanceof StationInfo) {
                    StationInfo s = (StationInfo) o;
                    int index = stationInfos.indexOf(s);
                    if (index >= 0 && index < stationInfos.size()) {
                        StationInfo newInfo = stationInfos.get(index);
                        // A station icon is rebuilt only when its near-site flag flips, since each
                        // icon means inflating a view and drawing it to a bitmap; otherwise only
                        // the stored object is replaced.
                        if (s.isNearSite() != newInfo.isNearSite()) {
                            marker.setIcon(getStationIcon(newInfo, index));
                        }
                        marker.setObject(newInfo);
                    }
                } else if (o instanceof BusInfo) {
                    oldBus = (BusInfo) o;
                    int index = busInfos.indexOf(oldBus);
                    if (index >= 0 && index < busInfos.size()) {
                        BusInfo newBus = busInfos.get(index);
                        // The rotation is computed from the raw old and new coordinates before
                        // conversion, while the position uses the converted ones; a bus that did
                        // not move keeps its angle and place.
                        if (oldBus.getCarLat() != newBus.getCarLat() || oldBus.getCarLng() != newBus.getCarLng()) {
                            double rotateAngle = mapManager.calculateAngle(new LatLng(oldBus.getCarLat(), oldBus.getCarLng()), new LatLng(newBus.getCarLat(), newBus.getCarLng()));
                            locationInfo = mapManager.convert(getBaseContext(), new LocationInfo(newBus.getCarLng(), newBus.getCarLat()), CoordinateConverter.CoordType.GPS);
                            latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                            marker.setRotateAngle((float) rotateAngle);
                            marker.setPosition(latLng);
                        }
                        marker.setObject(newBus);
                        shownBuses.add(newBus);
                    } else {
                        // Removing at i shifts later markers down, so i-- makes the loop look at
                        // the same index again: with [S0, B1, B2] and B1 gone, B2 moves to index 1
                        // and is checked next.
                        marker.remove();
                        markers.remove(i);
                        i--;
                    }
                }
            }
        }
        // contains uses equals, like indexOf above; each unmatched bus gets a new marker at
        // rotation 0.
        for (BusInfo b : busInfos) {
            if (!shownBuses.contains(b)) {
                locationInfo = mapManager.convert(getBaseContext(), new LocationInfo(b.getCarLng(), b.getCarLat()), CoordinateConverter.CoordType.GPS);
                latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                marker = aMap.addMarker(new MarkerOptions().rotateAngle(0).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_map_bus_location)));
                marker.setObject(b);
                markers.add(marker);
            }
        }
    }

    /**
     * 设置站点地标样式
     */
    private BitmapDescriptor getStationIcon(StationInfo info, int index) {
        View view = getLayoutInflater().inflate(R.layout.view_station_marker, null);
        TextView nameTv = (TextView) view.findViewById(R.id.stationNameTv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.stationIconIv);
        if (index == 0) {
            iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location_start);
            iconIv.getLayoutParams().width = startAndEndSize;
            iconIv.getLayoutParams().height = startAndEndSize;
        } else if (index == routeInfo.getStationInfos().size() - 1) {
            iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location_end);
            iconIv.getLayoutParams().width = startAndEndSize;
            iconIv.getLayoutParams().height = startAndEndSize;
        } else {
            if (info.isNearSite()) {
                iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location);
                iconIv.getLayoutParams().width = startAndEndSize;
                iconIv.getLayoutParams().height = startAndEndSize;
            } else {
                iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location);
                iconIv.getLayoutParams().width = otherSize;
                iconIv.getLayoutParams().height = otherSize;
            }
        }
        // The near station's name is drawn at 16 sp and the others at 12 sp, and the near-site
        // flag is also set as the text view's selected state before drawing.
        if (info.isNearSite()) {
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        nameTv.setSelected(info.isNearSite());
        nameTv.setText(info.getStationName());
        // The view is turned into a bitmap because marker icons take a BitmapDescriptor, not a
        // live view.
        Bitmap bitmap = ViewUtils.convertViewToBitmap(view);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            v.startAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.modal_in));
            finish();
        }
        if (v == locationBtn) {
            v.startAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.modal_in));
            moveCamera(currentLatLng, lastZoom);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap re-centres the map on the tapped point at the current zoom.
        L.i(latLng == null ? "" : latLng.toString());
        moveCamera(latLng, lastZoom);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }


    /**
     * 定位变化回调函数
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            L.i("onMyLocationChange 定位失败，location = null ");
            return;
        }
        Bundle bundle = location.getExtras();
        if (bundle == null) {
            L.i("onMyLocationChange 定位失败， " + location.toString());
            return;
        }
        int errorCode = bundle.getInt("errorCode");
        if (errorCode != 0) {
            L.i("onMyLocationChange 定位失败， " + location.toString());
        } else {
            L.i("onMyLocationChange 定位成功， " + location.toString());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (currentLatLng == null) {
            }
            currentLatLng = latLng;
        }
    }

    /**
     * With a point, the camera animates to it at the given zoom; with null, it jumps to lastZoom
     * without moving. A different zoom is stored first so later taps use it.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        if (latLng != null) {
            if (lastZoom != zoom) {
                lastZoom = zoom;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, lastZoom));
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(lastZoom));
        }
    }


    /**
     * Each lifecycle call is forwarded to the MapView, which needs them to run its map; mapView is
     * null when onCreate finished early.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Stops the ten-second polling.
        timer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object o = marker.getObject();
        if (o != null) {
            if (o instanceof StationInfo) {
                StationInfo s = (StationInfo) o;
                loadRouteInfo(s.getGpsLatitude(), s.getGpsLongitude(), true);
            } else if (o instanceof BusInfo) {
                BusInfo info = (BusInfo) o;
            }
        }
        return false;
    }

    /**
     * Drops the marker with a bounce: it starts 100 px above its position on screen and comes back
     * over 1500 ms, placed on each frame by linear interpolation between the two points using the
     * bounced fraction t.
     */
    private void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is the BounceInterpolator output for the elapsed fraction; at 750 ms the input
                // is 0.5. Frames repost every 16 ms while t is below 1.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so these are first set to an 18
     * dp square; the drawable goes on the left.
     */
    private void setCheckBox(CheckBox checkBox) {
        int size = ScreenUtils.dip2px(this, 18);
        Drawable drawable = getResources().getDrawable(R.drawable.radio_btn_sltr);
        drawable.setBounds(0, 0, size, size);
        checkBox.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == trafficCb) {
            aMap.setTrafficEnabled(isChecked);
            if (isChecked) {
                if (polyline != null) {
                    polyline.remove();
                }
            } else {
                addPolyline(null);
            }
        }
    }
}
