/*
 * Lists the user's logistics orders for one status, read from the fragment arguments, in pages of
 * 10 loaded from the logistics manager. Pull-to-refresh sets page to 1 and replaces the list,
 * while load-more increments page and appends. Each callback reads the current page to decide
 * which indicator to close and whether to step page back. Tapping a row opens
 * LogisticsOrderDetailActivity with that order.
 */
package com.lorvetro.evop.logistics.ui;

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
import com.lorvetro.evop.framework.logistics.IHistoryOrderQueryResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.logistics.adapter.LogisticsOrderManageAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class LogisticsOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    private TwinklingRefreshLayout refreshLayout;
    private ListView orderLv;
    private LogisticsOrderManageAdapter adapter;
    private ICancelable cancelable;
    /**
     * The last page requested. It is 0 until the first refresh sets it to 1, and it moves back by
     * one whenever a load-more fails or returns nothing, so the next load-more asks for the same
     * page again.
     */
    private int page = 0;
    private int status = 0;
    /**
     * Both handlers change the shared page and then call orderList, whose callbacks read page
     * again.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            orderList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            orderList();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be given arguments carrying status; the value is read each time the
        // view is created.
        status = getArguments().getInt("status");
        View view = inflater.inflate(R.layout.fragment_logistics_order_list, null);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
        // The listener is set before startRefresh is called at the end of this method.
        refreshLayout.setOnRefreshListener(listenerAdapter);

        orderLv = (ListView) view.findViewById(R.id.orderLv);
        orderLv.setOnItemClickListener(this);
        // The empty view is shown while the adapter has no rows.
        orderLv.setEmptyView(view.findViewById(R.id.emptyTv));

        adapter = new LogisticsOrderManageAdapter(getContext());
        orderLv.setAdapter(adapter);

        refreshLayout.startRefresh();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again with no rows, for example after a failed first load, it
        // reloads; a list that already has rows is left as it is.
        if (!hidden && adapter.getCount() == 0)
            refreshLayout.startRefresh();
    }

    /**
     * Lets callers reload from the first page; onRefresh sets page to 1 again when the refresh
     * starts.
     */
    public void refresh() {
        page = 1;
        refreshLayout.startRefresh();
    }

    private void orderList() {
        // Sends status, page and a page size of 10. The returned handle replaces any earlier one,
        // so onDestroy only cancels the latest request.
        cancelable = logisticsManager.historyOrderQuery(status, page, 10, new ICallback<IHistoryOrderQueryResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception error) {
                // Reads page when the response arrives. Page 1 closes the pull-to-refresh
                // indicator, any other page closes load-more and steps back so it is asked for again.
                if (page == 1)
                    refreshLayout.finishRefreshing();
                else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IHistoryOrderQueryResponse httpResponse) {
                if (page == 1)
                    refreshLayout.finishRefreshing();
                else refreshLayout.finishLoadmore();
                if (httpResponse.getState() == 1) {
                    List<OrderInfo> items = httpResponse.getOrderInfos();
                    // Page 1 replaces the rows. On a later page, an empty result steps page back
                    // and shows a no-more message, so the next load-more repeats that page; any
                    // other result is appended.
                    if (page == 1) {
                        adapter.setItems(items);
                    } else if (items.isEmpty()) {
                        page--;
                        T.showShort(getContext(), "没有更多订单了");
                    } else {
                        adapter.addItems(items);
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LogisticsOrderDetailActivity.class);
        // orderInfoItem is the key LogisticsOrderDetailActivity reads; the value is the OrderInfo
        // at the tapped position.
        intent.putExtra("orderInfoItem", adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cancelable != null)
            cancelable.cancel();
    }
}
