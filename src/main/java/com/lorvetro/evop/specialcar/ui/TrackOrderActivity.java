/*
 * Shows a map that follows the driver of one order toward the user's current position, next to the
 * order's route, status, fee and driver contact. onCreate needs a logged-in user and an OrderInfo
 * extra; it then fills the text from that order and starts a driver-location request. Each
 * successful response updates driverPoint. Once the first own-location fix has set myPoint, that
 * update starts an asynchronous drive-route search, and its listener redraws the map with the
 * driver marker and route. After every finished request the refresh icon stops spinning 3 seconds
 * later and a new request is posted 13 seconds later, so polling runs until the activity is
 * destroyed or the user cancels a running request.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.DrivingRouteOverlay;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.IGetDriverLocationResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单跟踪页面Activity
 */

public class TrackOrderActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    /**
     * Colours for the own-location accuracy circle: a mostly opaque blue outline (alpha 180 of
     * 255) and a nearly transparent fill (alpha 10).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private TitleBarView titleBarView;
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * Set to the camera zoom each time a camera move finishes; starts at 15.
     */
    private float lastZoom = 15.0f;
    /**
     * Created during construction on the main thread, so posted runnables run there and can touch
     * views.
     */
    private Handler handler = new Handler();

    ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private OrderInfo orderInfo;
    private TextView startTv;
    private TextView statusTv;
    private TextView priceTv;
    private TextView phoneTv;
    private View refreshBtn;

    /**
     * When true, every finished request schedules another one 13 seconds later.
     */
    private boolean isAutoRefresh = true;
    /**
     * Posted by stopRefresh to poll the driver's location again.
     */
    private Runnable runnableReload = new Runnable() {
        @Override
        public void run() {
            getDriverLocation();
        }
    };
    /**
     * Posted 3 seconds after a request ends, and run directly on a cancelling click, to stop the
     * spinning refresh icon.
     */
    private Runnable runnableStop = new Runnable() {
        @Override
        public void run() {
            refreshIv.clearAnimation();
        }
    };
    /**
     * Handle for the driver-location request in flight; every callback path resets it to null, so
     * onClick and onDestroy only cancel a request that is still running.
     */
    private ICancelable cancelable;
    private View refreshIv;
    private RouteSearch routeSearch;
    /**
     * driverPoint comes from the latest response with usable coordinates; myPoint is set once,
     * from the first own-location fix. A route is searched only when both are non-null.
     */
    private LatLng driverPoint, myPoint;
    /**
     * Latest marker added by setDriverMarker; it carries the info window with distance and arrival
     * time.
     */
    private Marker driverMarker;
    /**
     * Lets only the first drawn route move the camera to fit it, so later polls do not undo the
     * user's panning or zooming.
     */
    private boolean isFirstRoute = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not logged in: send a local broadcast with action "loginAction" and close before any
        // view is built, so the map and route search are never created.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            this.finish();
            return;
        }
        // The order must come as a Serializable extra named "orderInfo"; every later request uses
        // its id.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        if (orderInfo == null) {
            T.showShort(this, "订单信息不能为空");
            this.finish();
            return;
        }

        setContentView(R.layout.activity_track_order);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getTitleTv().setText("");
        startTv = (TextView) findViewById(R.id.startPlaceTv);
        statusTv = (TextView) findViewById(R.id.statusTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        phoneTv = (TextView) findViewById(R.id.driverPhoneTv);
        refreshBtn = findViewById(R.id.refreshLayout);
        refreshIv = findViewById(R.id.refreshIv);
        refreshBtn.setOnClickListener(this);
        //初始化加载地图容器
        mapView = (MapView) findViewById(R.id.mapView);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        initMap();
        // The route search is set up before any location can arrive; refreshData(null) then shows
        // the order's own details until the first response comes.
        initRouteSearch();
        refreshData(null);

        // Starts the first poll; its onStart spins the refresh icon.
        getDriverLocation();
    }

    private void initRouteSearch() {
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            // Formats kilometres with one decimal, e.g. 12345 m becomes "12.3".
            DecimalFormat df = new DecimalFormat("0.0");

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // clear() removes every marker and overlay, including the previous route and
                // driver marker. The location style is set again right after so the user's own
                // position shows once more.
                aMap.clear();
                aMap.setMyLocationStyle(myLocationStyle);
                // Only AMap's success code draws anything. On other codes the map is left
                // cleared apart from the user's location.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first returned path is used.
                            final DrivePath drivePath = result.getPaths().get(0);
                            setDriverMarker();
                            // Distance is in metres and duration in seconds: 7500 m and 900 s show
                            // as "7.5" km and "15" minutes. The integer division drops partial
                            // minutes, so 959 s also shows 15.
                            float distance = drivePath.getDistance();
                            if (driverMarker != null) {
                                driverMarker.setTitle("距您" + df.format(distance / 1000) + "公里");
                                driverMarker.setSnippet("约" + drivePath.getDuration() / 60 + "分钟后到达");
                                driverMarker.showInfoWindow();
                            }
                            //距离判断，距离过远不画路线
                            if (distance / 1000 < 400) {
                                // The route runs from the driver to the user, so the start icon is
                                // the car and the end icon is the location pin. Both start and end
                                // markers are hidden just below, leaving driverMarker and the
                                // own-location icon on the map.
                                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                        TrackOrderActivity.this, aMap, drivePath,
                                        result.getStartPos(),
                                        result.getTargetPos(), null) {
                                    @Override
                                    protected BitmapDescriptor getStartBitmapDescriptor() {
                                        return BitmapDescriptorFactory
                                                .fromResource(R.drawable.ic_map_track_car);
                                    }

                                    @Override
                                    protected BitmapDescriptor getEndBitmapDescriptor() {
                                        return BitmapDescriptorFactory
                                                .fromResource(R.drawable.ic_location_start);
                                    }
                                };
                                drivingRouteOverlay.setNodeIconVisibility(false);
                                drivingRouteOverlay.setIsColorfulline(true);
                                drivingRouteOverlay.setThroughPointIconVisibility(true);
                                drivingRouteOverlay.setStartMarkerVisible(false);
                                drivingRouteOverlay.setEndMarkerVisible(false);
                                drivingRouteOverlay.setRouteWidth(15f);
                                drivingRouteOverlay.removeFromMap();
                                drivingRouteOverlay.addToMap();

                                if (isFirstRoute) {
                                    isFirstRoute = false;
                                    drivingRouteOverlay.zoomToSpan();
                                }
                            }
                        } else if (result != null && result.getPaths() == null) {
                        }
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

            }
        });
    }

    /**
     * Requests the driver location for this order. onStart spins the icon, and both failure and
     * success go through stopRefresh, which schedules the next poll. Cancelling only clears the
     * handle, so after a cancel no further poll is scheduled until the button is pressed again.
     */
    private void getDriverLocation() {
        cancelable = carManager.getDriverLocation(orderInfo.getId(), new ICallback<IGetDriverLocationResponse>() {
            @Override
            public void onStart() {
                startRefresh();
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                stopRefresh();
            }

            @Override
            public void onSuccess(IGetDriverLocationResponse httpResponse) {
                cancelable = null;
                stopRefresh();
                // Only state 1 updates the screen, but any answer still keeps polling through
                // stopRefresh above.
                if (1 == httpResponse.getState()) {
                    refreshData(httpResponse);
                }
            }

            @Override
            public void onCancel() {
                cancelable = null;
            }
        });
    }

    /**
     * Builds the header and detail text. It prefers the response's plate and driver details and
     * falls back to the order's own fields when the response is null or returns them empty. A
     * coordinate of -1.0 on either axis counts as unknown: driverPoint keeps its previous value
     * and no route search starts.
     */
    private void refreshData(IGetDriverLocationResponse httpResponse) {
        String phone = "";
        String carNum = "";
        if (httpResponse != null) {
            carNum = httpResponse.getCarPlate();
            // Name and phone are joined with no separator.
            phone = httpResponse.getDriverName() + httpResponse.getDriverPhone();
            double lat = httpResponse.getLatitude();
            double lng = httpResponse.getLongitude();
            if (lat != -1.0 && lng != -1.0) {
                driverPoint = new LatLng(lat, lng);
                searchRoute();
            }
        }
        if (TextUtils.isEmpty(phone)) {
            phone = orderInfo.getDriverName() + orderInfo.getDriverPhone();
        }
        if (TextUtils.isEmpty(carNum)) {
            carNum = orderInfo.getCarNum();
        }
        // The title falls back to the fixed tracking title when neither source gives a plate.
        titleBarView.getTitleTv().setText(TextUtils.isEmpty(carNum) ? "订单跟踪" : carNum);
        startTv.setText(orderInfo.getStartPlace() + "→" + orderInfo.getEndPlace());
        // Status text comes from the order passed in at start, not from the response, so it stays
        // the same while polling.
        statusTv.setText(DriverOrderUtils.getActionNameByOrderStatus(false, CarMdOrderStatus.get(orderInfo.getOrderStatus())));
        priceTv.setText(orderInfo.getOrderFee() + "元");
        phoneTv.setText(TextUtils.isEmpty(phone) ? "暂无" : phone);
    }

    /**
     * Needs both ends, so whichever arrives second, the first own-location fix or a driver
     * position, starts the search. The query goes from the driver to the user, and the listener
     * set in initRouteSearch receives the result.
     */
    private void searchRoute() {
        if (driverPoint == null || myPoint == null)
            return;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(driverPoint.latitude, driverPoint.longitude), new LatLonPoint(myPoint
                .latitude, myPoint.longitude));
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 0, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query); // 异步路径规划驾车模式查询
    }

    /**
     * Removes earlier driver markers, then adds a new one tagged "driverPoint" so clearMarkers can
     * find it by that tag.
     */
    private void setDriverMarker() {
        clearMarkers();
        if (driverPoint != null) {
            driverMarker = aMap.addMarker(new MarkerOptions()
                    .position(driverPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_track_car)));
            driverMarker.setObject("driverPoint");  //tag
        }
    }

    /**
     * 移除地图上的司机标记
     */
    private void clearMarkers() {
        // Markers are matched by the "driverPoint" tag that setDriverMarker puts on them.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for(int i=0; i<markers.size(); i++) {
            Marker marker = markers.get(i);
            Object object = marker.getObject();
            if(object != null && "driverPoint".equals(object)) {
                marker.remove();
            }
        }
        mapView.invalidate();
    }

    /**
     * 获取AMap地图对象实例
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setTrafficEnabled(false);// 不显示实时路况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//显示标准地图
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示默认的定位按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);//显示地图上的比例尺
        aMap.getUiSettings().setCompassEnabled(true);//显示地图上的指南针
        aMap.getUiSettings().setZoomPosition(1);//修改放大缩小按钮位置
        aMap.getUiSettings().setRotateGesturesEnabled(true);//是否可以手势旋转地图
        // Turns on own-location updates; each fix reaches onMyLocationChange, which uses only the
        // first.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
            }
        });
        // Kept in a field because the route listener applies it again after each aMap.clear().
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.interval(1000); //定位间隔，单位为毫秒
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Logs the tapped point as longitude, then latitude.
        L.i(latLng.longitude + "," + latLng.latitude);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only the first fix is used, so the route's end point stays where the user was when the
        // map first located them.
        if (myPoint == null) {
            myPoint = new LatLng(location.getLatitude(), location.getLongitude());
            searchRoute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        // mapView is null when onCreate finished early
        if (mapView != null)
            mapView.onDestroy();
        // The running request is cancelled and pending runnables are removed, so no poll or
        // animation stop runs after the activity is gone.
        if (cancelable != null)
            cancelable.cancel();
        handler.removeCallbacks(runnableStop);
        handler.removeCallbacks(runnableReload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The click toggles. When the icon is not spinning, a request starts at once; while it
        // spins, the spin stops and the running request is cancelled. Scheduled runnables are
        // removed first so a manual request does not overlap a pending poll.
        if (v == refreshBtn) {
            handler.removeCallbacks(runnableReload);
            handler.removeCallbacks(runnableStop);
            if (refreshIv.getAnimation() == null) {
                getDriverLocation();
            } else {
                runnableStop.run();
                if (cancelable != null)
                    cancelable.cancel();
            }
        }
    }

    /**
     * 刷新结束，延时停止刷新按钮动画，并在自动刷新时定时重新加载
     */
    private void stopRefresh() {
        // Each finished request schedules the spin stop at 3000 ms and, with auto refresh on, the
        // next request at 13000 ms, i.e. 10 seconds after the spin stops.
        handler.postDelayed(runnableStop, 3000);
        if (isAutoRefresh)
            handler.postDelayed(runnableReload, 13000);
    }

    /**
     * 开始刷新，旋转刷新按钮图标
     */
    private void startRefresh() {
        // Linear interpolation keeps the rotation at an even speed.
        Animation animation = AnimUtils.getAnimation(this, R.anim.rotate_track_refresh);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        refreshIv.startAnimation(animation);
    }

}
