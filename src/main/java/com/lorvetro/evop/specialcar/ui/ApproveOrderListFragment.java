/*
 * Shows a paged list of approval orders of one query type, fetched 10 at a time through the
 * special-car manager. Pull-to-refresh sets page to 1 and the reply replaces the rows; load-more
 * raises page and the reply is appended. A failure or an empty page rolls page back, so the next
 * load-more asks for the same page again. onResume starts the first refresh and reloads page 1 on
 * later resumes, tapping a row opens SpecialApproveActivity for that order, and cancelable holds
 * the pending request so onDestroy can cancel it.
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
import com.lorvetro.evop.framework.specialcar.IOrderCheckQuerysResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.adapter.SpecialUseCarApproverAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * 审批类型的列表
 */

public class ApproveOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Resolved once when the fragment is constructed; every load goes through this manager.
     */
    private ISpecialCarManager specialCarMgr = BisManagerHandle.getInstance().getSpecialCarManager();

    private SpecialUseCarApproverAdapter orderAdapter;

    private ListView orderLv;

    /**
     * Handle of the in-flight query; both reply callbacks set it back to null, so after a reply
     * onDestroy has nothing to cancel.
     */
    private ICancelable cancelable;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * Sent with every query, so a value set through setQueryType applies from the next load on.
     */
    private int queryType = 1;

    /**
     * Zero only until the first load, which onResume uses to choose startRefresh; after that it is
     * the 1-based page last requested. Example: on page 2, load-more sets 3, and an empty reply
     * sets it back to 2.
     */
    private int page;

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Raised before the request; the failure and empty-page paths lower it again so it
            // points at the last page that actually held rows.
            page++;
            loadData();
        }
    };

    private void loadData() {
        // A new request overwrites cancelable without cancelling the earlier one, so only the
        // latest handle is cancelled on destroy.
        cancelable = specialCarMgr.getOrderCheckQuerys(page, 10, queryType, new ICallback<IOrderCheckQuerysResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                // Page 1 means a refresh gesture and any other page means load-more, so the
                // matching animation has to be stopped.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // Undoes the increment from onLoadMore so a retry asks for the same page.
                    page--;
                }
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IOrderCheckQuerysResponse httpResponse) {
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // State 1 is the only value treated as success; any other state shows the server
                // message.
                if (httpResponse.getState() == 1) {
                    List<OrderInfo> orderInfos = httpResponse.getOrderCheckQuerys();
                    if (page == 1) {
                        // A page-1 reply replaces all rows, so rows removed on the server
                        // disappear.
                        orderAdapter.setItems(orderInfos);
                    } else {
                        orderAdapter.addItems(orderInfos);
                        // Nothing was appended, so the page is rolled back and the user is told
                        // there is no more data.
                        if (orderInfos.isEmpty()) {
                            T.showShort(getContext(), "没有更多数据了");
                            page--;
                        }
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                    // Page 1 is not lowered, which keeps page at 1 rather than 0.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    /**
     * @param queryType 查询类型
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the views, the adapter and the refresh listener are all wired
        // here, so onResume's startRefresh reaches onRefresh.
        View view = inflater.inflate(R.layout.fragment_specialcar_order_list, null);

        orderAdapter = new SpecialUseCarApproverAdapter(getContext());
        orderLv = (ListView) view.findViewById(R.id.orderLv);
        // The empty text view is shown by the ListView whenever the adapter holds no rows.
        orderLv.setEmptyView(view.findViewById(R.id.emptyTv));
        orderLv.setAdapter(orderAdapter);
        orderLv.setOnItemClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passing the row object as an extra needs OrderInfo to be Serializable or Parcelable.
        OrderInfo order = orderAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), SpecialApproveActivity.class);
        intent.putExtra("orderInfo", order);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume uses startRefresh, which plays the animation and calls onRefresh;
        // later resumes call loadData directly for page 1, so returning from the approval screen
        // shows current data.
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
        // When the fragment becomes visible again with no rows, it starts a refresh.
        if (!hidden && orderAdapter.getCount() == 0) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * 添加订单
     *
     * @param orderInfo 订单信息
     * @param position  添加到列表的位置
     */
    public void addItem(OrderInfo orderInfo, int position) {
        // Before onCreateView the adapter is null, and the call is then dropped.
        if(orderAdapter != null) {
            orderAdapter.addItem(orderInfo, position);
        }
    }

    /**
     * This reloads the list from page 1, so the reply replaces the rows shown.
     */
    public void refresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a query still pending so its callbacks do not touch the views after the fragment
        // is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
