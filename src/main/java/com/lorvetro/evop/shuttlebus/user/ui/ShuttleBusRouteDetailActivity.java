/*
 * Shows the details of one shuttle bus route and keeps them current. The screen needs a route
 * passed in the intent. While it is visible, a timer asks the shuttle bus manager for the route's
 * details every ten seconds. The first request is keyed to the selected station, a recent cached
 * location or a fresh GPS fix. Each answer replaces the route, redraws the station list and
 * header, and starts a driving-route search for each approaching bus to estimate its minutes to
 * the nearest station. Favouriting, buying tickets, reversing direction and opening the map or
 * timetable all work on the same route object, and a shared cancel handle lets the loading dialog
 * abort the latest request.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.amap.MyRouteSearchListener;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IBuyTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCancelResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCollectResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.ui.GaodeLocationService;
import com.lorvetro.evop.shuttlebus.user.adapter.RouteDetailStationAdapter;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 路线详情
 */
public class ShuttleBusRouteDetailActivity extends AppBaseActivity implements
View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Each of these five managers is taken once from the shared handle when the activity is
     * constructed and is used for its whole life.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();
    private IPayManager payManager = BisManagerHandle.getInstance().getPayManager();
    /**
     * 线路信息
     */
    private RouteInfo routeInfo;
    /**
     * 标题栏
     */
    public TitleBarView titleBar;
    /**
     * 路线信息区域1
     */
    private View routeInfoLayout1;
    /**
     * 路线信息区域2
     */
    private View routeInfoLayout2;
    /**
     * 起始站TV
     */
    private TextView startStationTv;
    /**
     * 发车时间TV
     */
    private TextView busTimeTv;
    /**
     * 班车间隔TV
     */
    private TextView intervalTv;
    /**
     * 票价TV
     */
    private TextView priceTv;
    /**
     * Tapping it opens the timetable screen for the current route.
     */
    private View intervalBtn;
    /**
     * Tapping it asks the user to log in, or starts a ticket purchase.
     */
    private Button ticketBtn;
    /**
     * 站点LV
     */
    private ListView stationLv;
    /**
     * 站点Adapter
     */
    private RouteDetailStationAdapter stationAdapter;
    /**
     * 收藏按钮
     */
    private View collectionBtn;
    /**
     * 更新按钮
     */
    private View refreshBtn;
    /**
     * 换向按钮
     */
    private View directionBtn;
    /**
     * 收藏IV
     */
    private ImageView collectionIv;
    /**
     * 收藏TV
     */
    private TextView collectionTv;
    /**
     * 更新状态IV
     */
    private ImageView refreshIv;
    /**
     * 换向IV
     */
    private ImageView directionIv;
    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;
    /**
     * 是否取消地图定位
     */
    private boolean mapLocationCancel = true;
    /**
     * Handle of the most recent manager request. Each new request overwrites it, so only the
     * latest one can be cancelled from the dialog's dismiss listener or from onDestroy. Every
     * callback sets it to null before dismissing the dialog, so a finished request is not
     * cancelled again.
     */
    private ICancelable cancelable;

    /**
     * Reads the route from the "routeInfo" extra. If there is none, it shows a toast and closes.
     * Otherwise it starts the location service, which onDestroy stops, and wires up the views. The
     * header areas, the map link and the favourite button start hidden and are shown only once
     * refresh receives stations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        routeInfo = (RouteInfo) getIntent().getSerializableExtra("routeInfo");
        if (routeInfo == null)
        {
            T.showShort(getApplicationContext(), "路线信息不能为空");
            finish();
        }
        else
        {
            Intent intent = new Intent(this, GaodeLocationService.class);
            startService(intent);
            setContentView(R.layout.activity_shuttle_route_details);
            titleBar = (TitleBarView) findViewById(R.id.title);
            titleBar.getTitleTv().setText(routeInfo.getRouteName());
            titleBar.getRightTv().setText("地图");
            titleBar.getRightTv().setVisibility(View.GONE);
            titleBar.getRightTv().setOnClickListener(this);

            routeInfoLayout1 = findViewById(R.id.routeInfoLayout1);
            routeInfoLayout2 = findViewById(R.id.routeInfoLayout2);
            routeInfoLayout1.setVisibility(View.GONE);
            routeInfoLayout2.setVisibility(View.GONE);

            startStationTv = (TextView) findViewById(R.id.startStationTv);
            busTimeTv = (TextView) findViewById(R.id.busTimeTv);
            intervalTv = (TextView) findViewById(R.id.intervalTv);
            intervalBtn = findViewById(R.id.intervalBtn);
            intervalBtn.setOnClickListener(this);
            priceTv = (TextView) findViewById(R.id.priceTv);
            stationLv = (ListView) findViewById(R.id.stationLv);
            stationLv.setEmptyView(findViewById(R.id.emptyTv));
            stationLv.setOnItemClickListener(this);
            stationAdapter = new RouteDetailStationAdapter(this);
            stationLv.setAdapter(stationAdapter);
            // Preselecting the route's nearest station makes the first loadData query at that
            // station instead of the user's location.
            StationInfo near = routeInfo.getNearStation();
            if (near != null)
            {
                stationAdapter.select(near);
            }

            collectionBtn = findViewById(R.id.collectionBtn);
            collectionBtn.setVisibility(View.GONE);
            collectionIv = (ImageView) findViewById(R.id.collectionIv);
            collectionTv = (TextView) findViewById(R.id.collectionTv);
            refreshBtn = findViewById(R.id.refreshBtn);
            refreshIv = (ImageView) findViewById(R.id.refreshIv);
            directionBtn = findViewById(R.id.changeDirectionBtn);
            directionIv = (ImageView) findViewById(R.id.directionIv);
            ticketBtn = (Button) findViewById(R.id.ticketBtn);
            ticketBtn.setOnClickListener(this);

            collectionBtn.setOnClickListener(this);
            refreshBtn.setOnClickListener(this);
            directionBtn.setOnClickListener(this);

            // Any dismiss, whether from a callback or from the user backing out of the dialog,
            // drops a pending GPS result and cancels the request still held in cancelable.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (!mapLocationCancel)
                    {
                        mapLocationCancel = true;
                    }
                    if (cancelable != null)
                    {
                        cancelable.cancel();
                    }
                }
            });
        }
    }

    /**
     * 地图定位
     */
    private void loadGps()
    {
        // Shows the dialog before clearing the flag, so that dismissing it during the lookup sets
        // the flag back to true and the result is ignored.
        loadingDialog.show();
        // The flag belongs to this instance of the screen.
        mapLocationCancel = false;
        mapManager.mapLocation(this, new IMapManager.LocationCallback()
        {
            @Override
            public void onLocationResult(LocationInfo locationInfo)
            {
                // The flag is already true when the dialog was dismissed first. The late result is
                // then discarded and the dialog is closed, just in case.
                if (mapLocationCancel)
                {
                    loadingDialog.dismiss();
                }
                else
                {
                    // Setting the flag again stops a second result from loading twice. The
                    // location and its time are cached so that loadData can reuse them for one
                    // minute.
                    mapLocationCancel = true;
                    dataManager.save("shuttleBusMyLastLocationInfo", locationInfo);
                    dataManager.save("shuttleBusMyLastLocationTime", System.currentTimeMillis());
                    if (locationInfo != null)
                    {
                        loadRouteInfo(locationInfo.getGpsLatitude(), locationInfo.getGpsLongitude(), true);
                    }
                    else
                    {
                        // With no location, the query still runs, using coordinates 0, 0.
                        loadRouteInfo(0, 0, true);
                    }
                }
            }
        });
    }

    /**
     * Created again in each onResume and cancelled in onPause, so it ticks only while the screen
     * is in the foreground.
     */
    private Timer timer;
    /**
     * Set to false after the first tick's load and never set back. After a pause and resume, the
     * new timer's first tick already takes the silent station refresh path.
     */
    private boolean isFirstLoad = true;
    /**
     * Built while the activity is constructed, so it runs on that thread's looper. The timer
     * thread only posts what codes here, so all loading and view work stays on the UI thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // The first tick runs the full load, which may show the dialog or get a GPS fix.
                case 1:
                    loadData();
                    isFirstLoad = false;
                    break;
                // Later ticks reload quietly, with no dialog, at the first selected station. When
                // nothing is selected, the periodic refresh does nothing.
                case 2:
                    if (stationAdapter.getSelectedItems().size() > 0)
                    {
                        StationInfo nearStation = stationAdapter.getSelectedItems().get(0);
                        if (nearStation != null)
                        {
                            loadRouteInfo(nearStation.getGpsLatitude(), nearStation.getGpsLongitude(), false);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Delay 0 and period 10000 ms, so the first load starts at once and the next ones follow
        // every ten seconds.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isFirstLoad)
                {
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(2);
                }
            }
        }, 0, 10000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        timer.cancel();
    }

    /**
     * 加载路线数据
     */
    private void loadData()
    {
        if (stationAdapter.getSelectedItems().isEmpty())
        {
            LocationInfo lastLocationInfo = (LocationInfo) dataManager.getSerializable("shuttleBusMyLastLocationInfo");
            long lastLocationTime = dataManager.getLong("shuttleBusMyLastLocationTime");
            if (lastLocationInfo != null && System.currentTimeMillis() - lastLocationTime < 1 * 60 * 1000)
            {
                loadRouteInfo(lastLocationInfo.getGpsLatitude(), lastLocationInfo.getGpsLongitude(), true);
            }
            else
            {
                loadGps();
            }
        }
        else
        {
            StationInfo stationInfo = stationAdapter.getSelectedItems().get(0);
            loadRouteInfo(stationInfo.getGpsLatitude(), stationInfo.getGpsLongitude(), true);
        }
    }

    /**
     * 按坐标查询线路详情
     */
    private void loadRouteInfo(double lat, double lng, final boolean showLoading)
    {
        cancelable = busManager.queryLineDetail(routeInfo.getRouteId(), lat, lng, routeInfo.getDirection(), new ICallback<IQueryLineDetailResponse>()
        {
            @Override
            public void onStart()
            {
                if (showLoading)
                {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception exception)
            {
                cancelable = null;
                if (showLoading)
                {
                    loadingDialog.dismiss();
                }
                T.showShort(getBaseContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryLineDetailResponse httpResponse)
            {
                cancelable = null;
                if (showLoading)
                {
                    loadingDialog.dismiss();
                }
                // State 1 means success. Any other state shows the server's message and keeps the
                // old route.
                if (httpResponse.getState() == 1)
                {
                    // The local direction is copied onto the new route before it replaces the old
                    // one, so a direction toggle survives refreshes.
                    httpResponse.getRouteInfo().setDirection(routeInfo.getDirection());
                    routeInfo = httpResponse.getRouteInfo();
                    // Redraws first, then starts the per-bus time searches. Each search calls
                    // refresh again when it finishes.
                    refresh();
                    calculateBusTime();
                }
                else
                {
                    T.showShort(getBaseContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * 刷新路线详情UI
     */
    private void refresh()
    {
        if (routeInfo != null)
        {
            // An empty station list hides the info areas, the map link and the favourite button,
            // but the list still gets the empty items so that its empty view shows.
            if (routeInfo.getStationInfos().isEmpty())
            {
                T.showShort(getBaseContext(), "该路线暂无站点数据");
                routeInfoLayout1.setVisibility(View.GONE);
                routeInfoLayout2.setVisibility(View.GONE);
                titleBar.getRightTv().setVisibility(View.GONE);
                collectionBtn.setVisibility(View.GONE);
            }
            else
            {
                routeInfoLayout1.setVisibility(View.VISIBLE);
                routeInfoLayout2.setVisibility(View.VISIBLE);
                titleBar.getRightTv().setVisibility(View.VISIBLE);
                collectionBtn.setVisibility(View.VISIBLE);
            }
            stationAdapter.setItems(routeInfo.getStationInfos());
            List<StationInfo> list = stationAdapter.getSelectedItems();
            int selectPosition;
            if (list.isEmpty())
            {
                selectPosition = 0;
            }
            else
            {
                // Keeps the earlier selection's place in the new list. indexOf relies on
                // StationInfo equality, and returns -1 when the station is not in the new list,
                // which is passed on unchanged.
                selectPosition = stationAdapter.getItems().indexOf(list.get(0));
            }
            scrollToPosition(selectPosition);
            List<StationInfo> stationInfos = stationAdapter.getItems();
            String startStation = "";
            String endStation = "";
            if (routeInfo.getStationInfos().size() > 0)
            {
                // The header shows the first and last stations of the list as "start ➞ end".
                startStation = stationInfos.get(0).getStationName();
                endStation = stationInfos.get(stationInfos.size() - 1).getStationName();
            }

            startStationTv.setText(Html.fromHtml(String.format("%s <font color='#16C939'>➞</font> %s", startStation, endStation)));
            busTimeTv.setText(Html.fromHtml(String.format("<strong>发车时间：</strong>首%s - 末%s",
                    TimeUtils.format(routeInfo.getFirstTime(), "HH:mm"),
                    TimeUtils.format(routeInfo.getLastTime(), "HH:mm"))
            ));
            intervalTv.setText(Html.fromHtml(String.format("发车班次：<font color='#FF4F4F'>%s</font>", routeInfo.getRouteName())));
            // A price of 0 shows as free, and any other value shows as the number followed by 元.
            priceTv.setText(Html.fromHtml(String.format("乘车费用：<font color='#FF4F4F'>%s</font>", routeInfo.getPrice() == 0 ? "免费" : routeInfo.getPrice() + "元")));
            collectionIv.setImageResource(routeInfo.isCollection() ? R.mipmap.ic_shuttle_route_collected : R.mipmap.ic_shuttle_route_collection_line);
            collectionTv.setText(routeInfo.isCollection() ? "取消收藏" : "收藏");
            titleBar.getTitleTv().setText(routeInfo.getRouteName());
        }
    }

    /**
     * 计算班车时间
     */
    private void calculateBusTime()
    {
        if (routeInfo != null)
        {
            StationInfo nearStation = routeInfo.getNearStation();
            for (final BusInfo bus : routeInfo.getBusInfos())
            {
                int siteNum = bus.getaPartSiteNum();
                // A station count of 0 or less skips the bus, so its earlier time estimate stays
                // as it is.
                if (siteNum > 0)
                {
                    int nearIndex = routeInfo.getStationInfos().indexOf(nearStation);
                    // Index 0 (the first station) and -1 (not found) are both skipped. There are
                    // no earlier stations a bus could be passing.
                    if (nearIndex > 0)
                    {
                        // Waypoints are the stations between the bus and the near station. With
                        // nearIndex 5 and siteNum 3, startIndex is 2 and subList(3, 5) adds
                        // stations 3 and 4. With siteNum 1, startIndex is 4 and no waypoints are
                        // added. With siteNum 10, startIndex is clamped to -1 and stations 0 to 4
                        // are used.
                        int startIndex = Math.max(nearIndex - siteNum, -1);
                        List<LatLonPoint> throughs = new ArrayList<>();
                        if (startIndex != nearIndex && startIndex + 1 != nearIndex)
                        {
                            List<StationInfo> list = routeInfo.getStationInfos().subList(startIndex + 1, nearIndex);
                            for (StationInfo s : list)
                            {
                                // Waypoints and the endpoints use getLatitude and getLongitude,
                                // while detail queries use the Gps getters.
                                throughs.add(new LatLonPoint(s.getLatitude(), s.getLongitude()));
                            }
                        }
                        mapManager.routeSearch(this, IMapManager.RouteSearchType.DRIVE,
                                new LatLonPoint(bus.getCarLat(), bus.getCarLng()),
                                new LatLonPoint(nearStation.getLatitude(), nearStation.getLongitude()),
                                throughs, new MyRouteSearchListener()
                        {
                            @Override
                            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i)
                            {
                                // Hidden first, so a failed or empty search leaves no stale time
                                // shown for this bus.
                                bus.setShowSiteTime(false);
                                List<DrivePath> paths = driveRouteResult != null ? driveRouteResult.getPaths() : null;
                                if (paths != null && paths.size() > 0)
                                {
                                    DrivePath path = paths.get(0);
                                    bus.setShowSiteTime(true);
                                    // The duration is in seconds and is cut to whole minutes. For
                                    // example, 450 s gives 7. Each bus's result triggers its own
                                    // redraw.
                                    bus.setaPartSiteTime((int) (path.getDuration() / 60));
                                    refresh();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Does the same cleanup as the dismiss listener, in case a lookup or request is still pending,
     * then stops the location service that onCreate started.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (!mapLocationCancel)
        {
            mapLocationCancel = true;
        }
        if (cancelable != null)
        {
            cancelable.cancel();
        }
        Intent intent = new Intent(this, GaodeLocationService.class);
        stopService(intent);
    }

    /**
     * The checks are separate ifs on view identity, so each tap matches at most one branch.
     */
    @Override
    public void onClick(View v)
    {
        if (v == collectionBtn)
        {
            collectionIv.startAnimation(AnimUtils.getAnimation(getBaseContext(), R.anim.modal_in));
            if (!loginManager.isLogin())
            {
                // When the user is not logged in, a local "loginAction" broadcast is sent, and the
                // action is not retried after login.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            }
            else
            {
                collection(routeInfo);
            }
        }
        if (v == refreshBtn)
        {
            refreshIv.startAnimation(AnimUtils.getAnimation(getBaseContext(), R.anim.modal_in));
            loadData();
        }
        if (v == directionBtn)
        {
            directionIv.startAnimation(AnimUtils.getAnimation(getBaseContext(), R.anim.modal_in));
            // Any direction other than 1 becomes 1, and 1 becomes 2. The new direction then takes
            // effect through a full reload.
            if (routeInfo.getDirection() == 1)
            {
                routeInfo.setDirection(2);
            }
            else
            {
                routeInfo.setDirection(1);
            }
            loadData();
        }
        if (v == titleBar.getRightTv())
        {
            Intent intent = new Intent(this, ShuttleBusRouteMapActivity.class);
            intent.putExtra("routeInfo", routeInfo);
            startActivity(intent);
        }
        if (ticketBtn == v)
        {
            if (!loginManager.isLogin())
            {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            }
            else
            {
                buyTicket();
            }
        }
        if (intervalBtn == v)
        {
            Intent intent = new Intent(this, ShuttleBusTimetableActivity.class);
            intent.putExtra("routeInfo", routeInfo);
            startActivity(intent);
        }
    }

    /**
     * Requests a ticket for the route and direction, with the direction sent as text, for example
     * "2". On state 1, it fills in the route's names and times on the returned ticket. Use state 3
     * opens the QR code screen with the response's advert URLs, use state 1 opens payment, and any
     * other use state opens nothing.
     */
    private void buyTicket()
    {
        cancelable = busManager.buyTicket(routeInfo.getRouteId(), routeInfo.getDirection() + "", new ICallback<IBuyTicketResponse>()
        {
            @Override
            public void onStart()
            {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception)
            {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IBuyTicketResponse httpResponse)
            {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1)
                {
                    TicketInfo ticketInfo = httpResponse.getTicketInfo();
                    ticketInfo.setLineName(routeInfo.getRouteName());
                    ticketInfo.setLastTime(routeInfo.getLastTime());
                    ticketInfo.setFirstTime(routeInfo.getFirstTime());
                    ticketInfo.setFirstSiteName(routeInfo.getStartStationName());
                    ticketInfo.setLastSiteName(routeInfo.getEndStationName());
                    if (ticketInfo.getUseState() == 3)
                    {
                        Intent intent = new Intent(getBaseContext(), ShuttleBusQrcodeActivity.class);
                        intent.putExtra("ticketInfo", ticketInfo);
                        intent.putExtra("advertUrls", (Serializable) httpResponse.getAdvertUrls());
                        startActivity(intent);
                    }
                    else if (ticketInfo.getUseState() == 1)
                    {
                        Intent intent = new Intent(getBaseContext(), ShuttleTicketPaymentActivity.class);
                        intent.putExtra("ticketInfo", ticketInfo);
                        startActivity(intent);
                    }
                }
                else
                {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Toggles the favourite state of the given route, which is the current routeInfo at the only
     * call site. A removal sends the stored collection id, and an addition sends the route id and
     * direction.
     */
    private void collection(final RouteInfo routeInfo)
    {
        if (routeInfo.isCollection())
        {
            cancelable = busManager.lineCancel(routeInfo.getCollectionId(), new ICallback<ILineCancelResponse>()
            {
                @Override
                public void onStart()
                {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception)
                {
                    T.showShort(getApplicationContext(), R.string.net_error);
                    cancelable = null;
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ILineCancelResponse httpResponse)
                {
                    cancelable = null;
                    loadingDialog.dismiss();
                    if (httpResponse.getState() == 1)
                    {
                        T.showShort(getApplicationContext(), "已取消收藏");
                        // On success, the collection id is cleared and the flag is reset. The same
                        // local broadcast as for adding tells other screens about the change
                        // before this one redraws.
                        routeInfo.setCollectionId("");
                        routeInfo.setCollection(false);
                        Intent intent = new Intent("actionShuttleBusRouteCollection");
                        intent.putExtra("routeInfo", routeInfo);
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
                        refresh();
                    }
                    else
                    {
                        T.showShort(getApplicationContext(), httpResponse.getMsg());
                    }
                }
            });
        }
        else
        {
            cancelable = busManager.lineCollect(routeInfo.getRouteId(), routeInfo.getDirection(), new ICallback<ILineCollectResponse>()
            {
                @Override
                public void onStart()
                {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception)
                {
                    T.showShort(getApplicationContext(), R.string.net_error);
                    cancelable = null;
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ILineCollectResponse httpResponse)
                {
                    cancelable = null;
                    loadingDialog.dismiss();
                    if (httpResponse.getState() == 1)
                    {
                        T.showShort(getApplicationContext(), "收藏成功");
                        // Keeps the server's collection id, so a later tap can remove this
                        // favourite.
                        routeInfo.setCollectionId(httpResponse.getCollectionId());
                        routeInfo.setCollection(true);
                        Intent intent = new Intent("actionShuttleBusRouteCollection");
                        intent.putExtra("routeInfo", routeInfo);
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
                        refresh();
                    }
                    else
                    {
                        T.showShort(getApplicationContext(), httpResponse.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Selects the tapped station and reloads the details there. A station with no buses at it has
     * its arriving buses cleared and shows "正在刷新…" until the answer comes. The loading dialog is
     * shown only when buses are at the station.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //站点列表
        StationInfo stationInfo = stationAdapter.getItem(position);
        int inSize = stationInfo.getInStationBuses().size();
        if (inSize == 0)
        {
            stationInfo.getArriveStationBuses().clear();
            stationInfo.setBusInfoDesc("正在刷新…");
        }
        // The selection chosen here is what the timer's silent refreshes query next.
        stationAdapter.select(position);
        scrollToPosition(position);
        loadRouteInfo(stationInfo.getGpsLatitude(), stationInfo.getGpsLongitude(), inSize > 0);
    }

    /**
     * Scrolls the station list smoothly until the given row is in view.
     */
    private void scrollToPosition(int position)
    {
        int selection = position - 3;
        stationLv.smoothScrollToPosition(position);
    }

    /**
     * The following metadata overrides give this screen no UUID, icon or roles. A name and a
     * description are set.
     */
    @Override
    public UUID getUUID()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return "路线详情";
    }

    @Override
    public String getDescribe()
    {
        return "路线详情";
    }

    @Override
    public int getIconResId()
    {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos()
    {
        return null;
    }

    /**
     * Returning false lets the screen open without login. Favouriting and buying check login
     * themselves in onClick.
     */
    @Override
    public boolean isNeedLogin()
    {
        return false;
    }
}
