/*
 * Shows the estimated fee breakdown of an order passed in the intent and draws the order's driving
 * route on an embedded AMap map. onCreate reads the OrderInfo extra and fills the price views,
 * sizes the map, configures it, and starts an asynchronous drive-route query built from the
 * order's location list. onDriveRouteSearched receives that result, and drawLine renders the first
 * path and fits the camera with getLatLngBounds. throughPointList is the state shared across these
 * steps: it is filled by the query and read again when drawing. The loading dialog stays up while
 * the query is pending, and map lifecycle calls are forwarded to mapView.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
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
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 预估费用
 */
public class LogisticsPriceDetailActivity extends AppBaseActivity implements RouteSearch.OnRouteSearchListener {

    private TextView priceTv;

    private TextView distanceTv;

    private TextView standardFreightTv;

    private TextView discountAmountTv;

    private TextView serviceTotalAmountTv;

    private TextView totalAmountTv;

    private TitleBarView titleBarView;

    private MapContainer mapContainer;

    private TextureMapView mapView;

    private AMap aMap;

    /**
     * Intermediate stops of the current route. driveRouteQuery clears and refills this list, and
     * drawLine and getLatLngBounds read it later when the result arrives, so it must not change
     * between a query and its callback.
     */
    private List<LatLonPoint> throughPointList = new ArrayList<>();

    private RouteSearch routeSearch;

    private LoadingDialog loadingDialog;

    private ILoginManager loginManager;

    private OrderInfo orderInfo;

    private CarTypeInfo carTypeInfo;

    /**
     * The login manager is fetched at construction, so it is ready before onCreate's login check
     * runs.
     */
    public LogisticsPriceDetailActivity() {
        loginManager = BisManagerHandle.getInstance().getLoginManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin returns false in this class, so this redirect to login is only reached if an
        // override returns true.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_price_detail);
            this.orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            this.carTypeInfo = (CarTypeInfo) getIntent().getSerializableExtra("carTypeInfo");
            // The order is required because every price view and the route come from it; without
            // it the screen closes before any view or map is set up, which leaves mapView null.
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "价格信息不能为空");
                finish();
            } else {
                titleBarView = findViewById(R.id.titleBarView);
                titleBarView.getTitleTv().setText("预估费用");

                priceTv = findViewById(R.id.totalPriceTv);
                distanceTv = (TextView) findViewById(R.id.distanceTv);
                standardFreightTv = (TextView) findViewById(R.id.standardFreightTv);
                discountAmountTv = (TextView) findViewById(R.id.discountAmountTv);
                serviceTotalAmountTv = (TextView) findViewById(R.id.serviceTotalAmountTv);
                totalAmountTv = (TextView) findViewById(R.id.totalAmountTv);

                // %s prints whatever each getter returns as is. The total amount fills both the
                // headline price and the final line of the breakdown.
                priceTv.setText(String.format("￥%s", orderInfo.getTotalAmount()));
                distanceTv.setText(String.format("(%s公里)", orderInfo.getDistance()));

                standardFreightTv.setText(String.format("￥%s", orderInfo.getStandardFreight()));//里程费用
                discountAmountTv.setText(String.format("￥%s", orderInfo.getDiscountAmount()));
                serviceTotalAmountTv.setText(String.format("￥%s", orderInfo.getServiceTotalAmount()));//增值服务
                totalAmountTv.setText(String.format("￥%s", orderInfo.getTotalAmount()));//合计费用

                loadingDialog = new LoadingDialog(this);
                mapContainer = findViewById(R.id.mapContainer);
                // The map height is the screen width minus 32dp, giving a roughly square map. For
                // example, a 1080px-wide screen where dip2px converts 32dp to 96px gives a height
                // of 984px.
                mapContainer.getLayoutParams().height = ScreenUtils.getWidthPixels(getApplicationContext()) - ScreenUtils.dip2px(getApplicationContext(), 32);
                mapContainer.setScrollView((ScrollView) findViewById(R.id.scrollView));

                mapView = findViewById(R.id.mapView);
                // The AMap view must receive onCreate with the saved state before initMap calls
                // getMap on it.
                mapView.onCreate(savedInstanceState);

                initMap();
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                // The listener is registered first because the query is asynchronous and reports
                // back through onDriveRouteSearched.
                driveRouteQuery(orderInfo.getLocationInfos());

            }
        }

    }

    /**
     * Configures a plain map with traffic off, the scale bar and compass shown, rotation gestures
     * disabled, and the location and zoom buttons hidden.
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * The first location becomes the start, the last becomes the end, and every entry between them
     * becomes a via point. For example, four locations give start = index 0, end = index 3 and via
     * points 1 and 2. A null or empty list, or a single location (which sets only the start),
     * leaves an endpoint null, so no query is sent and any showing dialog is dismissed.
     */
    private void driveRouteQuery(List<LocationInfo> list) {
        LatLonPoint startPoint = null, endPoint = null;
        throughPointList.clear();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                LocationInfo locationInfo = list.get(i);
                if (i == 0) {
                    startPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                } else if (i == size - 1) {
                    endPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                } else {
                    throughPointList.add(new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude()));
                }
            }
        }

        if (startPoint == null || endPoint == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, throughPointList, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The dialog is shown only when it is not already up, so a repeated call does not stack
        // dialogs. onDriveRouteSearched dismisses it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // mapView stays null when onCreate finished early, which is why the lifecycle forwards
        // check for it.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Only drive queries are issued, so the bus, walk and ride callbacks have nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            result.getPaths();
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn, even when alternatives are present.
                    final DrivePath drivePath = result.getPaths().get(0);

                    drawLine(result.getStartPos(), result.getTargetPos(), drivePath);
                } else if (result != null && result.getPaths() == null) {
                    T.showShort(getApplication(), "查询不到路线信息");
                    loadingDialog.dismiss();
                }
            } else {
                T.showShort(getApplication(), "查询不到路线信息");
                loadingDialog.dismiss();
            }
        } else {
            T.showShort(getApplication(), "查询不到路线信息");
            loadingDialog.dismiss();
        }
    }

    /**
     * Draws the path with the same via points that were sent in the query. Node icons are hidden,
     * the line is a single color 15 wide, and via, start and end markers are shown. After drawing,
     * the camera animates to a box holding all points with 100px padding. Any error from the
     * bounds or the camera move is caught and printed, so the route stays drawn without the zoom
     * change.
     */
    private void drawLine(LatLonPoint start, LatLonPoint end, DrivePath drivePath) {
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, start, end, throughPointList);
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.setIsColorfulline(false);
        drivingRouteOverlay.setThroughPointIconVisibility(true);
        drivingRouteOverlay.setStartMarkerVisible(true);
        drivingRouteOverlay.setEndMarkerVisible(true);
        drivingRouteOverlay.setRouteWidth(15);
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();

        try {
            final LatLngBounds bounds = getLatLngBounds(start, end, throughPointList);
            // 缩放地图的级别
            aMap.animateCamera(CameraUpdateFactory
                    .newLatLngBounds(bounds, 100));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 根据起点 经过点 终点 自动适配缩放级别 根据起点经过点终点把地图 缩放至合适的级别
     *
     * @param start              开始点
     * @param end                终点
     * @param throughPointList   经过点
     * @return LatLngBounds坐标
     */
    protected LatLngBounds getLatLngBounds(LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
        // Builds the smallest box that holds the start, each via point and the end. For example,
        // start (30.0, 120.0), via (30.3, 120.1) and end (30.2, 120.3) give a southwest corner of
        // (30.0, 120.0) and a northeast corner of (30.3, 120.3).
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(start.getLatitude(), start.getLongitude()));
        for (LatLonPoint latLonPoint : throughPointList) {
            builder.include(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        }
        builder.include(new LatLng(end.getLatitude(), end.getLongitude()));

        return builder.build();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }


    /**
     * These descriptor overrides return null or 0 because this screen supplies no identifier,
     * name, description, icon or roles.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * Returning false lets onCreate skip the login redirect.
     */
    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {


    }
}
