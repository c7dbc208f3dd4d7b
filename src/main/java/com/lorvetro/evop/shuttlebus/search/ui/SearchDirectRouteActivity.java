/*
 * Lists shuttle routes for a start station passed in the launching intent. With no destination it
 * pages through lines that pass the station. With a destination picked through the map manager it
 * pages through direct lines, and if the first page is empty it falls back to transfer plans.
 * Every load runs through the pull-to-refresh layout: refreshTargetStation posts message 0, the
 * handler starts a refresh, and the listener sets the shared page counter and picks the search by
 * whether targetLocation is set. Each request's ICancelable is kept in cancelable, cleared by its
 * callbacks, and cancelled on dialog dismiss or destroy.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.IMapManager.SelectMapLocationCallback;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.ISearchDirectLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.adapter.RouteAdapter;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusRouteDetailActivity;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.open.utils.Global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass below, which keeps an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SearchDirectRouteActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    private TitleBarView    titleBar;
    /**
     * Start station read from the "stationInfo" extra; it is non-null whenever the views exist,
     * because onCreate finishes before building them otherwise.
     */
    private StationInfo     myStation;
    /**
     * Null means no destination chosen; this decides both which header layout is visible and which
     * search the refresh listener runs.
     */
    private LocationInfo    targetLocation;
    private View            selectTargetLayout, showTargetLayout, clearBtn;
    private TwinklingRefreshLayout refreshLayout;
    private RouteAdapter adapter;
    private ListView            routeLv;
    private TextView            targetTv, descTv;
    private View transferBtn;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the request in flight; every completion callback resets it to null, so a later
     * dismiss or destroy only cancels a request that is still pending.
     */
    private ICancelable cancelable;

    /**
     * Only message 0 is handled, and it starts a refresh; going through a message lets
     * refreshTargetStation delay the reload instead of starting it inline.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                refreshLayout.startRefresh();
                break;
            default:
                break;
            }
        }
    };

    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    /**
     * Both callbacks share the page counter: refresh resets it to 1 and load-more advances it
     * before the request, and the search callbacks roll it back when a later page fails or comes
     * back empty.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Example: after two loads-more page is 3; pulling to refresh sets it to 1, so the
            // callbacks replace the list instead of appending.
            page = 1;
            if (targetLocation == null) {
                searchLine();
                return;
            }

            searchDirectLine();
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            // Example: page 1 is shown, load-more asks for page 2; if page 2 is empty or fails,
            // the callback sets page back to 1 so the next load-more asks for page 2 again.
            ++page;
            if (targetLocation == null) {
                searchLine();
                return;
            }

            searchDirectLine();
        }
    };

    /**
     * One-based page index sent with a fixed page size of 10.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a start station neither the title nor the station id used by every search is
        // available, so the activity finishes before inflating its layout.
        myStation = (StationInfo) getIntent().getSerializableExtra("stationInfo");
        if (myStation == null) {
            T.showShort(getApplicationContext(), "请先选择起始站点");
            finish();
        } else {
            setContentView(R.layout.activity_shuttle_search_direct_route);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(myStation.getStationName());

            selectTargetLayout = findViewById(R.id.selectTargetLayout);
            selectTargetLayout.setOnClickListener(this);
            showTargetLayout = findViewById(R.id.showTargetLayout);
            showTargetLayout.setOnClickListener(this);
            descTv = (TextView) findViewById(R.id.descTv);
            targetTv = (TextView) findViewById(R.id.targetTv);
            clearBtn = findViewById(R.id.clearBtn);
            clearBtn.setOnClickListener(this);

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout );

            refreshLayout.setOnRefreshListener(listenerAdapter);

            transferBtn = findViewById(R.id.transferBtn);
            transferBtn.setOnClickListener(this);

            routeLv = (ListView) findViewById(R.id.routeLv);
            // The empty view appears whenever the adapter holds no items, such as right after a
            // clear or a failed transfer search.
            routeLv.setEmptyView(findViewById(R.id.emptyTv));
            routeLv.setOnItemClickListener(this);
            adapter = new RouteAdapter(this);
            routeLv.setAdapter(adapter);

            // Dismissing the loading dialog cancels whatever request cancelable still points to.
            loadingDialog = new LoadingDialog(this, new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            // Triggers the first load: no destination is set yet, so the immediate refresh runs
            // searchLine.
            refreshTargetStation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callback does not update views of a destroyed activity.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing drops the destination; refreshTargetStation then shows the select prompt and
        // reloads the lines passing the start station.
        if (v == clearBtn) {
            targetLocation = null;
            refreshTargetStation();
            adapter.clear();
        }

        if (v == selectTargetLayout || v == showTargetLayout) {
            // Opens the location search with the current destination preselected; the selection
            // callback stores the result and triggers a reload of direct lines.
            mapManager.searchLocationActivity(this, "目的地", "", targetLocation, 0,
                    new SelectMapLocationCallback() {
                        @Override
                        public void onSelected(LocationInfo locationInfo) {
                            targetLocation = locationInfo;
                            refreshTargetStation();
                        }
                    });

        }

        // Needs a destination; the end station is built from the chosen place's name and
        // coordinates only, with no station id.
        if (transferBtn == v) {
            if (targetLocation == null) {
                T.showShort(getApplicationContext(), "请选择目的地");
            } else {
                Intent intent = new Intent(this, TransferListActivity.class);
                intent.putExtra("startStation", myStation);
                StationInfo endStation = new StationInfo();
                endStation.setStationName(targetLocation.getPoiName());
                endStation.setLatitude(targetLocation.getLatitude());
                endStation.setLongitude(targetLocation.getLongitude());
                intent.putExtra("endStation", endStation);
                startActivity(intent);
            }
        }
    }

    /**
     * Empties the list, swaps between the select prompt and the chosen-destination view, then
     * schedules a refresh: 500 ms later when a destination is set, at once otherwise.
     */
    private void refreshTargetStation() {
        adapter.clear();
        if (targetLocation != null) {
            selectTargetLayout.setVisibility(View.GONE);
            showTargetLayout.setVisibility(View.VISIBLE);
            targetTv.setText(targetLocation.getPoiName());
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            selectTargetLayout.setVisibility(View.VISIBLE);
            showTargetLayout.setVisibility(View.GONE);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Requests one page of 10 lines passing the start station id; the page value at callback time
     * tells whether a refresh or a load-more animation must be finished.
     */
    private void searchLine() {
        cancelable = busManager.searchLine(myStation.getId(), page, 10, new ICallback<ISearchLineResponse>() {

            @Override
            public void onStart() {
                descTv.setText("正在加载经过此站点的路线…");
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                // Page 1 means this was a pull-to-refresh; any other page was a load-more, whose
                // increment is undone so the same page is requested next time.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    --page;
                    refreshLayout.finishLoadmore();
                }
                T.showShort(getApplicationContext(), R.string.net_error);
                descTv.setText("暂时没有经过此站点的路线");
            }

            @Override
            public void onSuccess(ISearchLineResponse httpResponse) {
                descTv.setText("暂时没有经过此站点的路线");
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // State 1 marks success: page 1 replaces the items and later pages append, with an
                // empty later page rolling the counter back and reporting that no more routes
                // exist.
                if (httpResponse.getState() == 1) {
                    List<Serializable> list = httpResponse.getRouteInfos();
                    if (page == 1) {
                        adapter.setItems(list);
                    } else {
                        if (list.isEmpty()) {
                            --page;
                            T.showShort(getApplicationContext(), "没有更多路线了");
                        }
                        adapter.addItems(list);
                    }
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                    // Only a load-more has a page above 1 to undo, so the counter never drops
                    // below 1.
                    if (page > 1) --page;
                }
            }
        });
    }

    /**
     * Sends the destination name and coordinates with the start station id, page and page size 10;
     * the null guard only stops the refresh animation.
     */
    private void searchDirectLine() {
        if (targetLocation == null) {
            T.showShort(getApplicationContext(), "请选择目的地");
            refreshLayout.finishRefreshing();
            return;
        }

        cancelable = busManager.searchDirectLine(targetLocation.getPoiName(), myStation.getId(), targetLocation.getLatitude(),
                targetLocation.getLongitude(), page, 10, new ICallback<ISearchDirectLineResponse>() {

                    @Override
                    public void onStart() {
                        descTv.setText("正在规划乘车路线…");
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        descTv.setText("没有搜索到合适的乘车路线");
                        cancelable = null;
                        if (page == 1) {
                            refreshLayout.finishRefreshing();
                        } else {
                            --page;
                            refreshLayout.finishLoadmore();
                        }
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(ISearchDirectLineResponse httpResponse) {
                        cancelable = null;
                        if (httpResponse.getState() == 1) {
                            List<Serializable> list = httpResponse.getRouteInfos();
                            if (page == 1) {
                                // An empty first page switches to the transfer search and leaves
                                // the refresh animation running; loadTransfers finishes it when
                                // its own request completes.
                                if (list.isEmpty()) {
                                    loadTransfers();
                                } else {
                                    adapter.setItems(list);
                                    descTv.setText("没有搜索到合适的乘车路线");
                                    refreshLayout.finishRefreshing();
                                }
                            } else {
                                // A later page only appends; an empty one rolls the counter back
                                // so the next load-more retries the same page.
                                descTv.setText("没有搜索到合适的乘车路线");
                                refreshLayout.finishLoadmore();
                                if (list.isEmpty()) {
                                    --page;
                                    T.showShort(getApplicationContext(), "没有更多路线了");
                                }
                                adapter.addItems(list);
                            }
                        } else {
                            descTv.setText("没有搜索到合适的乘车路线");
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                            // On an error state the matching animation is finished, and only a
                            // load-more has its page increment undone.
                            if (page == 1) {
                                refreshLayout.finishRefreshing();
                            } else {
                                refreshLayout.finishLoadmore();
                                --page;
                            }
                        }
                    }
                });
    }

    /**
     * Unpaged transfer search between the start station's coordinates and the destination, reached
     * only from a first-page direct search, so every callback finishes refreshing rather than
     * load-more.
     */
    private void loadTransfers() {
        cancelable = busManager.searchTransLine(myStation.getLatitude(), myStation.getLongitude(), targetLocation.getLatitude(),
                targetLocation.getLongitude(), myStation.getId(), targetLocation.getPoiName(), new ICallback<ISearchTransLineResponse>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        cancelable = null;
                        T.showShort(Global.getContext(), R.string.net_error);
                        refreshLayout.finishRefreshing();
                        adapter.setItems(null);
                        descTv.setText("没有搜索到合适的乘车路线");
                    }

                    @Override
                    public void onSuccess(ISearchTransLineResponse httpResponse) {
                        descTv.setText("没有搜索到合适的乘车路线");
                        cancelable = null;
                        refreshLayout.finishRefreshing();
                        if (httpResponse.getState() == 1) {
                            // On success the list is replaced with TransferInfo items, which
                            // onItemClick routes to the transfer detail screen.
                            adapter.setItems(httpResponse.getTransferInfos());
                        } else {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                            adapter.setItems(null);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list holds RouteInfo items from the line searches or TransferInfo items from the
        // transfer fallback, and the item's type picks the detail screen.
        Serializable item = adapter.getItem(position);
        if (item instanceof RouteInfo) {
            RouteInfo routeInfo = (RouteInfo) item;
            Intent intent = new Intent(this, ShuttleBusRouteDetailActivity.class);
            intent.putExtra("routeInfo", routeInfo);
            startActivity(intent);
        }
        if (item instanceof TransferInfo) {
            TransferInfo transferInfo = (TransferInfo) item;
            Intent intent = new Intent(this, TransferDetailsActivity.class);
            // The copy keeps the reordering out of the list returned by getItems; example:
            // clicking position 2 of [A, B, C] sends [C, A, B].
            List<Serializable> list = new ArrayList<>(adapter.getItems());
            // move the clicked transfer to the front of the list
            TransferInfo info = (TransferInfo) list.remove(position);
            list.add(0, info);
            // The cast selects the Serializable overload of putExtra, which a List-typed value
            // would not match; ArrayList itself is Serializable.
            intent.putExtra("transferInfos", (Serializable) list);
            intent.putExtra("startStation", myStation);
            // The end station is built the same way as for the transfer button: name and
            // coordinates of the destination, no id.
            StationInfo endStation = new StationInfo();
            endStation.setStationName(targetLocation.getPoiName());
            endStation.setLatitude(targetLocation.getLatitude());
            endStation.setLongitude(targetLocation.getLongitude());
            intent.putExtra("endStation", endStation);
            startActivity(intent);
        }
    }
}
