/*
 * Lists the transfer plans between a start and a destination station taken from the intent, and
 * opens the detail screen for the tapped plan. onCreate closes the screen if either station is
 * missing; otherwise it starts a pull refresh whose listener runs loadData. That reuses a location
 * cached less than a minute ago or requests a new fix, then loadTransfers asks the shuttle bus
 * manager for plans and fills TransferAdapter. The location cache keys are the same ones the
 * detail screen reads. onDestroy silences a pending location result and cancels an in-flight
 * search.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.open.utils.Global;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on list rows by passing all loaded plans to the detail screen, with the tapped one
 * first.
 */
public class TransferListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private TitleBarView titleBar;

    private TextView startStationTv;

    private TwinklingRefreshLayout refreshLayout;

    private ListView transferLv;

    /**
     * Refresh resets page to 1 and load more advances it by one; both reload through loadData.
     * Load more is switched off in onCreate, so pulls go through onRefresh.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout)
        {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout)
        {
            page += 1;
            loadData();
        }
    };

    /**
     * Handle of the in-flight plan search, cleared by both callbacks, so onDestroy cancels only a
     * pending one.
     */
    private ICancelable cancelable;

    private TransferAdapter adapter;

    private StationInfo startStation;

    private StationInfo endStation;

    private int page;

    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

    /**
     * Set true once a location result has been handled or the screen is destroyed, so later
     * location callbacks are ignored.
     */
    private boolean mapLocationCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.startStation = (StationInfo) this.getIntent().getSerializableExtra("startStation");
        this.endStation = (StationInfo) this.getIntent().getSerializableExtra("endStation");
        // The start station is checked first, so when both are missing only the start message
        // shows; each failing branch finishes before any layout is set.
        if (this.startStation == null)
        {
            T.showShort(getApplicationContext(), "请选择出发站点");
            this.finish();
        }
        else if (this.endStation == null)
        {
            T.showShort(getApplicationContext(), "请选择目的站点");
            this.finish();
        }
        else
        {
            this.setContentView(R.layout.activity_transfer_list);

            this.titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
            this.titleBar.getTitleTv().setText("换乘");

            this.startStationTv = (TextView) this.findViewById(R.id.startStationTv);

            this.refreshLayout = (TwinklingRefreshLayout) this.findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, this.refreshLayout);
            this.refreshLayout.setEnableLoadmore(false);
            this.refreshLayout.setOnRefreshListener(this.listenerAdapter);

            this.transferLv = (ListView) this.findViewById(R.id.transferLv);
            this.transferLv.setEmptyView(this.findViewById(R.id.emptyTv));
            this.transferLv.setOnItemClickListener(this);

            this.adapter = new TransferAdapter(this);
            this.transferLv.setAdapter(this.adapter);

            // startRefresh fires the refresh listener, so the first load takes the same path as a
            // manual pull.
            this.refreshLayout.startRefresh();

            this.refresh();
        }
    }

    private void refresh()
    {
        // Html.fromHtml renders a green arrow between the two names; e.g. stations A and B give "A
        // ➞ B".
        this.startStationTv.setText(Html.fromHtml(
                String.format("%s <font color='#16C939'>➞</font> %s",
                        startStation.getStationName(), endStation.getStationName())));
    }

    private void loadData()
    {
        LocationInfo lastLocationInfo = (LocationInfo) this.dataManager.getSerializable("shuttleBusMyLastLocationInfo");
        long lastLocationTime = this.dataManager.getLong("shuttleBusMyLastLocationTime");
        // A cached location is reused only if it was saved less than 60000 ms (one minute) ago; an
        // older or missing one triggers loadGps.
        if (lastLocationInfo != null && System.currentTimeMillis() - lastLocationTime < 60000L)
        {
            this.loadTransfers(lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude());
        }
        else
        {
            this.loadGps();
        }
    }

    private void loadTransfers(double startLat, double startLng)
    {
        // The query uses both stations' coordinates, the start station id and the destination
        // name; its handle is kept so onDestroy can cancel it.
        this.cancelable = this.busManager.searchTransLine(this.startStation.getLatitude(), this.startStation.getLongitude(),
                this.endStation.getLatitude(), this.endStation.getLongitude(),
                this.startStation.getId(), this.endStation.getStationName(),
                new ICallback<ISearchTransLineResponse>() {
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
                    public void onSuccess(ISearchTransLineResponse httpResponse)
                    {
                        cancelable = null;

                        refreshLayout.finishRefreshing();

                        // A state of 1 is the only value treated as success; any other state shows
                        // the server message and leaves the list as it was.
                        if (httpResponse.getState() == 1)
                        {
                            adapter.setItems(httpResponse.getTransferInfos());
                        }
                        else
                        {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                        }
                    }
                });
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
                    // Flipped first, so a repeated callback or one that arrives after onDestroy
                    // does nothing.
                    mapLocationCancel = true;

                    // The result and the time are cached even when the location is null; the
                    // search then runs with 0,0.
                    dataManager.save("shuttleBusMyLastLocationInfo", locationInfo);
                    dataManager.save("shuttleBusMyLastLocationTime", System.currentTimeMillis());

                    if (locationInfo != null)
                    {
                        loadTransfers(locationInfo.getLatitude(), locationInfo.getLongitude());
                    }
                    else
                    {
                        loadTransfers(0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (!this.mapLocationCancel) this.mapLocationCancel = true;
        if (this.cancelable != null) this.cancelable.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A copy is made so the adapter's own list is untouched while the tapped plan moves to
        // index 0, where the detail pager starts. For example, plans [A, B, C] with C tapped
        // become [C, A, B]. The position equals the adapter index because this list has no header.
        Intent intent = new Intent(this, TransferDetailsActivity.class);
        List<Serializable> transferInfos = new ArrayList<>(this.adapter.getItems());
        TransferInfo transferInfo = (TransferInfo) transferInfos.remove(position);
        transferInfos.add(0, transferInfo);

        // ArrayList is Serializable, so the reordered list travels as one extra under the key the
        // detail screen reads.
        intent.putExtra("transferInfos", (Serializable) transferInfos);
        intent.putExtra("startStation", startStation);
        intent.putExtra("endStation", endStation);

        this.startActivity(intent);
    }

    /**
     * Row adapter that holds plans as Serializable items and casts them back to TransferInfo in
     * binding; it is created with null items and filled through setItems after a search.
     */
    class TransferAdapter extends AbsBaseAdapter<Serializable>
    {
        public TransferAdapter(Context context)
        {
            super(context, null, R.layout.item_transfer_list);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, Serializable item)
        {
            TransferInfo transferInfo = (TransferInfo) item;

            TextView routeNameTv = (TextView) hd.getView(R.id.routeNameTv);
            TextView descTv = (TextView) hd.getView(R.id.descTv);

            StringBuilder routeNameSb = new StringBuilder();
            // Joins route names with a grey "＞" between them and none after the last; e.g. routes
            // "1" and "5" give "1 ＞ 5".
            int length = transferInfo.getRouteInfos().size();
            for (int i = 0; i < length; i++)
            {
                TransferRouteInfo routeInfo = (TransferRouteInfo) transferInfo.getRouteInfos().get(i);
                routeNameSb.append(routeInfo.getRouteName());
                if (i < length - 1)
                {
                    routeNameSb.append("<font color='#aaaaaa'> ＞ </font>");
                }
            }

            routeNameTv.setText(Html.fromHtml(routeNameSb.toString()));

            // Uses the locale's number format, limited to two fraction digits; in an English
            // locale 860 gives "860m" and 2500 gives "2.5km".
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            double mileage = transferInfo.getMileage();
            String distanceStr = null;
            if (mileage < 1000)
            {
                distanceStr = format.format(mileage) + "m";
            }
            else
            {
                distanceStr = format.format(mileage / 1000.00) + "km";
            }

            String timeStr = null;
            // The use time is read as minutes: 45 gives "45分钟", 90 gives "1小时30分钟", and 120 drops
            // the zero minutes to give "2小时".
            int time = transferInfo.getUseTime();
            if (time < 60)
            {
                timeStr = time + "分钟";
            }
            else
            {
                int hour = time / 60;
                int min = time % 60;
                if (min > 0)
                {
                    timeStr = hour + "小时" + min + "分钟";
                }
                else
                {
                    timeStr = hour + "小时";
                }
            }

            // Produces a row line such as "1小时30分钟 - 2.5km - 12站".
            descTv.setText(String.format("%s - %s - %s站", timeStr, distanceStr, transferInfo.getTotalSite()));
        }
    }
}
