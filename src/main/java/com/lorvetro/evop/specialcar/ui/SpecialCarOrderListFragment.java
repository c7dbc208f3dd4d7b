/*
 * Lists special-car orders of one query type in pages of 10, with a TwinklingRefreshLayout for
 * pull-to-refresh and load-more. The page field drives the flow: refresh sets it to 1, load-more
 * increments it, and loadData sends it with queryType to orderQuerys. The callback reads page to
 * pick which spinner to stop and whether to replace or append items. It rolls page back when a
 * later page fails or comes back empty. Tapping an order opens SpecialMyTripActivity with the
 * order in the "orderInfo" extra, and a pending request is cancelled in onDestroy.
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
import com.lorvetro.evop.framework.specialcar.IOrderQuerysResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.adapter.SpecialOrderAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class SpecialCarOrderListFragment extends BaseFragment implements AdapterView
        .OnItemClickListener {

    private ISpecialCarManager specialCarMgr = BisManagerHandle
            .getInstance().getSpecialCarManager();
    private ListView orderLv;
    private TwinklingRefreshLayout refreshLayout;
    private SpecialOrderAdapter orderAdapter;
    /**
     * Set by the host activity before the fragment is added; stays 1 if never set.
     */
    private int queryType = 1;
    /**
     * 0 means nothing has loaded yet; onResume uses this to choose an animated refresh over a
     * direct reload.
     */
    private int page;
    private ICancelable cancelable;
    /**
     * Both callbacks change page before loading, so loadData always requests the updated value.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page += 1;
            loadData();
        }
    };

    private void loadData() {
        // Page size is fixed at 10, and only the most recent request handle is kept in cancelable.
        cancelable = specialCarMgr.orderQuerys(page, 10, queryType,
                new ICallback<IOrderQuerysResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        cancelable = null;
                        // A failed page 1 just stops the refresh spinner and keeps the current
                        // list. For later pages the counter steps back. Example: page 3 fails,
                        // page becomes 2, and the next load-more asks for 3 again.
                        if (page == 1) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(IOrderQuerysResponse httpResponse) {
                        cancelable = null;
                        // The spinner to stop is chosen from page, so page must not change between
                        // the request and its reply.
                        if (page == 1) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        if (httpResponse.getState() == 1) {
                            List<OrderInfo> list = httpResponse.getOrderInfos();
                            // Page 1 replaces the whole list, even when the list is empty. Later
                            // pages are appended, and an empty later page is undone so the same
                            // number is requested next time.
                            if (page == 1) {
                                orderAdapter.setItems(list);
                            } else {
                                if (list.isEmpty()) {
                                    page--;
                                    T.showShort(getActivity(), "没有更多订单了");
                                } else {
                                    orderAdapter.addItems(list);
                                }
                            }
                        } else {
                            T.showShort(getActivity(), httpResponse.getMsg());
                            // After a non-1 state, page 1 stays at 1, since it is already the
                            // lowest page.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_specialcar_order_list, null);
        orderAdapter = new SpecialOrderAdapter(getContext());
        orderLv = (ListView) view.findViewById(R.id.orderLv);
        // The empty view appears whenever the adapter holds no items.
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
        OrderInfo order = orderAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), SpecialMyTripActivity.class);
        // The same "orderInfo" key is read by SpecialApproveActivity for its order.
        intent.putExtra("orderInfo", order);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts the layout's refresh animation, whose refresh callback sets page
        // to 1 and loads. Later resumes reload page 1 directly without the animation, replacing
        // any appended pages.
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
        if (!hidden) {
            // When the fragment becomes visible with no items, a refresh is started; a list that
            // has items is left as it is.
            if (orderAdapter.getCount() == 0) {
                refreshLayout.startRefresh();
            }
        }
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void addItem(OrderInfo orderInfo, int position) {
        if (orderAdapter != null) {
            orderAdapter.addItem(orderInfo, position);
        }
    }


    /**
     * Reuses the current page value: with page 1 the list is replaced, and with a higher page the
     * results take the append path.
     */
    public void refresh() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request still in flight is cancelled, since each callback clears the field once
        // its request ends.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
