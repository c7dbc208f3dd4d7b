/*
 * Map screen for booking a car. The start and destination come from the trip info panel, and the
 * start can also come from the device's location fix. startPoint and endPoint are the state every
 * path shares. Each change redraws the two place markers, and once both points are set a driving
 * query is sent; its asynchronous callback fills the order panel with distance, time, traffic
 * lights and tolls and draws the first returned path. A long press toggles both panels, and the
 * mode is forwarded to the trip panel.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;

import java.text.DecimalFormat;
import java.util.List;

public class CarUseView extends FrameLayout implements AMap.OnMyLocationChangeListener, View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, SpecialTripInfoView.SelectLocationCallback {
    private MapView mapView;
    private AMap aMap;
    private SpecialTripInfoView tripInfoView;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Alpha values of 180 and 10 out of 255 keep the accuracy circle's ring visible while its fill
     * stays nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Defaults to INTIME, and setMode maps null back to this value, so the trip panel always
     * receives a mode.
     */
    private Mode mode = Mode.INTIME;
    private SpecialOrderSubmitView orderSubmitView;
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private RouteSearch routeSearch;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    public CarUseView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public CarUseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CarUseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Inflates the layout and then looks up the children. tripInfoView must be found before
     * changeMode runs at the end of map setup, because changeMode passes the mode straight to it.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_car_use, this);
        tripInfoView = (SpecialTripInfoView) findViewById(R.id.tripInfoView);
        orderSubmitView = (SpecialOrderSubmitView) findViewById(R.id.orderSubmitView);

        tripInfoView.setSelectLocationCallback(this);

        mapView = (MapView) findViewById(R.id.mapView);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);

        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);// 启动显示定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);// 定位蓝点展示模式
        myLocationStyle.interval(2000);// 定位间隔，单位为毫秒
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));//设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        // Pushes the default mode to the trip panel now, since setMode may never be called.
        changeMode();

        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            // A single formatter belongs to the listener. "#.0" keeps one decimal, so 12340 meters
            // becomes 12.34 kilometers and prints as 12.3.
            DecimalFormat df = new DecimalFormat("#.0");

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int error) {
                if (result != null && result.getPaths() != null) {
                    List<DrivePath> paths = result.getPaths();
                    // Every returned path is logged and written into the order panel in turn, so
                    // after the loop the panel holds the last path's figures. Duration is divided
                    // by 60 with integer division, so 725 becomes 12 minutes.
                    for (DrivePath path : paths) {
                        L.i("----------------" + "\n" +
                                path.getStrategy() + "\n" +
                                "距离：" + df.format(path.getDistance() / 1000f) + "公里" + "\n" +
                                "时间：" + path.getDuration() / 60 + "分钟" + "\n" +
                                "收费里程：" + df.format(path.getTollDistance() / 1000f) + "公里" + "\n" +
                                "收费费用：" + path.getTolls() + "元" + "\n" +
                                "红绿灯：" + path.getTotalTrafficlights() + "个"
                        );
                        orderSubmitView.getPriceTv().setText(path.getTolls() + "");
                        orderSubmitView.getMileageTv().setText(String.format("（%s公里）", df.format(path.getDistance() / 1000f)));
                        orderSubmitView.getDescTv().setText(String.format("%s分钟  %s个红绿灯", path.getDuration() / 60, path.getTotalTrafficlights()));
                        orderSubmitView.getShippingTv().setText(path.getTolls() + "元");
                        orderSubmitView.show();
                    }
                }
                aMap.clear();// 清理地图上的所有覆盖物
                // Any other code skips drawing and shows no message.
                if (error == AMapException.CODE_AMAP_SUCCESS) {
                    // On success, a null result or a null path list shows a no-results toast,
                    // while an empty list draws nothing and shows nothing.
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // The result is kept in mDriveRouteResult, and only the first path is
                            // drawn, between the start and target positions that the search
                            // returned.
                            mDriveRouteResult = result;
                            final DrivePath drivePath = mDriveRouteResult.getPaths()
                                    .get(0);
                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    getContext(), aMap, drivePath,
                                    mDriveRouteResult.getStartPos(),
                                    mDriveRouteResult.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                            drivingRouteOverlay.setThroughPointIconVisibility(true);
                            drivingRouteOverlay.setRouteWidth(15);
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            // Runs after addToMap, so the camera is fitted around the route that
                            // is now on the map.
                            drivingRouteOverlay.zoomToSpan();
                        } else if (result != null && result.getPaths() == null) {
                            T.showShort(getContext(), "没有结果");
                        }
                    } else {
                        T.showShort(getContext(), "没有结果");
                    }

                }
            }

            /**
             * 公交路线查询回调
             */
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            /**
             * 步行路线查询回调
             */
            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            /**
             * 骑车路线查询回调
             */
            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

            }
        });
    }

    /**
     * Animates to the point at a fixed zoom level of 15. Map taps, picked start points and every
     * location fix all use it.
     */
    private void moveCamera(LatLng point) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15f));
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A null mode falls back to INTIME, and the trip panel is updated at once.
     */
    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.INTIME : mode;
        changeMode();
    }

    private void changeMode() {
        tripInfoView.changeMode(mode);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        moveCamera(latLng);
    }

    /**
     * A long press toggles the panels together. Hiding also closes the order panel if it is open,
     * while showing brings the order panel back only when both start and end points are set.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        if (tripInfoView.getVisibility() == VISIBLE) {
            tripInfoView.hidden();
            if (orderSubmitView.getVisibility() == VISIBLE) {
                orderSubmitView.hidden();
            }
        } else {
            tripInfoView.show();
            if (startPoint != null && endPoint != null) {
                orderSubmitView.show();
            }
        }
    }

    public enum Mode {
        INTIME, ORDER
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results unchanged to the order panel, so the host must route its results
        // here for that panel to receive them.
        orderSubmitView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSelectedStartLocation(LocationInfo locationInfo) {
        // Replaces the start with the picked place, redraws both markers and centers the map on
        // it. It then prompts for a destination, or starts the route query if one already exists.
        startPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
        setStartAndEndMarker();
        if (startPoint != null) {
            moveCamera(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        }
        if (endPoint == null) {
            T.showShort(getContext(), "请选择目的地");
        } else {
            driveRouteQuery();
        }
    }

    /**
     * Clears earlier place markers first so repeated calls do not pile up markers. The "place" tag
     * is what clearMarkers looks for.
     */
    private void setStartAndEndMarker() {
        clearMarkers();
        if (startPoint != null) {
            LatLng llStart = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
            Marker marker = aMap.addMarker(new MarkerOptions().
                    position(llStart).
                    icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_location_start)));
            marker.setObject("place");
        }

        if (endPoint != null) {
            LatLng llEnd = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
            Marker marker = aMap.addMarker(new MarkerOptions().
                    position(llEnd).
                    icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_location_end)));
            marker.setObject("place");
        }
    }

    /**
     * Removes only the markers tagged "place" from the list that getMapScreenMarkers returns and
     * leaves other markers alone. It then invalidates the map view so it redraws.
     */
    private void clearMarkers() {
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            Object obj = marker.getObject();
            if (obj != null && "place".equals(obj)) {
                marker.remove();
            }
        }

        mapView.invalidate();
    }

    private void driveRouteQuery() {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // Uses strategy 0, no waypoints, no avoid areas and an empty avoid-road string.
        // calculateDriveRouteAsyn returns at once, and the answer arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onSelectedEndLocation(LocationInfo locationInfo) {
        // Mirrors the start handler but does not move the camera. The route query runs only once a
        // start exists, which may come from a pick or from a location fix.
        endPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
        setStartAndEndMarker();
        if (startPoint == null) {
            T.showShort(getContext(), "请选择出发地");
        } else {
            driveRouteQuery();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Three checks each log a line and return: no location, no extras bundle, or a nonzero
        // errorCode. Bundle.getInt gives 0 for a missing key, so a bundle without errorCode counts
        // as success.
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
            return;
        }

        L.i("onMyLocationChange 定位成功， " + location.toString());
        // Each successful fix overwrites startPoint, including one the user picked, then redraws
        // the markers and recenters the map, but it does not start a route query.
        startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        setStartAndEndMarker();
        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
        // Reverse-geocodes the fix within a radius of 500. The first result labels the start field
        // with a current-location suffix, is stored as that field's tag and sets the panel's city.
        // An empty list changes nothing.
        mapManager.geocoderSearchFromLocation(getContext(), location.getLatitude(), location.getLongitude(), 500, new IMapManager.SearchLocationInfoCallback() {
            @Override
            public void onSearchResult(List<LocationInfo> locationInfos) {
                if (!locationInfos.isEmpty()) {
                    tripInfoView.getStartPlaceTv().setText(locationInfos.get(0).getPoiName() + "[当前位置]");
                    tripInfoView.getStartPlaceTv().setTag(locationInfos.get(0));
                    tripInfoView.setCity(locationInfos.get(0).getCity());
                }
            }
        });
    }
}
