/*
 * Shows a paged list of bus ticket records fetched through the cctbus manager from
 * BisManagerHandle. Creating the activity starts a refresh, whose listener resets page to 1 and
 * calls http() to replace the adapter's items. Load-more moves page forward and appends the next
 * ten records. Both requests store their handle in the shared cancelable field so onDestroy can
 * cancel the latest one. A failed or rejected load-more rolls page back, so the same page is
 * requested again next time, and tapping a record opens the detail screen only when its status is
 * 1.
 */
package com.lorvetro.evop.cctbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.cctbus.adapter.CctBusTicketRecordApater;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.cctbus.IQueryTicketsResponse;
import com.lorvetro.evop.framework.cctbus.TicketModel;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class CctbusTicketRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleBarView title;
    private ListView ticketRecordList;

    private CctBusTicketRecordApater apater;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * 1-based number of the last requested page; refresh sets it to 1, load-more moves it forward
     * and steps it back if that page did not load.
     */
    private int page;

    private ICctBusManager iCctBusManager = BisManagerHandle.getInstance().getCctBusManager();
    /**
     * Holds only the most recent request, so starting a refresh while a load-more is pending
     * replaces the earlier handle.
     */
    private ICancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketrecord);

        title = (TitleBarView) findViewById(R.id.title);
        title.getTitleTv().setText("购票记录");

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        ticketRecordList = (ListView) findViewById(R.id.ticketRecordList);
        ticketRecordList.setOnItemClickListener(this);
        apater = new CctBusTicketRecordApater(this);
        ticketRecordList.setAdapter(apater);
        // Triggers the refresh listener once the adapter is attached, so the first page loads
        // without the user pulling.
        refreshLayout.startRefresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TicketModel item = apater.getItem(position);
        // Only records with ticket status 1 open the detail screen; taps on other statuses do
        // nothing. The record goes under "item" together with type 2.
        if (item.getTicketStatus() == 1) {
            Intent intent = new Intent(this, CctBusTicketDetailActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }


    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            if (page == 1) {
                http();
            }
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            // Example: after a refresh page is 1, so the first load-more asks for page 2 with 10
            // records; if that fails page returns to 1 and the next pull asks for page 2 again.
            page++;
            if (page > 1) {
                cancelable = iCctBusManager.queryTickets(page, 10, new ICallback<IQueryTicketsResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showShort(CctbusTicketRecordActivity.this, exception.getMessage());
                        page--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onSuccess(IQueryTicketsResponse httpResponse) {
                        // State 1 counts as success; a null list leaves the adapter unchanged
                        // while the footer animation still ends below.
                        if (httpResponse.getState() == 1) {
                            List<TicketModel> ticketModels = httpResponse.getTicketModels();
                            if (ticketModels != null) {
                                apater.addItems(ticketModels);
                            }
                        } else {
                            T.showShort(CctbusTicketRecordActivity.this, httpResponse.getMsg());
                            page--;
                        }
                        // Runs on both branches, so the loading footer stops whatever state the
                        // server returned.
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recently started request when the screen is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Requests the current page, which onRefresh has set to 1, with 10 records and replaces the
     * adapter's contents, dropping pages that earlier load-mores appended. Unlike load-more, it
     * leaves page unchanged on failure.
     */
    private void http() {
        cancelable = iCctBusManager.queryTickets(page, 10, new ICallback<IQueryTicketsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(CctbusTicketRecordActivity.this, exception.getMessage());
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onSuccess(IQueryTicketsResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    List<TicketModel> ticketModels = httpResponse.getTicketModels();
                    if (ticketModels != null) {
                        apater.setItems(ticketModels);
                    }
                } else {
                    T.showShort(CctbusTicketRecordActivity.this, httpResponse.getMsg());
                }
                // Ends the header animation whether or not the response reported success.
                refreshLayout.finishRefreshing();
            }
        });
    }

}
