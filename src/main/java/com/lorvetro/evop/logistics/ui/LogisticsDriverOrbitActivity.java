/*
 * Shows an order's planned route and the driver's recorded track on an AMap map. onCreate requires
 * a logged-in user, an order and two coordinate lists from the intent, and finishes early if any
 * is missing. refreshData first draws the order route and marks the driver's latest position. The
 * driver points are then sent to the driving route search one page at a time:
 * driveRouteQueryByPage picks a slice, driveRouteQuery turns it into a query, and
 * onDriveRouteSearched draws the returned path and asks for the next page, so only one query is
 * pending at a time. Location updates store the user's position and refit the camera.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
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
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.LogisticsLocationInfo;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机轨迹
 */
public class LogisticsDriverOrbitActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, View.OnClickListener, AMap.OnMyLocationChangeListener {

    private TitleBarView titleBar;
    /**
     * Waypoints of the page being queried. driveRouteQuery refills it and drawLine hands it to the
     * overlay, so it must not change between the query and its callback.
     */
    private List<LatLonPoint> driverThroughPointList = new ArrayList<>();
    private RouteSearch routeSearch;

    private LoadingDialog loadingDialog;
    /**
     * Taken at construction so onCreate can check the login state before any view is set up.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private MapView mapView;
    private AMap aMap;
    /**
     * Colours of the accuracy circle around the user's own location set in initMap: a mostly
     * opaque blue stroke and an almost transparent fill (alpha 10 of 255).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Cast from intent extras in onCreate, which finishes the activity when either list is null,
     * so the other methods can use them without a null check once the map exists.
     */
    private List<LogisticsLocationInfo> driverLocationInfos;// 司机轨迹坐标
    private List<LogisticsLocationInfo> orderRouteInfos;// 路线坐标
    private OrderInfo orderInfo;

    private TextView nameTv;
    private TextView plateTv;
    private TextView phoneTv;

    /**
     * Paging state for the route search. pageCount and recordCount are fixed in onCreate, and
     * currentPage advances only after a page's route has been drawn.
     */
    private int pageCount;
    private int recordCount;
    private int currentPage = 1;
    private int pageSize = 17;
    /**
     * Last zoom level the camera settled on, kept by the camera listener in initMap so that
     * centring on a single point keeps the user's zoom.
     */
    private float lastZoom = 15;
    /**
     * Null until the first location fix. Once set, moveCamera adds it to the bounds so the user
     * and the route both stay in view.
     */
    private LatLng myPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login it asks for the login screen by local broadcast and closes, skipping all
        // map setup.
        if (!loginManager.isLogin()) {
            //应用没有登录
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {

            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
                return;
            }

            // Unchecked casts of serialized lists. A list of any other element type would only
            // fail later, when its elements are read.
            driverLocationInfos = (List<LogisticsLocationInfo>) getIntent().getSerializableExtra("driverLocationInfos");
            orderRouteInfos = (List<LogisticsLocationInfo>) getIntent().getSerializableExtra("orderRouteInfos");
            if (driverLocationInfos == null || orderRouteInfos == null) {
                T.showShort(getApplicationContext(), "坐标列表不能为空");
                finish();
                return;
            }
            L.i("driverLocationInfos=" + driverLocationInfos.toString());
            L.i("orderRouteInfos=" + orderRouteInfos.toString());

            recordCount = driverLocationInfos.size();
            // Ceiling division, for example 40 points gives (40 + 16) / 17 = 3 pages. With 0
            // points pageCount is 0 and no query is sent.
            pageCount = (recordCount + pageSize - 1) / pageSize;
            // The layout is inflated only after every check passes, so an early finish leaves
            // mapView null, which is why the lifecycle methods test it.
            setContentView(R.layout.activity_logistics_driver_orbit);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("司机轨迹");
            // The refresh action is wired to this listener but hidden, so it cannot be tapped.
            titleBar.getRightTv().setVisibility(View.GONE);
            titleBar.getRightTv().setText("刷新");
            titleBar.getRightTv().setOnClickListener(this);

            nameTv = (TextView) findViewById(R.id.nameTv);
            plateTv = (TextView) findViewById(R.id.plateTv);
            phoneTv = (TextView) findViewById(R.id.phoneTv);

            mapView = (MapView) findViewById(R.id.mapView);
            // The MapView must receive onCreate before initMap calls getMap on it.
            mapView.onCreate(savedInstanceState);
            initMap();
            loadingDialog = new LoadingDialog(LogisticsDriverOrbitActivity.this);
            // Order markers and the red route are drawn before the first route query goes out.
            refreshData();

            // routeSearch must exist before driveRouteQueryByPage, since driveRouteQuery calls it
            // directly.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            driveRouteQueryByPage();
        }
    }

    /**
     * Pages overlap by one point so the drawn segments join up. With 40 points the pages are
     * [0,17), [16,34) and [33,40). The last page always has at least 2 points when there is more
     * than one page. After the last page it only dismisses the dialog.
     */
    private void driveRouteQueryByPage() {
        if (currentPage <= pageCount) {
            int start = pageSize * (currentPage - 1);
            if (currentPage > 1) {
                start--;
            }
            int end;
            // The last page ends at recordCount and not at pageSize * currentPage, which for 40
            // points on page 3 would be 51 and overrun the list.
            if (currentPage == pageCount) {
                end = recordCount;
            } else {
                end = pageSize * currentPage;
            }
            // subList is a view of driverLocationInfos, read at once by driveRouteQuery before
            // anything can change the list.
            driveRouteQuery(driverLocationInfos.subList(start, end));
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Joins every driver point with a straight green line of width 10, with no route search
     * involved.
     */
    private void addPolyline() {
        List<LatLng> polyLineList = new ArrayList<LatLng>();
        for (int i = 0; i < driverLocationInfos.size(); i++) {
            LocationInfo locationInfo = driverLocationInfos.get(i);
            LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            polyLineList.add(latLng);
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(polyLineList);
        polylineOptions.width(10).color(Color.GREEN);
        aMap.addPolyline(polylineOptions);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // Only a successful, non-empty result draws its first path and moves to the next page.
        // Every other outcome shows a toast, closes the dialog and leaves currentPage as it is, so
        // the later pages are never requested.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            driveRouteResult.getPaths();
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    drawLine(driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), drivePath);
                    // Advancing before the next call is what lets driveRouteQueryByPage pick the
                    // next slice, or close the dialog after the last page.
                    currentPage++;
                    driveRouteQueryByPage();
                } else {
                    T.showShort(LogisticsDriverOrbitActivity.this.getApplication(), "查询不到司机轨迹");
                    loadingDialog.dismiss();
                }
            } else {
                T.showShort(LogisticsDriverOrbitActivity.this.getApplication(), "查询不到司机轨迹");
                loadingDialog.dismiss();
            }
        } else {
            T.showShort(LogisticsDriverOrbitActivity.this.getApplication(), "查询不到司机轨迹");
            loadingDialog.dismiss();
        }
    }

    /**
     * Draws one page's path. Start, end, node and waypoint markers are all hidden, so consecutive
     * pages show as one continuous line.
     */
    private void drawLine(LatLonPoint startPos, LatLonPoint targetPos, DrivePath drivePath) {
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                this, aMap, drivePath,
                startPos,
                targetPos, driverThroughPointList);
        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.setThroughPointIconVisibility(false);
        drivingRouteOverlay.setStartMarkerVisible(false);
        drivingRouteOverlay.setEndMarkerVisible(false);
        drivingRouteOverlay.setRouteWidth(15);
        // removeFromMap is called on the overlay just created, and earlier pages' overlays are not
        // kept here, so their lines stay on the map.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        // The camera is refit to each page as it arrives, so after the last page it shows the
        // final segment.
        drivingRouteOverlay.zoomToSpan();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 开始搜索路径规划方案
     */
    private void driveRouteQuery(List<LogisticsLocationInfo> locationInfos) {
        LatLonPoint startPoint = null;
        LatLonPoint endPoint = null;
        // Cleared first because the list is shared across pages. Otherwise the previous page's
        // waypoints would be sent again.
        driverThroughPointList.clear();
        if (locationInfos != null) {
            int length = locationInfos.size();
            // The first point becomes the start, the last point the end, and every point in
            // between a waypoint. For a 17-point page that gives 15 waypoints.
            for (int i = 0; i < length; i++) {
                LogisticsLocationInfo locationInfo = locationInfos.get(i);
                if (i == 0) {
                    startPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                } else if (i == length - 1) {
                    endPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                } else {
                    driverThroughPointList.add(new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude()));
                }
            }
        }

        // A slice needs at least two points. With a single point the i == 0 branch takes it,
        // endPoint stays null and no query is sent.
        if (startPoint != null && endPoint != null) {
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    new RouteSearch.FromAndTo(
                            startPoint, endPoint), 0,
                    driverThroughPointList, null, "");
            // The dialog stays open across chained pages, so it is shown only if not already
            // visible and is closed by the callback or by running out of pages.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            routeSearch.calculateDriveRouteAsyn(query); //异步路径规划驾车模式查询
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void initMap() {
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(false);// 关闭实时交通
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置地图模式
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setZoomPosition(2);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置定位小蓝点
        aMap.setOnMyLocationChangeListener(this);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the finished camera move is recorded, so animations in progress do not
                // overwrite lastZoom.
                lastZoom = cameraPosition.zoom;
            }
        });
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
        // Location updates are requested every 1000 ms, and each one reaches onMyLocationChange.
        locationStyle.interval(1000);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        locationStyle.strokeColor(STROKE_COLOR);
        locationStyle.strokeWidth(5);
        locationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(locationStyle);
    }

    /**
     * 刷新
     */
    private void refreshData() {
        if (orderInfo != null) {
            nameTv.setText(orderInfo.getDriver());
            plateTv.setText(orderInfo.getCarPlate());
            phoneTv.setText(orderInfo.getDriverMobile());
        }

        // Builds the red order route. The first point gets the start icon, the last the end icon
        // and the rest the pass icon. With a single point, i == 0 wins, so it gets the start icon.
        List<LatLng> polyLineList = new ArrayList<LatLng>();
        if (orderRouteInfos != null) {
            int length = orderRouteInfos.size();
            for (int i = 0; i < length; i++) {
                int resId;
                if (i == 0) {
                    resId = R.drawable.ic_location_start;
                } else if (i == length - 1) {
                    resId = R.drawable.ic_location_end;
                } else {
                    resId = R.drawable.ic_location_pass;
                }
                LocationInfo locationInfo = orderRouteInfos.get(i);
                // addMarker takes longitude first, the reverse of the LatLng order used on the
                // next line.
                addMarker(locationInfo.getLongitude(), locationInfo.getLatitude(), resId, "", "");
                LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                polyLineList.add(latLng);
            }

            //绘制
            if (!polyLineList.isEmpty()) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(polyLineList);
                polylineOptions.width(5).color(Color.RED);
                aMap.addPolyline(polylineOptions);
            }
            // Fits the camera to the whole order route (plus the user's position if known) once
            // the route is drawn.
            moveCamera(null);
        }

        if (driverLocationInfos != null) {
            int length = driverLocationInfos.size();
            for (int i = 0; i < length; i++) {
                int resId;
                // Only the newest driver point gets a marker: the car icon, whose info window
                // shows its timestamp.
                if (i == length - 1) {
                    resId = R.drawable.ic_logistics_driver_orbit_car;
                    LogisticsLocationInfo locationInfo = driverLocationInfos.get(i);
                    addMarker(locationInfo.getLongitude(), locationInfo.getLatitude(), resId, "时间", locationInfo.getDatetime());
                } else {
                    resId = R.drawable.ic_logistics_driver_orbit_car;
                }
            }
        }
    }

    /**
     * marker标识
     *
     * @param longitude
     * @param latitude
     * @param resId     本地图片资源
     * @param title     气泡标题
     * @param content   气泡内容
     */
    private void addMarker(double longitude, double latitude, int resId, String title, String content) {
        // Title and snippet are set only when non-empty, so calls that pass "" add a bare icon
        // marker.
        LatLng latLng = new LatLng(latitude, longitude);
        final MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(resId)).draggable(true);
        if (!TextUtils.isEmpty(title)) {
            markerOptions.title(title);
        }
        if (!TextUtils.isEmpty(content)) {
            markerOptions.snippet(content);
        }
        aMap.addMarker(markerOptions);
    }

    private void moveCamera(LatLng latLng) {
        if (latLng != null) {
            // Centres on the given point at lastZoom, keeping whatever zoom the user chose.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, lastZoom));
        } else {
            try {
                LatLngBounds.Builder userMarkerBounds = LatLngBounds.builder();
                int length = orderRouteInfos.size();
                for (int i = 0; i < length; i++) {
                    LogisticsLocationInfo locationInfo = orderRouteInfos.get(i);
                    userMarkerBounds.include(new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
                }
                if (myPoint != null) {
                    userMarkerBounds.include(myPoint);
                }
                // The 50 dp padding is converted to pixels so the outermost markers are not drawn
                // at the screen edge.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(userMarkerBounds.build(), ScreenUtils.dip2px(getApplicationContext(), 50)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除所有marker
     */
    private void clearMarkers() {
        // Removes the markers the map reports for the screen one by one, then redraws the view.
        List<Marker> lstMarks = aMap.getMapScreenMarkers();
        for (int i = 0; i < lstMarks.size(); i++) {
            Marker marker = lstMarks.get(i);
            marker.remove();
        }
        mapView.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getRightTv() == v) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView lifecycle calls are forwarded only when onCreate got far enough to create it.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its state, which onCreate passes back through
        // mapView.onCreate(savedInstanceState).
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        myPoint = new LatLng(location.getLatitude(), location.getLongitude());
        // Every location update refits the camera to the order route plus the new position,
        // overriding any manual pan.
        moveCamera(null);
    }
}
