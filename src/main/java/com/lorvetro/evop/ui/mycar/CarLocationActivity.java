/*
 * Shows a rented car on the map in two modes: live position and history replay. onCreate reads the
 * chosen car and an optional list of cars from the intent, builds the views and the map, then
 * clicks the live-position button so the car's GPS point is fetched at once. Live mode asks the
 * rent-car manager for the car's position and places one marker whose info window shows plate and
 * mileage. Replay mode asks for the stored points between two picked times, draws them as a
 * textured line with start and end markers, and builds a marker that slides along them. Both
 * requests share the cancelable field and the loading dialog, whose dismissal cancels whatever
 * request is still open; the same points also go to the trace client, whose callbacks write to the
 * log.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.CarLocationInfo;
import com.lorvetro.evop.framework.rentcar.IQueryCarGPSResponse;
import com.lorvetro.evop.framework.rentcar.IQueryCarHisDataResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click handler, device-location listener, info-window adapter and trace listener,
 * so button, map and trace events all arrive in this class.
 */
public class CarLocationActivity extends BaseActivity implements View.OnClickListener, AMap.OnMyLocationChangeListener, AMap.InfoWindowAdapter, TraceListener {
    /**
     * Outline of the accuracy circle around the device's own location, mostly opaque at alpha 180
     * of 255.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of that circle, almost transparent at alpha 10.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Zoom level the camera keeps. It starts at 15 and follows every camera change, so moving to a
     * car keeps whatever zoom the user last chose.
     */
    private float lastZoom = 15;

    /**
     * Car currently shown; replaced when another plate is picked from the pull-down list.
     */
    private CarInfo carInfo;
    /**
     * Last good device location, written by onMyLocationChange.
     */
    private LatLng currentLatLng;
    /**
     * Cars offered in the plate pull-down; falls back to a one-item list holding carInfo.
     */
    private List<CarInfo> carInfos;

    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    private TextView carNoTv, startTimeTv, endTimeTv, locationTv, replayTv;
    private ImageView locationIv, replayIv;
    private View locationBtn, replayBtn, startBtn;
    private View timeLayout;
    private PullDownListView<CarInfo> carNoLinePdlv;

    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private SmoothMoveMarker smoothMarker;
    /**
     * Points of the loaded history in the order returned; rebuilt on each successful history
     * query.
     */
    private ArrayList<LatLng> listPoints;
    private Marker carMarker, startMarker, endMarker;
    private Polyline polyline;
    /**
     * Total play time given to the sliding marker, derived from the point count in
     * getHistoryLocation.
     */
    private int smoothMarkerDuration;

    /**
     * Handle of the request in flight, so the loading dialog's dismiss and onDestroy can cancel
     * it; the request callbacks set it back to null once the request ends.
     */
    private ICancelable cancelable;
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IRentCarManager rentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    /**
     * Built with the activity, so delayed tasks posted here run on the same thread as the views;
     * onDestroy drops them all.
     */
    private Handler handler = new Handler();

    /**
     * 轨迹Tracer
     */
    private LBSTraceClient mTraceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // carInfo is required: without it a toast is shown and the activity finishes before any
        // layout is set, so none of the view fields are assigned.
        carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
        carInfos = (List<CarInfo>) getIntent().getSerializableExtra("carInfos");

        if (carInfo == null) {
            T.showShort(this, "车辆信息不能为空");
            finish();
        } else {
            // A missing or empty list becomes a single entry of the given car, so the plate
            // pull-down always has something to show.
            if (carInfos == null || carInfos.isEmpty()) {
                carInfos = new ArrayList<>();
                carInfos.add(carInfo);
            }

            setContentView(R.layout.activity_car_location);

            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("实时位置");

            carNoTv = (TextView) findViewById(R.id.carNoTv);
            carNoTv.setOnClickListener(this);

            locationBtn = findViewById(R.id.locationBtn);
            locationIv = (ImageView) findViewById(R.id.locationIv);
            locationTv = (TextView) findViewById(R.id.locationTv);
            locationBtn.setOnClickListener(this);
            replayBtn = findViewById(R.id.replayBtn);
            replayIv = (ImageView) findViewById(R.id.replayIv);
            replayTv = (TextView) findViewById(R.id.replayTv);
            replayBtn.setOnClickListener(this);
            startBtn = findViewById(R.id.startBtn);
            startBtn.setOnClickListener(this);
            timeLayout = findViewById(R.id.timeLayout);

            carNoLinePdlv = new PullDownListView<>(this);
            carNoLinePdlv.setCancellable(false);
            carNoLinePdlv.setItems(carInfos);
            carNoLinePdlv.setSelectedItem(carInfo);
            // Picking a plate switches carInfo, updates the plate text and repeats the query of
            // whichever mode is selected; with neither mode selected nothing is fetched.
            carNoLinePdlv.setOnItemClickListener(new PullDownListView.OnItemClickListener() {
                @Override
                public void onItemClick(PullDownListView parent, View view, int position, boolean selected) {
                    carInfo = carNoLinePdlv.getItem(position);
                    refresh();

                    if (locationIv.isSelected()) {
                        getLocation();
                    } else if (replayIv.isSelected()) {
                        getHistoryLocation();
                    }
                }
            });

            startTimeTv = (TextView) findViewById(R.id.startTimeTv);
            startTimeTv.setOnClickListener(this);
            endTimeTv = (TextView) findViewById(R.id.endTimeTv);
            endTimeTv.setOnClickListener(this);

            // Closing the dialog, by the user or by the callbacks, cancels the stored request. The
            // callbacks clear cancelable before dismissing, so a finished request is not
            // cancelled.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            mapView = (MapView) findViewById(R.id.mapView);
            // The map view must get onCreate with the saved state before initMap calls getMap.
            mapView.onCreate(savedInstanceState);
            initMap();
            refresh();
            // Runs onClick for the live button, which selects live mode and fetches the car's
            // position, so the screen opens in live mode.
            locationBtn.performClick();
        }
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setTrafficEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomPosition(1);
        uiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        uiSettings.setScaleControlsEnabled(true); // 设置比例尺是否显示
        uiSettings.setCompassEnabled(true); // 是否显示指南针
        uiSettings.setRotateGesturesEnabled(false); // 是否允许旋转手势
        uiSettings.setTiltGesturesEnabled(false); // 是否允许倾斜手势
        aMap.showMapText(true);

        // Device location updates come back to onMyLocationChange and info windows are built by
        // getInfoWindow, both in this activity.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationEnabled(true);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        // The device location refreshes every 1000 ms.
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_map_current_location));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);

        // Both callbacks copy the camera zoom into lastZoom, so a pinch zoom by the user is kept
        // by later moveCamera calls.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastZoom = cameraPosition.zoom;
                LatLng latLng = cameraPosition.target;
            }
        });

        // Trace client built from the application context; queryProcessedTrace submits the history
        // points to it.
        mTraceClient = LBSTraceClient.getInstance(getApplicationContext());
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Three failures are logged and ignored: no location, no extras bundle, or a non-zero
        // errorCode in the extras. In each case currentLatLng keeps its previous value.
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

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (currentLatLng == null) {
        }

        currentLatLng = latLng;
    }

    /**
     * Animates to latLng using zoom, which becomes the remembered zoom; with a null latLng it only
     * snaps to lastZoom without animation. Callers pass lastZoom, so the zoom normally stays as it
     * is.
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
     * Puts the current car's plate into the text that opens the plate pull-down.
     */
    private void refresh() {
        if (carInfo != null) {
            carNoTv.setText(carInfo.getCarPlate());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed tasks are removed first so a replay reset or a delayed history query
        // cannot run on a destroyed map; then the sliding marker stops, the map view is released
        // and an open request is cancelled.
        handler.removeCallbacksAndMessages(null);
        if (smoothMarker != null) {
            smoothMarker.stopMove();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // Each check below is a separate if, but a clicked view matches at most one of them.
        if (v == carNoTv) {
            carNoLinePdlv.showPopupwindow(v, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        if (v == locationBtn) {
            // Mode widgets flip only when switching modes; a repeated click on the live button
            // skips this and just clears the replay overlays and queries again.
            if (!locationIv.isSelected()) {
                locationIv.setSelected(true);
                locationTv.setSelected(true);
                replayIv.setSelected(false);
                replayTv.setSelected(false);
                timeLayout.setVisibility(View.INVISIBLE);
                startBtn.setVisibility(View.GONE);
                titleBar.getTitleTv().setText("实时位置");
            }

            // The line, sliding marker and start and end markers are removed, so live mode shows
            // only the car marker.
            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }

            if (smoothMarker != null && smoothMarker.getMarker() != null) {
                smoothMarker.stopMove();
                startBtn.setSelected(false);
                smoothMarker.getMarker().remove();
                smoothMarker = null;
            }

            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            getLocation();
        }

        if (v == replayBtn) {
            // Switching to replay hides the live car marker and shows the time fields and the play
            // button; a repeated click only runs the history query again.
            if (!replayIv.isSelected()) {
                replayIv.setSelected(true);
                replayTv.setSelected(true);
                locationIv.setSelected(false);
                locationTv.setSelected(false);
                timeLayout.setVisibility(View.VISIBLE);
                startBtn.setVisibility(View.VISIBLE);
                titleBar.getTitleTv().setText("轨迹回放");

                if (carMarker != null) {
                    carMarker.remove();
                    carMarker = null;
                }
            }

            getHistoryLocation();
        }

        if (v == startTimeTv) {
            selectDatetime(startTimeTv);
        }

        if (v == endTimeTv) {
            selectDatetime(endTimeTv);
        }

        // no playback marker exists until a non-empty track has been loaded
        if (v == startBtn && smoothMarker != null) {
            // Toggles play and pause; the move listener also marks the button selected while
            // moving and clears it when the replay ends.
            startBtn.setSelected(!startBtn.isSelected());

            if (startBtn.isSelected()) {
                smoothMarker.startSmoothMove();
            } else {
                smoothMarker.stopMove();
            }
        }
    }

    private void getLocation() {
        // Stores the new request in cancelable; onStart shows the loading dialog, and either
        // ending clears cancelable before dismissing so the dismiss listener finds nothing to
        // cancel.
        cancelable = rentCarManager.queryCarGPS(carInfo.getCarPlate(), new ICallback<IQueryCarGPSResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IQueryCarGPSResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();

                // State 1 counts as success and places the car marker; any other state shows the
                // server's message as a toast.
                if (httpResponse.getState() == 1) {
                    addCarMarker(httpResponse.getCarLocationInfo());
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    private void getHistoryLocation() {
        // Empty fields are filled in: the start becomes six hours ago (6 × 3600 × 1000 =
        // 21,600,000 ms) and the end becomes now. Each field's tag gets the matching Date, which
        // selectDatetime later reads.
        String startTimeStr = startTimeTv.getText().toString().trim();
        String endTimeStr = endTimeTv.getText().toString().trim();

        if (TextUtils.isEmpty(startTimeStr)) {
            long startTimeMills = System.currentTimeMillis() - 6 * 3600 * 1000;
            startTimeStr = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm", startTimeMills));
            startTimeTv.setText(startTimeStr);
            startTimeTv.setTag(new Date(startTimeMills));
        }

        if (TextUtils.isEmpty(endTimeStr)) {
            endTimeStr = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
            endTimeTv.setText(endTimeStr);
            endTimeTv.setTag(new Date());
        }

        Date startDate = (Date) startTimeTv.getTag();
        Date endDate = (Date) endTimeTv.getTag();


        // Old replay overlays are cleared before the request, so a failed or empty query leaves no
        // stale track.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        if (polyline != null) {
            polyline.remove();
        }

        if (smoothMarker != null) {
            smoothMarker.stopMove();
            startBtn.setSelected(false);
            smoothMarker.getMarker().remove();
            smoothMarker = null;
        }

        // Times are sent as the displayed "yyyy-MM-dd kk:mm" text with ":00" appended as seconds.
        cancelable = rentCarManager.queryCarHisData(carInfo.getCarPlate(), startTimeStr + ":00", endTimeStr + ":00", new ICallback<IQueryCarHisDataResponse>() {
            @Override
            public void onStart() {
                loadingDialog.setMsg("正在加载数据…\n如果长时间未加载完成，可适当缩短查询时间段！");
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IQueryCarHisDataResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();

                // On success the raw points go to the trace client and are copied in order into
                // listPoints as LatLng values.
                if (httpResponse.getState() == 1) {
                    queryProcessedTrace(httpResponse.getCarLocationInfos());

                    List<CarLocationInfo> carLocationInfos = httpResponse.getCarLocationInfos();

                    listPoints = new ArrayList<>();
                    int length = carLocationInfos.size();
                    for (int i = 0; i < length; i++) {
                        CarLocationInfo carLocationInfo = carLocationInfos.get(i);
                        listPoints.add(new LatLng(carLocationInfo.getLatitude(), carLocationInfo.getLongitude()));
                    }

                    L.i("length=" + length);
                    // Play time is one unit per ten points with a floor of 20: 150 points give 15,
                    // which is raised to 20; 600 points give 60.
                    smoothMarkerDuration = length / 10;
                    if (smoothMarkerDuration < 20) {
                        smoothMarkerDuration = 20;
                    }

                    L.i("smoothMarkerDuration=" + smoothMarkerDuration);
                    addCarHistoryLine();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Copies only latitude and longitude into TraceLocation objects and submits them; results come
     * back through onRequestFailed, onTraceProcessing and onFinished.
     */
    private void queryProcessedTrace(List<CarLocationInfo> carLocationInfos) {
        List<TraceLocation> mTracelocationList = new ArrayList<TraceLocation>();
        for (int i = 0, length = carLocationInfos.size(); i < length; i++) {
            CarLocationInfo carLocationInfo = carLocationInfos.get(i);
            TraceLocation traceLocation = new TraceLocation();
            traceLocation.setLatitude(carLocationInfo.getLatitude());
            traceLocation.setLongitude(carLocationInfo.getLongitude());
            mTracelocationList.add(traceLocation);
        }
        mTraceClient.queryProcessedTrace(1, mTracelocationList, 1, this);
    }

    private void addCarHistoryLine() {
        // Markers are set first because both helpers handle an empty list themselves; an empty
        // track removes the start and end markers and shows a toast.
        addSmoothMarker();
        addStartAndEndMarker();

        if (listPoints.isEmpty()) {
            T.showShort(getApplicationContext(), "暂无行驶轨迹记录");
        } else {
            if (polyline != null) {
                polyline.remove();
            }

            // The textured options from getPolylineOptions are widened to 15 and coloured here,
            // which overrides their width of 7.
            polyline = aMap.addPolyline(getPolylineOptions().addAll(listPoints).
                    width(15).geodesic(true).color(0xff2774ff));

            try {
                // Fits the camera around every point with 100 px padding; any error is only
                // printed, so the drawn line stays.
                LatLngBounds.Builder b = LatLngBounds.builder();
                for (LatLng p : listPoints) {
                    b.include(p);
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private void addSmoothMarker() {
        // Does nothing for an empty track, which leaves smoothMarker null and the play button
        // without effect.
        if (!listPoints.isEmpty()) {
            if (smoothMarker != null) {
                smoothMarker.getMarker().remove();
            }

            smoothMarker = new SmoothMoveMarker(aMap);
            // Move callbacks touch views and the camera, so the work is posted to the UI thread.
            // The camera follows the marker at the current zoom. A remaining distance of 0 or less
            // ends the replay: it resets the play button and after one second rebuilds the marker
            // at the track start so it can play again.
            smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                @Override
                public void move(final double distance) {
                    L.i("distance = " + distance);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moveCamera(smoothMarker.getPosition(), lastZoom);

                            if (distance <= 0) {
                                T.showShort(getApplicationContext(), "轨迹回放结束");
                                startBtn.setSelected(false);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addSmoothMarker();
                                    }
                                }, 1000);
                            } else {
                                startBtn.setSelected(true);
                            }
                        }
                    });
                }
            });
            smoothMarker.setDescriptor(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_my_car_map_location_up));

            // Finds the track point nearest to the first point, writes the first point at that
            // index and plays from there to the end.
            LatLng drivePoint = listPoints.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(listPoints, drivePoint);
            listPoints.set(pair.first, drivePoint);
            List<LatLng> subList = listPoints.subList(pair.first, listPoints.size());
            smoothMarker.setPoints(subList);
            smoothMarker.setTotalDuration(smoothMarkerDuration);

            L.i("smoothMarkerDuration=" + smoothMarkerDuration);
        }
    }

    /**
     * One texture, with index 0 pointing at the single entry of the texture list, so the whole
     * line uses the blue arrow image; width 7 is the default for callers that set none.
     */
    public static PolylineOptions getPolylineOptions() {
        List<BitmapDescriptor> mTextureList = new ArrayList<>();
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromResource(R.mipmap.ic_road_blue_arrow);
        mTextureList.add(mBlueTexture);

        List<Integer> mCustomTextureIdList = new ArrayList<>();
        mCustomTextureIdList.add(0);
        PolylineOptions mPolylineOptions = new PolylineOptions();
        mPolylineOptions.setCustomTextureList(mTextureList);
        mPolylineOptions.setCustomTextureIndex(mCustomTextureIdList);
        mPolylineOptions.setUseTexture(true);
        mPolylineOptions.width(7);
        return mPolylineOptions;
    }


    private void addCarMarker(CarLocationInfo carLocationInfo) {
        // Centres on the car at the remembered zoom, then creates the car marker once and
        // afterwards only updates its title, snippet and position; the snippet is the mileage
        // followed by "Km".
        LatLng latLng = new LatLng(carLocationInfo.getLatitude(), carLocationInfo.getLongitude());
        moveCamera(latLng, lastZoom);

        if (carMarker == null) {
            carMarker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(carInfo.getCarPlate())
                    .snippet(String.format("%sKm", carLocationInfo.getMileage()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_car_map_location))
            );
        } else {
            carMarker.setTitle(carInfo.getCarPlate());
            carMarker.setSnippet(String.format("%sKm", carLocationInfo.getMileage()));
            carMarker.setPosition(latLng);
        }
        // Attaches the location record to the marker, then opens its info window, which
        // getInfoWindow builds.
        carMarker.setObject(carLocationInfo);
        carMarker.showInfoWindow();
    }

    private void addStartAndEndMarker() {
        // Start and end markers sit on the first and last points. They are created once and then
        // moved, and they are removed when the track is empty; with one point both share that
        // spot.
        if (listPoints.isEmpty()) {
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
        } else {
            LatLng startLatLng = listPoints.get(0);
            LatLng endLatLng = listPoints.get(listPoints.size() - 1);

            if (startMarker == null) {
                startMarker = aMap.addMarker(new MarkerOptions()
                        .position(startLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(com.lorvetro.evop.ui.R.drawable.ic_location_start))
                );
            } else {
                startMarker.setPosition(startLatLng);
            }

            if (endMarker == null) {
                endMarker = aMap.addMarker(new MarkerOptions()
                        .position(endLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(com.lorvetro.evop.ui.R.drawable.ic_location_end))
                );
            } else {
                endMarker.setPosition(endLatLng);
            }
        }
    }

    /**
     * 选择日期、时间
     */
    private void selectDatetime(final TextView textView) {
        // The tag holds the Date last set for this field and becomes the picker's initial value;
        // with no tag the picker starts at now.
        Date date = (Date) textView.getTag();

        new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                textView.setText(DateFormat.format("yyyy-MM-dd kk:mm", date));
                textView.setTag(date);

                // A start more than 24 hours (86,400,000 ms) before the end pulls the end forward
                // to start plus 24 hours. Picking a start makes no query; that waits for an end
                // pick or a replay tap.
                if (textView == startTimeTv) {
                    Date endDate = (Date) endTimeTv.getTag();
                    if (endDate != null) {
                        long delta = endDate.getTime() - date.getTime();
                        if (delta > 86400000L) {
                            T.showLong(getApplicationContext(), "查询时间段不能超过24小时，已自动为您调整时间范围");
                            // Changes the Date object already held in the end field's tag, then
                            // shows the new value.
                            endDate.setTime(date.getTime() + 86400000L);
                            endTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", endDate));
                            endTimeTv.setTag(endDate);
                        }
                    }
                }

                // Picking an end runs the history query again. If the end is more than 24 hours
                // after the start, the start moves to end minus 24 hours and the query waits two
                // seconds; for example, a start at 08:00 and an end at 12:00 the next day (28
                // hours) moves the start to 12:00 on the first day.
                if (textView == endTimeTv) {
                    Date startDate = (Date) startTimeTv.getTag();
                    if (startDate != null) {
                        long delta = date.getTime() - startDate.getTime();
                        if (delta > 86400000L) {
                            T.showLong(getApplicationContext(), "查询时间段不能超过24小时，已自动为您调整时间范围");
                            startDate.setTime(date.getTime() - 86400000L);
                            startTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", startDate));
                            startTimeTv.setTag(startDate);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getHistoryLocation();
                                }
                            }, 2000);

                            return;
                        }
                    }

                    getHistoryLocation();
                }
            }

            @Override
            public void onDateTimeCancel() {

            }
        }).setInitialDate(date == null ? new Date() : date).setIs24HourTime(true).build().show();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new view on each call and fills it with the marker's title and snippet, which
        // addCarMarker sets to the plate and mileage.
        View convertView = getLayoutInflater().inflate(R.layout.view_my_car_map_info_window, null);
        TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        TextView mileageTv = (TextView) convertView.findViewById(R.id.mileageTv);

        titleTv.setText(marker.getTitle());
        mileageTv.setText(marker.getSnippet());
        return convertView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onRequestFailed(int i, String s) {
        // Logs the failure code and message from the trace client.
        L.i("onRequestFailed:i=" + i + ",s=" + s);
    }

    @Override
    public void onTraceProcessing(int i, int i1, List<LatLng> list) {
        // Logs progress from the trace client with the points it returns so far.
        L.i("onTraceProcessing:i=" + i + ",i1=" + i1 + ",list=" + list.toString());
    }

    @Override
    public void onFinished(int i, List<LatLng> list, int i1, int i2) {
        // Logs the final result of the trace client along with its points.
        L.i("onFinished:i=" + i + ",i1=" + i1 + ",i2=" + i2 + ",list=" + list.toString());
    }
}
