/*
 * Shows the detail of one transfer plan chosen from a list passed in the intent, as a swipeable
 * pager of plans above a list of stations framed by two walking legs. Selecting a page stores that
 * plan as currentTransferInfo and starts a pull refresh, whose listener calls loadData; that
 * reuses a cached location under a minute old or asks the map manager for a fresh fix, which it
 * caches. searchTransLineDetail then asks the shuttle bus manager for the plan's stations. On
 * success addWalkStation fills the list header with the walk from the cached location to the start
 * station, and the footer with the walk from the last listed station to the destination. The
 * location guard flag and the pending request handle are shared with onDestroy, which silences the
 * one and cancels the other.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.amap.MyRouteSearchListener;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.search.adapter.TransferPagerAdapter;
import com.lorvetro.evop.shuttlebus.search.adapter.TransferStationAdapter;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.open.utils.Global;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import top.baselitch.widget.bannerholder.HolderAttr;
import top.baselitch.widget.bannerholder.PageHolderView;

/**
 * 换乘详情
 */
public class TransferDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
    private TitleBarView titleBar;

    private ListView transferLv;

    private StationInfo startStation;

    private StationInfo endStation;

    private TextView startStationNameTv;

    private TextView startDescTv;

    private View startNavBtn;

    private TextView endStationNameTv;

    private TextView endDescTv;

    private View endNavBtn;

    /**
     * Shared by both walking legs to print kilometre distances; it is built without a pattern of
     * its own, so its digits follow the default locale's pattern.
     */
    private DecimalFormat df = new DecimalFormat();

    private TransferStationAdapter stationAdapter;

    /**
     * Header and footer are empty wrappers added to the list once in onCreate; addWalkStation
     * inflates the walk rows into them on the first successful load, so the list's header and
     * footer views stay the same while their content is refilled.
     */
    private FrameLayout headerLayout;

    private FrameLayout footerLayout;

    private List<TransferInfo> transferInfos;

    private PageHolderView holderView;

    /**
     * The plan of the selected pager page; it stays null until onPageSelected runs, and while it
     * is null a refresh only stops the spinner without querying.
     */
    private TransferInfo currentTransferInfo;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * Every pull to refresh, including the one started from onPageSelected, reloads the detail of
     * the current plan.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout)
        {
            loadData();
        }
    };

    /**
     * Handle of the in-flight detail request; both callbacks clear it, so onDestroy cancels only a
     * request that is still pending.
     */
    private ICancelable cancelable;

    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

    /**
     * Set true once a location result has been handled or the screen is destroyed, so later
     * location callbacks are ignored.
     */
    private boolean mapLocationCancel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The intent carries the plan list built by the list screen; a null or empty list shows a
        // toast and closes the screen before any view is set up.
        this.transferInfos = (List<TransferInfo>) this.getIntent().getSerializableExtra("transferInfos");
        if (this.transferInfos != null && !this.transferInfos.isEmpty())
        {
            this.startStation = (StationInfo) this.getIntent().getSerializableExtra("startStation");
            this.endStation = (StationInfo) this.getIntent().getSerializableExtra("endStation");

            this.setContentView(R.layout.activity_transfer_details);

            this.titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
            this.titleBar.getTitleTv().setText("路线详情");

            this.holderView = (PageHolderView) this.findViewById(R.id.holderView);
            this.createHolderViewData();

            this.refreshLayout = (TwinklingRefreshLayout) this.findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, this.refreshLayout);
            // Only pull-down refresh is used on this screen; load more stays off.
            this.refreshLayout.setEnableLoadmore(false);
            this.refreshLayout.setOnRefreshListener(this.listenerAdapter);

            this.headerLayout = new FrameLayout(this);
            this.footerLayout = new FrameLayout(this);

            this.transferLv = (ListView) this.findViewById(R.id.transferLv);
            this.transferLv.setEmptyView(this.findViewById(R.id.emptyTv));
            this.transferLv.addHeaderView(this.headerLayout);
            this.transferLv.addFooterView(this.footerLayout);
            this.stationAdapter = new TransferStationAdapter(this);
            this.transferLv.setAdapter(this.stationAdapter);
        }
        else
        {
            T.showShort(getApplicationContext(), "换乘数据不能为空");
            this.finish();
        }
    }

    private void createHolderViewData()
    {
        // Reads the pager's attribute builder, registers this activity as page listener and writes
        // the builder back, then sets an adapter over the same plan list that onPageSelected
        // indexes, so page positions and list indexes match.
        HolderAttr.Builder builder = this.holderView.getHolerAttr();
        builder.setOnPageChangeListener(this);
        this.holderView.setHolerAttr(builder);
        this.holderView.setAdapter(new TransferPagerAdapter(this, this.transferInfos));
    }

    private void loadData()
    {
        // Uses the same cache keys that loadGps writes. A location is reused only if it was saved
        // less than 60000 ms (one minute) ago: saved 45 s ago it is reused, saved 90 s ago a new
        // fix is requested.
        LocationInfo lastLocationInfo = (LocationInfo) this.dataManager.getSerializable("shuttleBusMyLastLocationInfo");
        long lastLocationTime = this.dataManager.getLong("shuttleBusMyLastLocationTime");
        if (lastLocationInfo != null && System.currentTimeMillis() - lastLocationTime < 60000L)
        {
            this.searchTransLineDetail(lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude());
        }
        else
        {
            this.loadGps();
        }
    }

    private void searchTransLineDetail(double startLat, double startLng)
    {
        // Nothing can be queried before a page has been selected, so the refresh is simply ended.
        if (this.currentTransferInfo == null)
        {
            this.refreshLayout.finishRefreshing();
        }
        else
        {
            // Sends the caller's position as the start, the destination station's coordinates and
            // name, the start station id and the selected plan's list id; the returned handle is
            // kept for onDestroy.
            this.cancelable = this.busManager.searchTransLineDetail(startLat, startLng,
                    this.endStation.getLatitude(), this.endStation.getLongitude(),
                    this.startStation.getId(), this.endStation.getStationName(),
                    this.currentTransferInfo.getListId(), new ICallback<ISearchTransLineDetailResponse>() {
                        @Override
                        public void onStart()
                        {

                        }

                        @Override
                        public void onFailure(Exception exception)
                        {
                            cancelable = null;

                            refreshLayout.finishRefreshing();

                            T.showShort(Global.getContext(), R.string.net_error);
                        }

                        @Override
                        public void onSuccess(ISearchTransLineDetailResponse httpResponse)
                        {
                            cancelable = null;

                            refreshLayout.finishRefreshing();

                            // A state of 1 is the only value treated as success; any other state
                            // shows the server's message and leaves the current stations in place.
                            if (httpResponse.getState() == 1)
                            {
                                // The adapter gets the returned plan and its stations before
                                // addWalkStation runs, because the footer leg reads the adapter's
                                // last item.
                                stationAdapter.setCurrentTransferInfo(httpResponse.getTransferInfo());
                                stationAdapter.setItems(httpResponse.getTransferInfo().getStationInfos());
                                addWalkStation();
                            }
                            else
                            {
                                T.showShort(Global.getContext(), httpResponse.getMsg());
                            }
                        }
                    });
        }
    }

    private void addWalkStation()
    {
        // Rows are inflated only on the first successful load; later loads reuse the same views
        // and just refresh their text and listeners.
        if (this.headerLayout.getChildCount() == 0)
        {
            getLayoutInflater().inflate(R.layout.item_transfer_detail_walk_start_station, headerLayout);
            this.startStationNameTv = (TextView) this.headerLayout.findViewById(R.id.stationNameTv);
            this.startDescTv = (TextView) this.headerLayout.findViewById(R.id.descTv);
            this.startNavBtn = this.headerLayout.findViewById(R.id.navigationBtn);
            this.startDescTv.setText("");
        }

        // The start leg begins at the last cached fix, read from the same store that loadData and
        // loadGps use.
        final LocationInfo lastLocationInfo = (LocationInfo) dataManager.getSerializable("shuttleBusMyLastLocationInfo");
        // Opens walking navigation from that fix to the start station; the listener is replaced on
        // every load so it captures the current fix.
        this.startNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mapManager.route(TransferDetailsActivity.this,
                        lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude(), lastLocationInfo.getPoiName(),
                        startStation.getLatitude(), startStation.getLongitude(), startStation.getStationName(),
                        IMapManager.RouteSearchType.WALK);
            }
        });
        this.startStationNameTv.setText(lastLocationInfo.getPoiName());
        // Runs an asynchronous walk route search. The navigation button is shown only when at
        // least one path comes back; otherwise the description is cleared and the button hidden.
        this.mapManager.routeSearch(getApplicationContext(), IMapManager.RouteSearchType.WALK,
                new LatLonPoint(lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude()),
                new LatLonPoint(this.startStation.getLatitude(), this.startStation.getLongitude()),
                new MyRouteSearchListener() {
                    @Override
                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i)
                    {
                        // A null result becomes an empty list so that one size check covers both
                        // cases; only the first path is used.
                        List<WalkPath> walkPaths = walkRouteResult != null ? walkRouteResult.getPaths() : new ArrayList<WalkPath>();
                        if (walkPaths.size() > 0)
                        {
                            WalkPath walkPath = walkPaths.get(0);
                            calculationWalkTime(df, walkPath, startDescTv);

                            startNavBtn.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            startDescTv.setText("");
                            startNavBtn.setVisibility(View.GONE);
                        }
                    }
                });

        if (this.footerLayout.getChildCount() == 0)
        {
            getLayoutInflater().inflate(R.layout.item_transfer_detail_walk_end_station, footerLayout);
            this.endStationNameTv = (TextView) this.footerLayout.findViewById(R.id.stationNameTv);
            this.endDescTv = (TextView) this.footerLayout.findViewById(R.id.descTv);
            this.endNavBtn = this.footerLayout.findViewById(R.id.navigationBtn);
            this.endDescTv.setText("");
        }

        // The last station of the just-loaded list is where the ride ends, so the second walking
        // leg runs from it to the destination.
        final StationInfo lastStation = this.stationAdapter.getItem(this.stationAdapter.getCount() - 1);
        this.endNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mapManager.route(TransferDetailsActivity.this,
                        lastStation.getLatitude(),lastStation.getLongitude(), lastStation.getStationName(),
                        endStation.getLatitude(), endStation.getLongitude(), endStation.getStationName(),
                        IMapManager.RouteSearchType.WALK);
            }
        });
        this.endStationNameTv.setText(this.endStation.getStationName());
        this.mapManager.routeSearch(getApplicationContext(), IMapManager.RouteSearchType.WALK,
                new LatLonPoint(lastStation.getLatitude(),lastStation.getLongitude()),
                new LatLonPoint(this.endStation.getLatitude(),this.endStation.getLongitude()),
                new MyRouteSearchListener() {
                    @Override
                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i)
                    {
                        List<WalkPath> walkPaths = walkRouteResult != null ? walkRouteResult.getPaths() : new ArrayList<WalkPath>();
                        if (walkPaths.size() > 0)
                        {
                            WalkPath walkPath = walkPaths.get(0);
                            calculationWalkTime(df, walkPath, endDescTv);

                            endNavBtn.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            endDescTv.setText("");
                            endNavBtn.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Writes "步行<distance>  约<time>" for one walking path. Distances under 1000 keep the raw
     * double with an "m" suffix, e.g. 850.0 gives "850.0m"; larger ones are divided by 1000,
     * formatted by df and given a "km" suffix.
     */
    private void calculationWalkTime(DecimalFormat df, WalkPath walkPath, TextView descTv)
    {
        double distance = walkPath.getDistance();
        String distanceStr = distance + "m";
        if (distance >= 1000)
        {
            distanceStr = df.format(distance / 1000.00) + "km";
        }
        // Integer division by 60 turns the path duration from seconds into whole minutes and drops
        // the remainder. For example, 8130 s gives 135 minutes, which the branch below splits into
        // "2小时15分钟"; under 60 minutes only minutes are shown, e.g. "12分钟".
        long timeCost = walkPath.getDuration() / 60;
        String timeCostStr = timeCost + "分钟";
        if (timeCost >= 60)
        {
            int hour = (int)(timeCost / 60);
            long min = timeCost % 60;
            timeCostStr = hour + "小时" + min + "分钟";
        }

        descTv.setText(String.format("步行%s  约%s", distanceStr, timeCostStr));
    }

    private void loadGps()
    {
        // Cleared before each request so that the first result of this request is handled.
        this.mapLocationCancel = false;

        this.mapManager.mapLocation(this, new IMapManager.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfo locationInfo)
            {
                if (!mapLocationCancel)
                {
                    // Flipped first, so a second callback for the same request, or one that
                    // arrives after onDestroy, does nothing.
                    mapLocationCancel = true;

                    // The result and the time are cached even when the location is null; next time
                    // the null fails the check in loadData and a new fix is requested. This search
                    // then goes on with 0,0 as the start.
                    dataManager.save("shuttleBusMyLastLocationInfo", locationInfo);
                    dataManager.save("shuttleBusMyLastLocationTime", System.currentTimeMillis());

                    if (locationInfo != null)
                    {
                        searchTransLineDetail(locationInfo.getLatitude(), locationInfo.getLongitude());
                    }
                    else
                    {
                        searchTransLineDetail(0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops a pending location result from starting a search, and cancels a detail request
        // that is still in flight.
        if (!this.mapLocationCancel) this.mapLocationCancel = true;
        if (this.cancelable != null) this.cancelable.cancel();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The pager adapter was given this same list, so the page position indexes the plan
        // directly; starting the refresh runs the listener that loads that plan's stations.
        this.currentTransferInfo = this.transferInfos.get(position);
        this.refreshLayout.startRefresh();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
