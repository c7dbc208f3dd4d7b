/*
 * Shows a paged, pull-to-refresh list of shuttle bus routes near the user, and opens a route's
 * detail screen when one is tapped. Each refresh or load-more goes through loadData. loadData
 * reuses a location saved within the last minute, or else asks the map manager for a fresh fix
 * through loadGps; loadRouteInfo then queries nearby lines for the current page. The shared page
 * counter moves before each query and is rolled back when a load-more fails or returns nothing. A
 * local broadcast keeps the collection flags of listed routes in step with changes made elsewhere.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.IQueryNearLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.adapter.ShuttleBusAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class ShuttleBusFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View                        view;
    /**
     * The managers are fetched from the shared handle when the fragment object is constructed,
     * before any view exists.
     */
    private IDataManager                dataManager    = BisManagerHandle.getInstance().getDataManager();
    private IShuttleBusManager          busManager     = BisManagerHandle.getInstance().getShuttleBusManager();
    private IMapManager                 mapManager     = BisManagerHandle.getInstance().getMapManager();
    private TwinklingRefreshLayout      refreshLayout;
    private ListView                    shuttlebuslist;
    private ShuttleBusAdapter           shuttleBusAdapter;
    private LoadingDialog               loadingDialog;
    /**
     * Handle of the nearby-line query in flight. It is set when a query starts and cleared in both
     * callbacks, so a non-null value means a request may still be running.
     */
    private ICancelable                 cancelable;

    /**
     * One-based page being loaded. Refresh resets it and load-more bumps it before the query, so
     * the callbacks read the page that was asked for.
     */
    private int                         page;
    private RefreshListenerAdapter      listenerAdapter = new RefreshListenerAdapter() {
                                                           @Override
                                                           public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                                                               // A refresh always restarts from the first page, so
                                                               // onSuccess replaces the items rather than appending
                                                               // to them.
                                                               page = 1;
                                                               loadData();
                                                           }
    
                                                           @Override
                                                           public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                                                               // The counter goes up before loading. If the query
                                                               // fails or yields nothing, the callbacks step it
                                                               // back so the next load-more retries the same page;
                                                               // for example, 2 goes back to 1.
                                                               page ++;
                                                               loadData();
                                                           }
                                                       };
    /**
     * True when no location request is waiting. loadGps sets it false and the location callback
     * acts only while it is false, so setting it true on dismiss or destroy makes a late fix be
     * ignored.
     */
    private boolean                     mapLocationCancel = true;
    private BroadcastReceiver           receiver       = new BroadcastReceiver() {
        
                                                           @Override
                                                           public void onReceive(final Context context, final Intent intent) {
                                                               // Reacts to a collection-change broadcast that
                                                               // carries the changed RouteInfo under the
                                                               // "routeInfo" key.
                                                               if ("actionShuttleBusRouteCollection".equals(intent.getAction())) {
                                                                   RouteInfo routeInfo = (RouteInfo) intent.getSerializableExtra("routeInfo");
                                                                   if (routeInfo != null) {
                                                                       for (RouteInfo r : shuttleBusAdapter.getItems()) {
                                                                           // Only the first listed route that equals the
                                                                           // broadcast one and has a different collection flag
                                                                           // is updated. Matching relies on RouteInfo.equals,
                                                                           // and an unchanged flag causes no redraw.
                                                                           if (routeInfo.equals(r) && routeInfo.isCollection() != r.isCollection()) {
                                                                               r.setCollection(routeInfo.isCollection());
                                                                               r.setCollectionId(routeInfo.getCollectionId());
                                                                               shuttleBusAdapter.notifyDataSetChanged();
                                                                               break;
                                                                           }
                                                                       }
                                                                   }
                                                               }
                                                           }
                                                       };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        getArguments();

        view = inflater.inflate(R.layout.fragment_shuttle_bus_list, null);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
        shuttlebuslist = (ListView) view.findViewById(R.id.shuttlebuslist);
        shuttlebuslist.setOnItemClickListener(this);
        // emptyTv is shown whenever the adapter has no items, including before the first query
        // returns.
        shuttlebuslist.setEmptyView(view.findViewById(R.id.emptyTv));
        refreshLayout.setOnRefreshListener(listenerAdapter);
        shuttleBusAdapter = new ShuttleBusAdapter(getContext());
        shuttlebuslist.setAdapter(shuttleBusAdapter);

        // 加载框
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Dismissing the dialog abandons both stages of a load: a pending location fix is
                // ignored and a running query is cancelled.
                if (!mapLocationCancel) {
                    mapLocationCancel = true;
                }
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        // Starting the refresh fires onRefresh and so the first load. It comes after the adapter
        // and the dialog are set up, because the load callbacks use both.
        refreshLayout.startRefresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction("actionShuttleBusRouteCollection");
        // The receiver touches the adapter created above, and it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        return view;
    }

    /**
     * Picks the location source for a load. A fix saved under the shuttleBus keys is reused if it
     * is less than 1000 * 60 ms old: saved 30000 ms ago it is reused, while saved 90000 ms ago a
     * new fix is requested.
     */
    private void loadData() {
        LocationInfo lastLocationInfo = (LocationInfo) dataManager.getSerializable("shuttleBusMyLastLocationInfo");
        long lastLocationTime = dataManager.getLong("shuttleBusMyLastLocationTime");
        if (lastLocationInfo != null && (System.currentTimeMillis() - lastLocationTime < 1000 * 60)) {
            loadRouteInfo(lastLocationInfo.getLatitude(), lastLocationInfo.getLongitude(), false);
        } else {
            loadGps();
        }
    }

    /**
     * Queries nearby lines for the current page, passing the fixed arguments 10000 and 10, and
     * keeps the cancel handle. showLoading only controls whether the dialog is shown and dismissed
     * around the call.
     */
    private void loadRouteInfo(final double latitude, final double longitude, final boolean showLoading) {
        cancelable = busManager.queryNearLine(latitude, longitude, 10000, page, 10, new ICallback<IQueryNearLineResponse>() {
            @Override
            public void onStart() {
                if (showLoading) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                // Cleared before the dialog is dismissed, so its dismiss listener does not cancel
                // a request that has already ended.
                cancelable = null;
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                T.showShort(getContext(), R.string.net_error);
                // Ends whichever indicator started this load: page 1 came from a refresh, later
                // pages from load-more.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onSuccess(final IQueryNearLineResponse httpResponse) {
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }

                cancelable = null;
                if (showLoading) {
                    loadingDialog.dismiss();
                }
                // A state of 1 means the query succeeded; any other state shows the server's
                // message instead.
                if (httpResponse.getState() == 1) {
                    List<RouteInfo> list = httpResponse.getRouteInfos();
                    if (page == 1) {
                        shuttleBusAdapter.setItems(httpResponse.getRouteInfos());
                    } else {
                        shuttleBusAdapter.addItems(httpResponse.getRouteInfos());
                        // An empty later page marks the end of the list, so the counter steps back
                        // and a toast reports that there is no more data.
                        if (list.isEmpty()) {
                            page --;
                            T.showShort(getContext(), "没有更多数据了");
                        }
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                    // Page 1 is never decremented, so the counter stays at least 1.
                    if (page > 1) {
                        page --;
                    }
                }
            }
        });
    }

    /**
     * Requests a fresh fix and caches it with the current time, so loads within the next minute
     * skip GPS.
     */
    private void loadGps() {
        mapLocationCancel = false;
        mapManager.mapLocation(getContext(), new IMapManager.LocationCallback() {
            @Override
            public void onLocationResult(final LocationInfo locationInfo) {
                // Only the first result of a live request is handled; results that arrive after
                // dismiss or destroy are dropped.
                if (!mapLocationCancel) {
                    mapLocationCancel = true;
                    // The location is saved even when it is null, and loadData treats a null saved
                    // location as absent and asks for GPS again.
                    dataManager.save("shuttleBusMyLastLocationInfo", locationInfo);
                    dataManager.save("shuttleBusMyLastLocationTime", System.currentTimeMillis());

                    if (locationInfo != null) {
                        loadRouteInfo(locationInfo.getLatitude(), locationInfo.getLongitude(), false);
                    } else {
                        // Without a fix, the query is still made, using coordinates 0, 0.
                        loadRouteInfo(0, 0, false);
                    }

                }
            }
        });
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending location result from starting a query after the fragment is gone.
        if (!mapLocationCancel) {
            mapLocationCancel = true;
        }
        if (cancelable != null) {
            cancelable.cancel();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        Intent intent = new Intent(getContext(), ShuttleBusRouteDetailActivity.class);
        // The tapped RouteInfo is passed under the same "routeInfo" key that the broadcast
        // receiver reads.
        intent.putExtra("routeInfo", shuttleBusAdapter.getItem(position));
        getActivity().startActivity(intent);

    }

}
