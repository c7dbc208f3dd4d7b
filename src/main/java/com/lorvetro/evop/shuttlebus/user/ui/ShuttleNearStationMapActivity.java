/*
 * Shows an AMap map around the user's location and the bus stations near whatever point the map
 * settles on, and lets the user open a detail dialog for the station flagged as nearest. onCreate
 * builds the views and calls initMap, which registers this activity as the listener for location,
 * taps, markers and camera moves. The first good location fix centres the camera; every time the
 * camera settles on a new target, loadStationInfo queries nearby stations, and a successful reply
 * goes to setBusStationMarker, which replaces all markers, records nearStation and shows or hides
 * the details button. The shared fields cancelable, nearStation, lastZoom and currentLatLng carry
 * state between these callbacks, and the map view's lifecycle is forwarded from the activity's.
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
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryAllNearSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 巴士地图
 */

public class ShuttleNearStationMapActivity extends AppBaseActivity implements AMap
        .OnMyLocationChangeListener, View.OnClickListener,AMap.OnMapClickListener,AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Colours for the accuracy circle drawn around the user's location: the border has alpha 180
     * and is mostly opaque, while the fill has alpha 10 and is almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private View backBtn, locationBtn, showStationDetailsBtn;
    private CheckBox trafficCb;
    private MapView mapView;
    private AMap aMap;
    /**
     * Zoom level shared by the camera listener and moveCamera. It starts at 15 and follows the
     * user's own zooming, so re-centring keeps whatever zoom the user last chose.
     */
    private float lastZoom = 15.0f;
    private MyLocationStyle myLocationStyle;
    /**
     * currentLatLng holds the last successful fix and stays null until the first one; lastLatLng
     * is the camera target that last triggered a station query, kept to skip repeat queries for
     * the same centre.
     */
    private LatLng currentLatLng, lastLatLng;
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();
    private List<Marker> markers = new ArrayList<>();
    private int page = 1;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the station query in flight. It is cleared in both result callbacks, so it is
     * non-null only while a request is running, and it is cancelled by a newer load or by
     * dismissing the loading dialog.
     */
    private ICancelable cancelable;
    private int startAndEndSize;
    private int otherSize;
    /**
     * Station flagged isNearSite in the latest result. It is reset to null at the start of every
     * load, so it never refers to an older response.
     */
    private StationInfo nearStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marker icon sizes are converted from dp to pixels once: 22 dp for the near station and
        // 16 dp for all others.
        startAndEndSize = ScreenUtils.dip2px(getBaseContext(), 22);
        otherSize = ScreenUtils.dip2px(getBaseContext(), 16);

        setContentView(R.layout.activity_shuttle_map);
        backBtn = findViewById(R.id.backBtn);
        locationBtn = findViewById(R.id.locationBtn);
        showStationDetailsBtn = findViewById(R.id.showStationDetailsBtn);

        // Stays hidden until a response contains a near station.
        showStationDetailsBtn.setVisibility(View.GONE);
        
        trafficCb = (CheckBox) findViewById(R.id.trafficCb);
        setCheckBox(trafficCb);
        trafficCb.setOnCheckedChangeListener(this);

        // Dismissing the loading dialog, for example with the back key, cancels the pending query.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        backBtn.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        showStationDetailsBtn.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before getMap is used; its other
        // lifecycle calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.showMapText(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        // Location updates are requested every 1000 ms, and each one arrives in
        // onMyLocationChange.
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_map_current_location));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Zoom is tracked during the gesture as well, so a tap that arrives mid-move
                // reuses the current zoom.
                lastZoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
                LatLng latLng = cameraPosition.target;
                // The equality check skips a reload when the camera settles on the same target
                // again, such as after a zoom-only change.
                if(latLng != null && !latLng.equals(lastLatLng)) {
                    lastLatLng = latLng;
                    loadStationInfo(latLng.latitude, latLng.longitude, true);
                }
            }
        });
    }





    private void addPolyline(List<LatLng> listPoints) {
        aMap.addPolyline(getPolylineOptions().
                addAll(listPoints).width(20)
                .geodesic(true)
                .color(0xFF3997D8));
    }

    /**
     * Builds polyline options that draw a single arrow texture (index 0 in the texture list) at
     * width 7; addPolyline then sets the width to 20 and a blue colour.
     */
    public static PolylineOptions getPolylineOptions() {
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_road_blue_arrow);
        textureList.add(mBlueTexture);
        List<Integer> textureIndexs = new ArrayList<Integer>();
        textureIndexs.add(0);
        PolylineOptions polylienOptions = new PolylineOptions();
        polylienOptions.setCustomTextureList(textureList);
        polylienOptions.setCustomTextureIndex(textureIndexs);
        polylienOptions.setUseTexture(true);
        polylienOptions.width(7);
        return polylienOptions;
    }

    /**
     * The overrides below return fixed descriptive values: a null id, the same name and
     * description, icon 0, a null role list and no login requirement.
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
    public void onClick(View v) {
        // Every clicked view plays the modal_in animation before its action runs.
        v.startAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.modal_in));
        if(v == backBtn) {
            finish();
        }
        if(v == locationBtn) {
            // Before the first fix currentLatLng is null, so moveCamera only reapplies the current
            // zoom.
            moveCamera(currentLatLng, lastZoom);
        }
        if(v == showStationDetailsBtn) {
            Bundle data = new Bundle();
            data.putSerializable("stationInfo", nearStation);
            // Without a near station the tap does nothing. Otherwise the dialog gets the station
            // and the straight-line distance in metres from the user's last fix to the station's
            // coordinates.
            if(nearStation != null) {
                data.putSerializable("distance", AMapUtils.calculateLineDistance(currentLatLng, new LatLng(nearStation.getLatitude(), nearStation.getLongitude())));
                LineBySiteDialogFragment dialogFragment = new LineBySiteDialogFragment();
                dialogFragment.setArguments(data);
                dialogFragment.show(getSupportFragmentManager(), "LineBySiteDialogFragment");
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        L.i(latLng == null ? "" : latLng.toString());
        // Tapping the map recentres it on the tapped point at the same zoom; when the camera
        // settles there, a station query for that point follows.
        moveCamera(latLng, lastZoom);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMyLocationChange(Location location) {

        if (location == null) {
            L.i("onMyLocationChange 定位失败，location = null ");
            return;
        }

        // AMap puts an errorCode in the location extras, and 0 means success. A fix with missing
        // extras or a non-zero code is ignored and currentLatLng keeps its old value.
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
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Only the first good fix moves the camera; later fixes just update currentLatLng, so they
        // never pull the map away from where the user has panned.
        if(currentLatLng == null) {
            moveCamera(latLng, lastZoom);
        }
        currentLatLng = latLng;


    }

    /**
     * With a point, the camera animates to it at the given zoom, which also becomes lastZoom. With
     * null, the camera stays where it is and the zoom is applied at once.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        if(latLng != null) {
            if(lastZoom != zoom) {
                lastZoom = zoom;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, lastZoom));
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(lastZoom));
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // The null checks guard the forwarded MapView lifecycle calls.
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A station marker reloads stations around that station's GPS coordinates, without the
        // loading dialog. Returning false leaves AMap's default marker handling in place.
        Object o = marker.getObject();
        if(o != null) {
            if(o instanceof StationInfo) {
                StationInfo s = (StationInfo) o;
                loadStationInfo(s.getGpsLatitude(), s.getGpsLongitude(), false);
            } else if(o instanceof BusInfo) {
                BusInfo info = (BusInfo) o;
            }
        }
        return false;
    }

    /**
     * Drops a marker from 100 pixels above its position back onto it with a bounce, over 1500 ms.
     * The handler reposts itself about every 16 ms until the interpolated fraction reaches 1.
     */
    private void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Screen y grows downward, so an offset of -100 places the start point above the marker.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // Linear blend between the start and end coordinates; for example, t = 0.5 gives
                // the midpoint and t = 1 gives the marker's own position.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    private void setBusStationMarker(List<StationInfo> stationInfos) {
        // All old markers are removed before any new ones are added, so the map only ever shows
        // the latest response.
        for(Marker m : markers) {
            m.remove();
        }
        markers.clear();
        List<LatLng> latLngs = new ArrayList<>();
        if(stationInfos != null) {
            int length = stationInfos.size();
            for(int i = 0; i < length; i++) {
                StationInfo info = stationInfos.get(i);
                LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                latLngs.add(latLng);
                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(getStationIcon(info)));
                marker.setObject(info);
                // The near station gets z-index equal to the list size, which is higher than any
                // index i, so it draws on top. For example, with 3 stations and the near one at
                // index 1, the z-indices are 0, 3 and 2.
                if(info.isNearSite()) {
                    marker.setZIndex(length);
                    nearStation = info;
                } else {
                    marker.setZIndex(i);
                }
                markers.add(marker);
            }
        }
        // nearStation was cleared when this load started, so the button shows only if this
        // response flagged a near station.
        if(nearStation == null) {
            showStationDetailsBtn.setAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.slide_out_bottom));
            showStationDetailsBtn.setVisibility(View.GONE);
        } else {
            showStationDetailsBtn.setAnimation(AnimUtils.getAnimation(getApplicationContext(), R.anim.slide_in_bottom));
            showStationDetailsBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any earlier query and asks the bus manager for all stations within a radius argument
     * of 2000 around the point. Camera settles pass showLoading true; marker taps pass false.
     */
    private void loadStationInfo(double lat, double lng, final boolean showLoading) {
        if(cancelable != null) {
            cancelable.cancel();
        }
        nearStation = null;
        cancelable = busManager.queryAllNearSite(lat, lng, 2000, new ICallback<IQueryAllNearSiteResponse>() {
            @Override
            public void onStart() {
                if(showLoading) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Clearing the handle means a later dialog dismiss has nothing to cancel.
                cancelable = null;
                if(showLoading) {
                    loadingDialog.dismiss();
                }
                T.showShort(getBaseContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryAllNearSiteResponse httpResponse) {
                cancelable = null;
                if(showLoading) {
                    loadingDialog.dismiss();
                }
                // State 1 is treated as success. Any other state shows the server message and
                // leaves the existing markers as they are.
                if(httpResponse.getState() == 1) {
                    setBusStationMarker(httpResponse.getStationInfos());
                } else {
                    T.showShort(getBaseContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Inflates the marker layout, sizes the icon and the name text, and renders the view to a
     * bitmap for the marker. The near station gets a 22 dp icon with 16 sp text, and the others
     * get 16 dp with 12 sp; both use the same image.
     */
    private BitmapDescriptor getStationIcon(StationInfo info) {
        View view = this.getLayoutInflater().inflate(R.layout.view_station_marker, null);
        TextView nameTv = (TextView) view.findViewById(R.id.stationNameTv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.stationIconIv);

        if(info.isNearSite()) {
            iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location);
            iconIv.getLayoutParams().width = startAndEndSize;
            iconIv.getLayoutParams().height = startAndEndSize;
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            iconIv.setImageResource(R.mipmap.ic_shuttle_map_station_location);
            iconIv.getLayoutParams().width = otherSize;
            iconIv.getLayoutParams().height = otherSize;
        }

        // The name view is marked selected only for the near station, so any selected-state
        // styling in the layout applies to it alone.
        nameTv.setSelected(info.isNearSite());
        nameTv.setText(info.getStationName());
        Bitmap bitmap = ViewUtils.convertViewToBitmap(view);
        return  BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
     * explicitly to a square of 18 dp converted to pixels.
     */
    private void setCheckBox(CheckBox checkBox) {
        int size = ScreenUtils.dip2px(this, 18);
        Drawable drawable = getResources().getDrawable(
                R.drawable.radio_btn_sltr);
        drawable.setBounds(0, 0, size, size);
        checkBox.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == trafficCb) {
            // The traffic layer follows the checkbox; initMap starts with it turned off.
            aMap.setTrafficEnabled(isChecked);
        }
    }
}
