/*
 * Shows a map on which the user picks a point. Camera moves, map taps and location fixes are each
 * reverse-geocoded through the map manager, and the matches fill a list whose rows return a place
 * through the static callback. When a city extra is given, the map starts zoomed out, draws that
 * city's boundary, and moves back whenever a geocoded point falls outside the city. The position
 * extra only chooses the marker icon: -1 is the end, 0 the start, and any other value a waypoint.
 */
package com.lorvetro.evop.bis.ui.amap;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.List;
import java.util.UUID;

public class SelectMapLocationActivity extends AppBaseActivity implements
        AMap.OnMyLocationChangeListener, AMap.OnMapClickListener, IMapManager.SearchLocationInfoCallback {
    /**
     * Set before launch; LocationInfoAdapter calls it and clears it when a row is confirmed.
     */
    public static IMapManager.SelectMapLocationCallback selectMapLocationCallback;
    private AMap aMap;
    private MapView mapView;
    private IMapManager mapManager;
    /**
     * An alpha of 180 of 255 makes the accuracy circle's outline mostly opaque, while the fill's
     * alpha of 10 leaves it nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Last point whose geocode passed the city check; it stays null until one does, and until then
     * moveCamera does nothing.
     */
    private LatLng lastLatLng;
    private LocationInfoAdapter adapter;
    private ListView poiLv;
    private String city;
    private TitleBarView titleBar;
    private ImageView locationIv;
    /**
     * Zoom reused by moveCamera; it is updated after every camera move, so moves made in code keep
     * the user's current zoom.
     */
    private float lastZoom = 15F;

    /**
     * The map manager is fetched at construction, before onCreate, so every geocode call can use
     * it.
     */
    public SelectMapLocationActivity() {
        mapManager = BisManagerHandle.getInstance().getMapManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.requestLocationPermission(this);
        setContentView(R.layout.activity_select_map_location);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("地图选点");
        locationIv = (ImageView) findViewById(R.id.locationIv);
        city = getIntent().getStringExtra("city");
        // With a city the view opens at zoom 12, wider than the zoom 15 used around the user.
        lastZoom = TextUtils.isEmpty(city) ? 15F : 12F;
        int position = getIntent().getIntExtra("position", 0);
        switch (position) {
            case -1:
                locationIv.setImageResource(R.drawable.ic_location_end);
                break;
            case 0:
                locationIv.setImageResource(R.drawable.ic_location_start);
                break;
            default:
                locationIv.setImageResource(R.drawable.ic_location_pass);
                break;
        }
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // overrides below forward the other callbacks.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setTrafficEnabled(false);// 关闭实时交通状况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);  // 设置默认比例尺是否显示，此处为true
        aMap.getUiSettings().setCompassEnabled(true); // 设置默认指南针是否显示，此处为true

        // 设置定位监听
        aMap.setOnMyLocationChangeListener(this);
        // 设置是否显示定位小蓝点
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        // Fixes are requested every 2000 ms, and each successful fix recenters the camera and
        // refreshes the list.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5.0F);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Saving the zoom here keeps it for later moves; the new centre is then geocoded,
                // which refills the list or, outside the city, moves back.
                lastZoom = cameraPosition.zoom;
                L.i("lastZoom = " + lastZoom);
                LatLng latLng = cameraPosition.target;
                getAddressByLatlng(latLng.latitude, latLng.longitude);

            }
        });
        poiLv = (ListView) findViewById(R.id.poiLv);
        adapter = new LocationInfoAdapter(this);
        poiLv.setAdapter(adapter);
        // The boundary search runs only when a city was passed, after the list is set up.
        districtSearch();
    }

    private void districtSearch() {
        if (!TextUtils.isEmpty(city)) {
            DistrictSearch search = new DistrictSearch(getApplicationContext());
            DistrictSearchQuery query = new DistrictSearchQuery();
            query.setKeywords(city);
            query.setShowBoundary(true);
            query.setKeywordsLevel("country");
            search.setQuery(query);
            search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {

                @Override
                public void onDistrictSearched(DistrictResult districtResult) {
                    // With no result or an empty district list there is nothing to draw.
                    if (districtResult == null || districtResult.getDistrict() == null || districtResult.getDistrict().isEmpty()) {
                        return;
                    }

                    // Only the success code leads to drawing; any other code is shown as a toast.
                    // Only the first district found is outlined.
                    if (districtResult != null && districtResult.getAMapException() != null && districtResult.getAMapException().getErrorCode() == AMapException.CODE_AMAP_SUCCESS) {
                        final DistrictItem item = districtResult.getDistrict().get(0);

                        if (item == null) {
                            return;
                        }

                        item.getCenter();

                        // 在后台线程中解析行政区边界并绘制为折线
                        new Thread() {

                            @Override
                            public void run() {
                                // Each boundary string is parsed as one ring of "lng,lat" pairs
                                // separated by ";"; an empty array draws nothing.
                                String[] polyStr = item.districtBoundary();
                                if (polyStr == null || polyStr.length == 0) {
                                    return;
                                }
                                for (String str : polyStr) {
                                    String[] lat = str.split(";");
                                    PolylineOptions polylineOption = new PolylineOptions();
                                    boolean isFirstLatLng = true;
                                    LatLng firstLatLng = null;
                                    for (String latstr : lat) {

                                        String[] lats = latstr.split(",");
                                        // The second field becomes the latitude and the first the
                                        // longitude; for example, "116.4,39.9" gives LatLng(39.9,
                                        // 116.4).
                                        LatLng latLng = new LatLng(Double.parseDouble(lats[1]), Double.parseDouble(lats[0]));
                                        if (isFirstLatLng) {
                                            isFirstLatLng = false;
                                            firstLatLng = latLng;
                                        }
                                        polylineOption.add(latLng);

                                    }
                                    // Appending the first point again closes the ring, so the
                                    // outline is drawn as a closed shape.
                                    if (firstLatLng != null) {
                                        polylineOption.add(firstLatLng);
                                    }

                                    polylineOption.width(10).color(Color.BLUE);

                                    aMap.addPolyline(polylineOption);
                                }
                            }

                        }.start();
                    } else if (districtResult != null && districtResult.getAMapException() != null) {
                        T.showShort(getApplicationContext(), districtResult.getAMapException().getErrorCode());
                    }
                }

            });

            // The search runs asynchronously, and the listener above receives its result.
            search.searchDistrictAsyn();
        }
    }

    private void getAddressByLatlng(double latitude, double longitude) {
        // Uses the application context and this activity as the callback, with a radius argument
        // of 500; the matches arrive in onSearchResult.
        mapManager.geocoderSearchFromLocation(getApplication(), latitude, longitude, 500, this);
    }

    /**
     * The descriptor methods return constants: both the name and the description are the screen
     * title, the id and role list are null, and no login is required.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "地图选点";
    }

    @Override
    public String getDescribe() {
        return "地图选点";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_select_map_location;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    /**
     * Each lifecycle callback is forwarded to the MapView, which needs them to create, pause,
     * resume, save and release the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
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
    public void onSearchResult(List<LocationInfo> locationInfos) {
        if (locationInfos.size() > 0) {
            LocationInfo locationInfo = locationInfos.get(0);
            if (!TextUtils.isEmpty(city) && !locationInfo.getCity().equals(city)) {
                // Moving back ends in onCameraChangeFinish, which geocodes lastLatLng again and
                // refreshes the list from there.
                moveCamera(lastLatLng);
                return;
            }
            // The accepted point is the match's own coordinates, not the point that was geocoded.
            lastLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        } else {
            moveCamera(lastLatLng);
        }
        adapter.setItems(locationInfos);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The camera animation also ends in onCameraChangeFinish, which geocodes its target again.
        moveCamera(latLng);
        getAddressByLatlng(latLng.latitude, latLng.longitude);
    }

    private void moveCamera(LatLng latLng) {
        // A null target, meaning no point has been accepted yet, is ignored.
        if (latLng != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, lastZoom));
        }
    }

    @Override
    public void onMyLocationChange(Location location) {

        if (location == null) {
            L.i("onMyLocationChange 定位失败，location = null ");
            return;
        }
        // The map reports its error code in the location extras; a missing bundle or a non-zero
        // code counts as a failed fix.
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
        // The fix is geocoded here, and the camera move below geocodes its target again when it
        // finishes.
        getAddressByLatlng(location.getLatitude(), location.getLongitude());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveCamera(latLng);
    }

}
