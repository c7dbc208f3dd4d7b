/*
 * Guides a special-car driver during a trip. After checking the login and an OrderInfo extra, it
 * shows an AMap map that tracks the driver's position and draws a driving route from there to the
 * current target. The order-info fragment reports status changes to onOrderStateChange, which
 * takes the order's start or end as the target. It reads that target from the order's coordinate
 * string, or else from a geocoder search answered in onSearchResult. Each location fix updates
 * startPoint and refits the camera, and route results arrive in onDriveRouteSearched, which
 * redraws the overlay.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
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
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.List;

/**
 * 专车司机开始行程界面
 */
public class DriverStartServiceActivity extends BaseActivity implements AMap.OnMapClickListener,
        IMapManager.SearchLocationInfoCallback, RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener,
        View.OnClickListener, DriverStartServicerOrderInfoFragment.OnOrderStateChangeCallback {
    /**
     * Outline and fill of the accuracy circle around the driver's location icon.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private AMap aMap;
    private MapView mapView;
    private MyLocationStyle myLocationStyle;
    private RouteSearch routeSearch;
    private LatLonPoint startPoint;     // 起点
    private LatLonPoint endPoint;       // 终点
    private OrderInfo orderInfo;
    private DriverStartServicerOrderInfoFragment orderInfoFragment;
    private View arrowIv;
    private TitleBarView titleBar;
    private ViewGroup fragmentLayout;

    /**
     * Updated whenever a camera move finishes, so moveCamera keeps the user's zoom instead of a
     * fixed one.
     */
    private float lastZoom = 15;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    /**
     * Set once a driving result with paths arrives. After that, location fixes stop triggering
     * route queries, while status changes still request new routes.
     */
    private boolean isDrawRoute;     // 是否绘制过路线
    /**
     * Chooses the target icon: BeginService marks the target with the start icon, and any other
     * status uses the end icon.
     */
    private CarMdOrderStatus orderState;    // 订单状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing login sends a "loginAction" local broadcast and finishes before any layout or
        // map is created.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            // The screen stays on while this activity is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_driver_start_service);
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

            // The order is required; without it the activity shows a toast and finishes.
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText(String.format("乘客：%s", orderInfo.getUserName()));

                mapView = (MapView) findViewById(R.id.mapView);
                // The MapView must receive onCreate with the saved state before initMap calls
                // getMap.
                mapView.onCreate(savedInstanceState);
                initMap();

                fragmentLayout = (ViewGroup) findViewById(R.id.fragmentLayout);

                arrowIv = findViewById(R.id.bottomArrowIv);
                arrowIv.setVisibility(View.GONE);
                arrowIv.setOnClickListener(this);

                orderInfoFragment = (DriverStartServicerOrderInfoFragment) getSupportFragmentManager().findFragmentById(R.id.orderInfoFrag);
                // The fragment reports status changes back here and owns the arrow that hides the
                // panel; the activity listens to both arrows.
                orderInfoFragment.setOnOrderStateChangeCallback(this);
                orderInfoFragment.setOrderInfo(orderInfo);
                orderInfoFragment.getArrowIv().setOnClickListener(this);

                // Route results come back asynchronously to onDriveRouteSearched on this activity.
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                // Status 2 is reported on entry; onDestroy later reports 1 or 3.
                DriverOrderUtils.updateDriverStatus(2);
            }
        }
    }

    private void initMap() {
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setScaleControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setZoomPosition(1);
        settings.setRotateGesturesEnabled(true);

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

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        // Location updates are requested every 3000 ms, and each one arrives in
        // onMyLocationChange.
        myLocationStyle.interval(3000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_track_car));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        // The style is kept in a field so it can be applied again after each aMap.clear in
        // onDriveRouteSearched.
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is null when onCreate finished early for a missing login or order, so it is
        // destroyed only when it exists.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The status sent depends on whether MqttService is still running: 1 if it is, 3 if not.
        if (Utils.isServiceWork(getApplicationContext(), MqttService.class.getName())) {
            DriverOrderUtils.updateDriverStatus(1);
        } else {
            DriverOrderUtils.updateDriverStatus(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchResult(List<LocationInfo> list) {
        // Geocoder answer for a target known only by place name. The first match becomes endPoint,
        // the fragment gets longitude then latitude, and a route is requested; a null or empty
        // list changes nothing.
        if (list != null && !list.isEmpty()) {
            LocationInfo locationInfo = list.get(0);
            endPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
            orderInfoFragment.setCoordinate(locationInfo.getLongitude(), locationInfo.getLatitude());
            driveRouteQuery();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        moveCamera(latLng);
    }

    /**
     * With a point, it animates there at lastZoom. With null, it fits the camera to whichever of
     * startPoint and endPoint exist, with 50 dp padding. If neither exists, building the bounds
     * throws, and the exception is caught and printed. In every null case the zoom is then set to
     * lastZoom.
     */
    private void moveCamera(LatLng location) {
        if (location != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, lastZoom));
        } else {
            try {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                if (startPoint != null) {
                    builder.include(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
                }
                if (endPoint != null) {
                    builder.include(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ScreenUtils.dip2px(getApplicationContext(), 50)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            aMap.moveCamera(CameraUpdateFactory.zoomTo(lastZoom));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        List<DrivePath> paths = result != null ? result.getPaths() : null;
        // Clearing removes every overlay and marker, including an earlier route, so the location
        // style is set again to keep the driver icon.
        aMap.clear();
        aMap.setMyLocationStyle(myLocationStyle);
        // For any other code the map stays cleared and no message is shown.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && paths != null) {
                if (paths.size() > 0) {
                    DrivePath drivePath = paths.get(0);
                    // getDistance is in metres, so the division gives kilometres. A 250000 m path
                    // (250 km) is drawn, while a 450000 m path (450 km) only refits the camera
                    // around both points.
                    if (drivePath.getDistance() / 1000 < 400) {

                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                this, aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null) {
                            @Override
                            protected BitmapDescriptor getEndBitmapDescriptor() {
                                // In BeginService the target is the order's start point, so the
                                // start icon marks it.
                                return orderState == CarMdOrderStatus.BeginService ?
                                        BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start) :
                                        BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end);
                            }

                            @Override
                            protected BitmapDescriptor getStartBitmapDescriptor() {
                                return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
                            }
                        };

                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.setThroughPointIconVisibility(true);
                        // The start marker is hidden because the my-location icon already marks
                        // the driver's position.
                        drivingRouteOverlay.setStartMarkerVisible(false);

                        drivingRouteOverlay.setRouteWidth(20);
                        // removeFromMap runs before addToMap so the overlay's own elements are not
                        // added twice.
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                    } else {
                        moveCamera(null);
                    }
                    // Set for any non-empty result, drawn or not, so later fixes no longer request
                    // the route again.
                    isDrawRoute = true;
                } else if (result != null && result.getPaths() == null) {
                    T.showShort(getApplicationContext(), "没有结果");
                }
            } else {
                // Under a success code, a null result or a null path list shows a no-result toast.
                T.showShort(getApplicationContext(), "没有结果");
            }
        }
    }

    /**
     * Replaces the tagged markers with a car marker at startPoint and a target marker at endPoint,
     * whose icon follows orderState as in the route overlay.
     */
    private void setStartAndEndMarker() {
        clearMarkers();
        if (startPoint != null) {
            LatLng position = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
            Marker marker = aMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_track_car)));
            // The "place" tag lets clearMarkers remove only these markers.
            marker.setObject("place");
        }
        if (endPoint != null) {
            BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location_end);
            if(orderState==CarMdOrderStatus.BeginService){
                bitmapDescriptor=BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_location_start);
            }
            Marker marker = aMap.addMarker(new MarkerOptions().position
                    (new LatLng(endPoint.getLatitude(), endPoint.getLongitude())).icon(bitmapDescriptor));
            marker.setObject("place");
        }
    }

    private void clearMarkers() {
        // Only markers returned for the current screen are scanned, and of those only ones tagged
        // "place" are removed.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            Object object = marker.getObject();
            if (object != null && "place".equals(object)) {
                marker.remove();
            }
        }
        mapView.invalidate();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    // 规划路线
    private void driveRouteQuery() {
        L.i("start=" + startPoint + ",end=" + endPoint);
        // Nothing is searched until both a location fix and a target exist; whichever arrives
        // second triggers the query.
        if (startPoint != null && endPoint != null) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // Uses the default driving strategy with no waypoints, no avoided areas and an empty
            // avoided-road name.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 定位位置变化回调
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // The error code is read from the location extras, and only 0 is treated as a
                // valid fix.
                int errorCode = bundle.getInt("errorCode");
                if (errorCode == 0) {
                    L.i("onMyLocationChange 定位成功， " + location.toString());
                    startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    // Every fix refits the camera to include both the driver and the target.
                    moveCamera(null);

                    L.i(location.getExtras().toString());

                    if (!isDrawRoute) {
                        driveRouteQuery();
                    }
                } else {
                    L.i("onMyLocationChange 定位失败， " + location.toString());
                    // A failed fix reruns initMap, which applies the map settings, listeners and
                    // location style again.
                    initMap();
                }
            } else {
                L.i("onMyLocationChange 定位失败， " + location.toString());
            }
        } else {
            L.i("onMyLocationChange 定位失败 location = null");
        }
    }

    @Override
    public void onClick(View view) {
        // The bottom arrow slides the order panel in and hides itself; the fragment's arrow does
        // the reverse.
        if (view == arrowIv) {
            fragmentLayout.setAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.slide_in_bottom));
            fragmentLayout.setVisibility(View.VISIBLE);
            arrowIv.setAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.slide_out_bottom));
            arrowIv.setVisibility(View.GONE);
        } else if (view == orderInfoFragment.getArrowIv()) {
            fragmentLayout.setAnimation(AnimUtils.getAnimation(getApplication(), R.anim.slide_out_bottom));
            fragmentLayout.setVisibility(View.GONE);
            arrowIv.setAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.slide_in_bottom));
            arrowIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrderStateChange(CarMdOrderStatus status) {
        // orderState is stored for every status, but only the three listed statuses change the
        // target; any other status keeps the current route.
        orderState=status;
        String[] arr=null;
        double lon,lat;
        switch (status) {
            case BeginService:
                // Coordinates are stored as "longitude,latitude", while LatLonPoint takes latitude
                // first, so "116.40,39.90" becomes LatLonPoint(39.90, 116.40).
                arr = orderInfo.getStartCoordinate().split(",");
                if (arr.length == 2) {
                    lon = Double.parseDouble(arr[0]);
                    lat = Double.parseDouble(arr[1]);
                    endPoint = new LatLonPoint(lat, lon);
                    orderInfoFragment.setCoordinate(endPoint.getLongitude(), endPoint.getLatitude());
                    driveRouteQuery();
                } else {
                    // Without a two-part coordinate, the start place is geocoded within the start
                    // city, and onSearchResult continues from there.
                    mapManager.geocoderSearchFromLocationName(this, orderInfo.getStartPlace(), orderInfo.getStartCity(), this);
                }
                break;
            case CustomerOn:
            // CustomerOn and AtStartPoint both target the order's end coordinate, and fall back to
            // geocoding the end place in the end city.
            case AtStartPoint:
                arr = orderInfo.getEndCoordinate().split(",");
                if (arr.length == 2) {
                    lon = Double.parseDouble(arr[0]);
                    lat = Double.parseDouble(arr[1]);
                    endPoint = new LatLonPoint(lat, lon);
                    orderInfoFragment.setCoordinate(endPoint.getLongitude(), endPoint.getLatitude());
                    driveRouteQuery();
                } else {
                    mapManager.geocoderSearchFromLocationName(this, orderInfo.getEndPlace(), orderInfo.getEndCity(), this);
                }
                break;
        }
    }
}
