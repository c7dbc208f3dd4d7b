/*
 * Shows a paged list of the driver's orders, filtered by queryType, with pull-to-refresh and
 * load-more. The refresh listener sets page and calls loadData, which asks for 10 orders per page.
 * Page 1 replaces the list and later pages are appended, with page stepped back whenever a later
 * page fails or comes back empty. When queryType is 3, creating the view also asks the server for
 * an order id; if a non-zero id comes back, the user is offered to open that order in
 * DriverStartServiceActivity. Tapping a row opens the order's trip screen in driver mode.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IDriverGetOrderIdResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQueryResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQuerysResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.adapter.DriverOrderListAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * 司机端订单列表页
 */
public class DriverOrdersListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Current page number: 0 until the first load, 1 after a refresh, and raised by one for each
     * load-more.
     */
    private int page;
    private ListView ordertakeLv;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the pending order-id lookup or order query, set to null when either finishes.
     */
    private ICancelable cancelable;
    /**
     * Handle of the latest list request only, since each loadData call replaces it.
     */
    private ICancelable listCancelable;
    private ISpecialCarManager specialCarMgr = BisManagerHandle.getInstance().getSpecialCarManager();
    /**
     * Must be set before onCreateView, which passes it to the adapter and checks it for the
     * unfinished-order lookup.
     */
    private int queryType;
    private DriverOrderListAdapter adapter;

    private void loadData() {
        listCancelable = specialCarMgr.orderQuerys(page, 10, queryType, new ICallback<IOrderQuerysResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                // A failed first page just ends the refresh. A failed later page also steps page
                // back, so the next load-more asks for the same page again.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onSuccess(IOrderQuerysResponse iOrderQuerysResponse) {
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                if (iOrderQuerysResponse.getState() == 1) {
                    List<OrderInfo> list = iOrderQuerysResponse.getOrderInfos();
                    // Page 1 replaces the adapter's rows and a later page is appended. An empty
                    // later page steps page back and tells the user there are no more orders.
                    if (page == 1) {
                        adapter.setItems(list);
                    } else {
                        if (list.isEmpty()) {
                            page--;
                            T.showShort(getActivity(), "没有更多订单了");

                        } else {
                            adapter.addItems(list);
                        }
                    }
                } else {
                    T.showShort(getActivity(), iOrderQuerysResponse.getMsg());
                    // A rejected reply also steps a later page back, while page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // Pull-to-refresh always restarts from page 1, which makes loadData replace the list.
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            loadData();
        }
    };

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_driver_orders_list, null);
        adapter = new DriverOrderListAdapter(getActivity(), queryType);
        ordertakeLv = (ListView) view.findViewById(R.id.ordertakeLv);
        ordertakeLv.setEmptyView(view.findViewById(R.id.emptyTv));
        ordertakeLv.setOnItemClickListener(this);
        ordertakeLv.setAdapter(adapter);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        loadingDialog = new LoadingDialog(getContext());
        // Only a list created with query type 3 checks for an order the driver has not finished.
        if (queryType == 3) {
            driverGetOrderId();
        }
        return view;
    }

    private void driverGetOrderId() {
        cancelable = specialCarMgr.driverGetOrderId(new ICallback<IDriverGetOrderIdResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
            }

            @Override
            public void onSuccess(IDriverGetOrderIdResponse iDriverGetOrderIdResponse) {
                cancelable = null;
                if (iDriverGetOrderIdResponse.getState() == 1) {
                    final int orderId = iDriverGetOrderIdResponse.getDriverGetOrderId();
                    // An id of 0 means there is no unfinished order, so no dialog is shown.
                    if (orderId != 0) {
                        new ConfirmDialog(getContext()).showDialog("司机服务", "您有未完成订单，现在要去完成吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 查询订单
                                takeOrder(orderId);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches the full order by id and opens DriverStartServiceActivity. If the reply carries no
     * order, the activity still starts, just without the "orderInfo" extra.
     */
    private void takeOrder(final int orderId) {
        cancelable = specialCarMgr.orderQuery(orderId, new ICallback<IOrderQueryResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                T.showShort(getContext(), R.string.net_error);
                cancelable = null;
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IOrderQueryResponse iOrderQueryResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (iOrderQueryResponse.getState() == 1) {
                    OrderInfo orderInfo = iOrderQueryResponse.getOrderInfo();
                    Intent intent = new Intent(getActivity(), DriverStartServiceActivity.class);
                    if (orderInfo != null) {
                        intent.putExtra("orderInfo", orderInfo);
                    }
                    startActivity(intent);
                } else {
                    T.showShort(getContext(), iOrderQueryResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, page is still 0, so the refresh layout's refresh is started and its
        // listener loads page 1. Later resumes reset page to 1 and reload directly.
        if (page == 0) {
            refreshLayout.startRefresh();
        } else {
            page = 1;
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible with no rows, a refresh is triggered; a list that
        // already has rows is left as it is.
        if (!hidden && adapter.getCount() == 0) {
            refreshLayout.startRefresh();
        }
    }

    public void addItem(OrderInfo orderInfo, int position) {
        // The adapter exists only after onCreateView, so an order added before that is dropped.
        if (adapter != null) {
            adapter.addItem(orderInfo, position);
        }
    }

    /**
     * Reloads the current page without resetting it, so after a load-more the result is appended
     * rather than replacing the list.
     */
    public void refresh(){
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A lookup or list load still pending is cancelled, so no callback reaches a detached
        // fragment.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (listCancelable != null) {
            listCancelable.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the trip screen with the tapped order and the isDriver flag set to true. A null
        // item does nothing.
        OrderInfo orderInfo = adapter.getItem(position);
        if (orderInfo != null) {
            Intent intent = new Intent(getActivity(), SpecialMyTripActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("isDriver", true);
            startActivity(intent);
        }
    }
}
