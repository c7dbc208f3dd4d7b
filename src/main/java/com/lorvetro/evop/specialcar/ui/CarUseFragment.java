/*
 * A map fragment where the user picks a trip start and end, sees them as markers, and gets a
 * driving route whose first path is handed to the order-submit panel. Map location fixes fill
 * myPoint, and the first fix also fills startPoint and the start-place fields through reverse
 * geocoding. startPoint, endPoint and myPoint are shared state that moveCamera reads to fit the
 * camera around them. The embedded MapView gets its lifecycle calls forwarded from this fragment,
 * and onCreate must reach it before initMap asks it for the map. The current Mode is pushed into
 * tripInfoView on create, on setMode and on every hide/show change.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.DrivingRouteOverlay;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.amap.MyRouteSearchListener;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;

public class CarUseFragment extends SupportMapFragment implements AMap.OnMyLocationChangeListener,
        View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMapLongClickListener,
        SpecialTripInfoView.SelectLocationCallback {
    /**
     * ARGB colours for the location accuracy circle: a mostly opaque blue ring (alpha 180) around
     * a nearly transparent fill (alpha 10).
     */
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private AMap aMap;
    private View view;
    private MapView mapView;
    private MyLocationStyle myLocationStyle;

    /**
     * myPoint stays null until the first successful fix. After that fix startPoint may be the very
     * same object as myPoint.
     */
    private LatLonPoint startPoint, endPoint, myPoint;// 起点，终点，当前位置坐标
    private SpecialOrderSubmitView orderSubmitView;
    private SpecialTripInfoView tripInfoView;
    /**
     * Starts as INTIME; changeMode copies it into tripInfoView.
     */
    private Mode mode = Mode.INTIME;

    private IMapManager mapManager;
    /**
     * Shared zoom level for every moveCamera call. The camera-finish callback and moveCamera
     * itself both overwrite it.
     */
    private float lastZoom = 15;
    /**
     * Allows exactly one correction, on the first finished camera change that ends below lastZoom.
     */
    private boolean isFirst = true;

    public enum Mode {
        INTIME, ORDER
    }

    /**
     * Used only for reverse geocoding here; the route search fetches the map manager from the
     * handle again.
     */
    public CarUseFragment() {
        mapManager = BisManagerHandle.getInstance().getMapManager();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout inflated here, with its own MapView, is what this fragment returns; the view
        // built by the super call is not used.
        view = inflater.inflate(R.layout.view_car_use, container, false);
        tripInfoView = (SpecialTripInfoView) view.findViewById(R.id.tripInfoView);
        orderSubmitView = (SpecialOrderSubmitView) view.findViewById(R.id.orderSubmitView);
        mapView = (MapView) view.findViewById(R.id.mapView);
        tripInfoView.setSelectLocationCallback(this);
        orderSubmitView.setTripInfoView(tripInfoView);
        // Must come after tripInfoView is looked up above, since changeMode dereferences it.
        changeMode();
        // Has to run before initMap, which calls getMap on this view.
        mapView.onCreate(savedInstanceState);
        initMap();
        return view;
    }

    /**
     * Wires the click, long-click, location and camera listeners and sets the UI controls. It also
     * builds a locate-type location style refreshing every 2000 ms. The style object is kept
     * because aMap.clear() drops it and it must be set again afterwards.
     */
    private void initMap() {
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Example: lastZoom is 15 and the first camera change settles at zoom 10. isFirst
                // turns false and moveCamera(null, 15) refits and zooms back to 15. Every later
                // change just records its zoom.
                if (isFirst && cameraPosition.zoom < lastZoom) {
                    isFirst = false;
                    moveCamera(null, lastZoom);
                }
                lastZoom = cameraPosition.zoom;
                L.i("lastZoom = " + lastZoom);
            }
        });
    }

    /**
     * A non-null latLng animates the camera to that point at the given zoom. A null latLng fits a
     * bounds box over whichever of myPoint, startPoint and endPoint are set, padded by 50 dp, and
     * then zooms to lastZoom.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        L.i("latLng=" + latLng + ",zoom = " + zoom + ",lastZoom = " + lastZoom);
        // Stored first, so both branches and the camera callback see the zoom asked for here.
        lastZoom = zoom;
        if (latLng != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, lastZoom));
        } else {
            try {
                LatLngBounds.Builder boundsBuilder = LatLngBounds
                        .builder();
                if (myPoint != null) {
                    boundsBuilder.include(new LatLng(myPoint.getLatitude(),
                            myPoint.getLongitude()));
                }
                if (startPoint != null) {
                    boundsBuilder
                            .include(new LatLng(startPoint.getLatitude(),
                                    startPoint.getLongitude()));
                }
                if (endPoint != null) {
                    boundsBuilder.include(new LatLng(endPoint.getLatitude(),
                            endPoint.getLongitude()));
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        boundsBuilder.build(), ScreenUtils.dip2px(getContext(), 50)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Applied right after the bounds animation is started, so the final zoom is always
            // lastZoom and not the zoom the bounds would pick.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(lastZoom));
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the stored mode every time the fragment is shown or hidden.
        setMode(mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is inflated by hand, so its lifecycle calls must be forwarded from the
        // fragment's own callbacks.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed together with the view, not in onDestroy.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with RESULT_OK goes on to orderSubmitView. Other codes and cancelled
        // results are dropped.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    orderSubmitView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        changeMode();
    }

    @Override
    public void onClick(View v) {

    }

    private void changeMode() {
        tripInfoView.changeMode(mode);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map recentres on the tapped point and keeps the current zoom.
        moveCamera(latLng, lastZoom);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long press toggles the panels. When trip info is visible it hides it and the submit
        // panel. Otherwise it shows trip info, and shows the submit panel only when both ends are
        // set.
        if (tripInfoView.getVisibility() == View.VISIBLE) {

            tripInfoView.hidden();
            if (orderSubmitView.getVisibility() == View.VISIBLE) {
                orderSubmitView.hidden();
            }
        } else {
            tripInfoView.show();
            if (startPoint != null && endPoint != null) {
                orderSubmitView.show();
            }
        }
    }

    @Override
    public void onSelectedStartLocation(LocationInfo locationInfo) {
        // Stores the start, redraws both markers, then either asks for the missing destination or
        // searches for a route.
        startPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
        setStartAndEndMarker();
        if (endPoint == null) {
            T.showShort(getContext(), "请选择目的地");
        } else {
            driveRouteQuery();
        }
    }

    private void setStartAndEndMarker() {
        // 绘制起止点
        clearMarkers();
        if (startPoint != null) {
            LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
            Marker startMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start)));
            // The "place" tag is what clearMarkers looks for when deleting these markers.
            startMarker.setObject("place");
        }
        if (endPoint != null) {
            LatLng latLng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
            Marker endMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end)));
            endMarker.setObject("place");
        }
    }

    private void clearMarkers() {
        // Removes only the "place"-tagged markers among those returned by getMapScreenMarkers. The
        // location marker and route overlays are left in place.
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            Marker marker = mapScreenMarkers.get(i);
            Object obj = marker.getObject();
            if (obj != null && "place".equals(obj)) {
                marker.remove();
            }
        }
        mapView.invalidate();
    }

    /**
     * 开始搜索路径规划方案
     */
    private void driveRouteQuery() {
        // Asks for a driving route from startPoint to endPoint; both are set whenever this is
        // called from the selection callbacks.
        BisManagerHandle.getInstance().getMapManager().routeSearch(getContext(), IMapManager.RouteSearchType.DRIVE, startPoint, endPoint, new MyRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
                List<DrivePath> drivePaths = driveRouteResult != null ? driveRouteResult.getPaths() : null;
                // clear() also removes the location style, so it is set again right after.
                aMap.clear();// 清理地图上的所有覆盖物
                aMap.setMyLocationStyle(myLocationStyle);
                // For a code other than success nothing is drawn and no message is shown, so the
                // map is left cleared.
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && drivePaths != null) {
                        if (driveRouteResult.getPaths().size() > 0) {

                            // Only the first returned path is used.
                            DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            // Metres to kilometres, e.g. 12500 m gives 12.5.
                            float distance = drivePath.getDistance() / 1000;//当前路程 公里
                            // Paths under 400 km are drawn as a traffic-coloured overlay that
                            // zooms to fit. Longer ones get only the start and end markers and a
                            // bounds fit.
                            if (distance < 400) {
                                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                        getContext(), aMap, drivePath,
                                        driveRouteResult.getStartPos(),
                                        driveRouteResult.getTargetPos(), null);
                                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                                drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                                drivingRouteOverlay.setThroughPointIconVisibility(true);
                                drivingRouteOverlay.setStartMarkerVisible(true);
                                drivingRouteOverlay.setEndMarkerVisible(true);
                                drivingRouteOverlay.setRouteWidth(15);
                                drivingRouteOverlay.removeFromMap();
                                drivingRouteOverlay.addToMap();
                                drivingRouteOverlay.zoomToSpan();
                            } else {
                                setStartAndEndMarker();
                                moveCamera(null, lastZoom);
                            }
                            // The path reaches the submit panel whatever its length.
                            orderSubmitView.setDrivePath(drivePath);
                            orderSubmitView.show();

                        } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                            T.showShort(getContext(), "没有结果");
                        }

                    } else {
                        T.showShort(getContext(), "没有结果");
                    }
                }
            }
        });
    }

    @Override
    public void onSelectedEndLocation(LocationInfo locationInfo) {
        // Mirrors onSelectedStartLocation: store, redraw, then prompt for the start or search for
        // a route.
        endPoint = new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
        setStartAndEndMarker();
        if (startPoint == null) {
            T.showShort(getContext(), "请选择出发地");
        } else {
            driveRouteQuery();
        }
    }

    @Override
    public void reset() {
        // myPoint is kept. The next successful fix therefore finds startPoint null again, reseeds
        // it from the current position and geocodes it.
        startPoint = null;
        endPoint = null;
        aMap.clear();
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location == null) {
            L.i("onMyLocationChange 定位失败，location = null ");
        } else {

            Bundle bundle = location.getExtras();
            if (bundle == null) {
                L.i("onMyLocationChange 定位失败，" + " " + location.toString());
            } else {
                int errorCode = bundle.getInt(MyLocationStyle.ERROR_CODE);
                if (errorCode == 0) {
                    L.i("onMyLocationChange 定位成功，" + " " + location.toString());
                    // The first fix centres on the position. Later fixes, every 2000 ms, refit the
                    // bounds around all known points instead.
                    if (myPoint == null) {
                        moveCamera(new LatLng(location.getLatitude(),location.getLongitude()),lastZoom);
                    } else {
                        moveCamera(null, lastZoom);
                    }
                    myPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
                    // The start defaults to the current position until the user picks one.
                    if (startPoint == null) {
                        startPoint = myPoint;
                        setStartAndEndMarker();

                        // Reverse geocodes within a 500 radius. An empty result list leaves the
                        // trip fields untouched.
                        mapManager.geocoderSearchFromLocation(getContext(), location.getLatitude(), location.getLongitude(), 500, new IMapManager.SearchLocationInfoCallback() {
                            @Override
                            public void onSearchResult(List<LocationInfo> locationInfos) {
                                if (!locationInfos.isEmpty()) {
                                    // The first result fills the start text, place, city and
                                    // coordinate. The coordinate string puts longitude first, e.g.
                                    // "116.4,39.9".
                                    LocationInfo locationInfo = locationInfos.get(0);
                                    String place = locationInfo.getPoiName();
                                    tripInfoView.getStartPlaceTv().setText(place + "[当前位置]");
                                    tripInfoView.setStartPlace(place);
                                    tripInfoView.setStartCoordinate(locationInfo.getLongitude() + "," + locationInfo.getLatitude());
                                    tripInfoView.setStartCity(locationInfo.getCity());
                                    tripInfoView.getStartPlaceTv().setTag(locationInfo);
                                    tripInfoView.setCity(locationInfo.getCity());
                                }
                            }
                        });
                    }

                } else {
                    L.i("onMyLocationChange 定位失败，" + " " + location.toString());
                }

            }
        }
    }
}
