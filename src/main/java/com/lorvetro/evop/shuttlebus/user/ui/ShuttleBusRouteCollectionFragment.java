/*
 * Lists the user's collected shuttle routes near their location, ten per page, with pull to
 * refresh and load more. Pull to refresh resets the page to 1 and load more advances it. Both go
 * through loadData, which reuses a location cached within the last minute or asks for a new fix
 * via loadGps. Either path ends in loadRouteInfo, whose callbacks finish the matching refresh
 * indicator and undo the page step when a page fails or comes back empty. The fields cancelable
 * and mapLocationCancel let the loading dialog and onDestroy drop pending work.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.shuttlebus.IQueryMyCollectLineResponse;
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

public class ShuttleBusRouteCollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener {
  private TextView                  emptyTextView;
  private ListView                  shuttlebuslist;
  private ShuttleBusAdapter         shuttleBusAdapter;
  private TwinklingRefreshLayout    refreshLayout;
  private IDataManager              dataManager          = BisManagerHandle.getInstance().getDataManager();
  private IShuttleBusManager        busManager           = BisManagerHandle.getInstance().getShuttleBusManager();
  private IMapManager               mapManager           = BisManagerHandle.getInstance().getMapManager();
  /**
   * One-based page index. It is set to 1 on refresh and advanced before load more. The callbacks
   * step it back when a later page fails or is empty, so the next load more asks for the same page
   * again.
   */
  private int                       page;
  private RefreshListenerAdapter    listenerAdapter      = new RefreshListenerAdapter() {
                                                           @Override
                                                           public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                                                             page = 1;
                                                             loadData();
                                                           }

                                                           @Override
                                                           public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                                                             page++;
                                                             loadData();
                                                           }
                                                         };
  private ICancelable               cancelable;
  private LoadingDialog             loadingDialog;
  /**
   * True while no location result is awaited. loadGps sets it to false, and its callback acts only
   * while it is still false. Dismissing the dialog or destroying the fragment sets it back to
   * true, so a late location result is ignored.
   */
  private boolean                   mapLocationCancel    = true;
  private View                      view;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    getArguments();

    view = inflater.inflate(R.layout.fragment_shuttle_bus_list, null);
    refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
    //设置刷新样式
    TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
    emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
    emptyTextView.setText("暂无收藏路线");
    shuttlebuslist = (ListView) view.findViewById(R.id.shuttlebuslist);
    shuttlebuslist.setOnItemClickListener(this);
    shuttlebuslist.setEmptyView(view.findViewById(R.id.emptyTv));
    refreshLayout.setOnRefreshListener(listenerAdapter);
    shuttleBusAdapter = new ShuttleBusAdapter(getContext(), true);
    shuttlebuslist.setAdapter(shuttleBusAdapter);
    // Dismissing the dialog drops any pending location result and cancels the route query.
    loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (!mapLocationCancel) {
          mapLocationCancel = true;
        }
        if (cancelable != null) {
          cancelable.cancel();
        }
      }
    });
    //开始自动刷新
    refreshLayout.startRefresh();
    return view;
  }

  private void loadData() {
    LocationInfo lastShuttleBusLocationInfo = (LocationInfo) dataManager.getSerializable("shuttleBusMyLastLocationInfo");
    long lastShuttleBusLocationTime = dataManager.getLong("shuttleBusMyLastLocationTime");
    // A location saved less than 60000 ms ago is reused. One stored 45 s earlier gives 45000 <
    // 60000 and goes straight to the query; one stored 61 s earlier triggers a fresh fix.
    if (lastShuttleBusLocationInfo != null && (System.currentTimeMillis() - lastShuttleBusLocationTime) < 60000L) {
      loadRouteInfo(lastShuttleBusLocationInfo.getLatitude(), lastShuttleBusLocationInfo.getLongitude(), false);
    } else {
      loadGps();
    }
  }

  /**
   * Requests the current page, 10 routes per page, around the given point. Both callers here pass
   * showLoading as false, so only the refresh layout's own indicator is involved.
   */
  private void loadRouteInfo(final double latitude, final double longitude, final boolean showLoading) {
    cancelable = busManager.queryMyCollectLine(latitude, longitude, page, 10, new ICallback<IQueryMyCollectLineResponse>() {

      @Override
      public void onStart() {
        if (showLoading) {
          loadingDialog.show();
        }
      }

      @Override
      public void onFailure(Exception exception) {
        cancelable = null;
        if (showLoading) {
          loadingDialog.dismiss();
        }
        T.showShort(getContext(), R.string.net_error);
        // Page 1 means pull to refresh and any higher page means load more, so the matching
        // indicator is finished. A failed load more also rolls the page back, for example from 3
        // to 2, so the next attempt requests page 3 again.
        if (page == 1) {
          refreshLayout.finishRefreshing();
        } else {
          refreshLayout.finishLoadmore();
          page--;
        }
      }

      @Override
      public void onSuccess(IQueryMyCollectLineResponse httpResponse) {
        if (page == 1) {
          refreshLayout.finishRefreshing();
        } else {
          refreshLayout.finishLoadmore();
        }
        cancelable = null;
        if (showLoading) {
          loadingDialog.dismiss();
        }
        if (httpResponse.getState() == 1) {
          List<RouteInfo> list = httpResponse.getRouteInfos();
          // Page 1 replaces the adapter's items and later pages append to them. An empty later
          // page marks the end, so the step is undone and a no-more-data toast is shown.
          if (page == 1) {
            shuttleBusAdapter.setItems(httpResponse.getRouteInfos());
          } else {
            shuttleBusAdapter.addItems(httpResponse.getRouteInfos());
            if (list.isEmpty()) {
              page--;
              T.showShort(getContext(), "没有更多数据了");
            }
          }
        } else {
          // A non-success state shows the server's message and undoes a load-more step, while page
          // 1 is left as it is.
          T.showShort(getContext(), httpResponse.getMsg());
          if (page > 1) {
            page--;
          }
        }
      }
    });
  }


  /**
   * Asks for a location fix and stores it with the current time, even when it is null, so loadData
   * can reuse it for up to a minute.
   */
  private void loadGps() {
    mapLocationCancel = false;
    mapManager.mapLocation(getContext(), new IMapManager.LocationCallback() {
      @Override
      public void onLocationResult(LocationInfo locationInfo) {
        if (!mapLocationCancel) {
          mapLocationCancel = true;
          //记录最后一次定位信息
          dataManager.save("shuttleBusMyLastLocationInfo", locationInfo);
          dataManager.save("shuttleBusMyLastLocationTime", System.currentTimeMillis());
          if (locationInfo != null) {
            loadRouteInfo(locationInfo.getLatitude(), locationInfo.getLongitude(), false);
          } else {
            // Without a location the query still runs, using coordinates 0, 0.
            loadRouteInfo(0, 0, false);
          }
        }
      }
    });
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Marks any pending location result as unwanted and aborts a route query still in flight.
    if (!mapLocationCancel) {
      mapLocationCancel = true;
    }
    if (cancelable != null) {
      cancelable.cancel();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(getContext(), ShuttleBusRouteDetailActivity.class);
    // The tapped RouteInfo, taken from the adapter by position, goes to the detail screen as the
    // routeInfo extra.
    intent.putExtra("routeInfo", shuttleBusAdapter.getItem(position));
    getActivity().startActivity(intent);
  }
}
