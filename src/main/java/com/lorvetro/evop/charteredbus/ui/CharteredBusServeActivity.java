/*
 * Shows a pull-to-refresh, paged list of charter bus models fetched ten per page from the
 * chartered-bus manager. Tapping a row opens that model's details page or photo. onCreate wires
 * the title bar, list, adapter and refresh layout, then starts a refresh. The refresh listener
 * sets or advances the shared page counter and calls getCharteredBusList, whose callback either
 * replaces or appends adapter rows. The page counter is bumped before a load-more request and
 * rolled back when that request brings nothing, so the next load-more retries the same page.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.charteredbus.adapter.CharteredBusServeAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.charteredbus.CharteredBusInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class CharteredBusServeActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private CharteredBusServeAdapter adapter;
    private ListView listView;

    private ICancelable cancelable;

    private ICharteredBusManager iCharteredBusManager = BisManagerHandle.getInstance().getCharteredBusManager();

    private Handler handler = new Handler();
    /**
     * Number of the last requested page, counted from 1; it stays 0 until the first onRefresh sets
     * it to 1.
     */
    private int page;

    private TwinklingRefreshLayout refreshLayout;
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getCharteredBusList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
           // Incremented before the request so getCharteredBusList asks for the next page; the
           // callbacks undo it when that page brings nothing, e.g. 2 goes to 3 and back to 2 on
           // failure.
           page++;
            getCharteredBusList();
        }
    };

    private void getCharteredBusList() {

        // Asks for page `page` with ten rows per page. The callbacks read the shared page field to
        // tell a refresh from a load-more.
        cancelable=iCharteredBusManager.getCharteredBus(page, 10, new ICallback<ICharteredBusResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getApplicationContext(), R.string.net_error);
                // A failed first page only stops the refresh animation; a failed later page also
                // rolls page back, so the next load-more asks for the same page again.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onSuccess(ICharteredBusResponse httpResponse) {
                // The animation is stopped before the result is checked, so it also ends when the
                // server reports a non-success state.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                if (httpResponse.getState() == 1) {
                    if (page == 1) {
                        List<CharteredBusInfo> charteredBusInfo = httpResponse.charteredBusList();
                        adapter.setItems(charteredBusInfo);
                    } else {
                        List<CharteredBusInfo> charteredBusInfo = httpResponse.charteredBusList();
                        adapter.addItems(charteredBusInfo);
                        // An empty later page marks the end of the list: the toast tells the user
                        // there is no more data, and page is rolled back so another load-more does
                        // not skip a page.
                        if (charteredBusInfo.isEmpty()) {
                            T.showShort(getApplicationContext(), "没有更多的数据了");
                            page--;
                        }
                    }
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                    // Page 1 is never rolled back, so after a refresh the counter stays at least
                    // 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }

        });

    }

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    /**
     * 标题栏
     */
    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin returns false here, so this branch is never taken and the screen is always
        // built.
        if (isNeedLogin() && !loginManager.isLogin()) {
            //启动登录的界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_charetedbus_serve);


            //标题栏及其功能
            titleBar = (TitleBarView) findViewById(R.id.titBar);
            titleBar.getTitleTv().setText("包车服务");
            titleBar.getRightTv().setText("订单");
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开包车订单列表页的界面
                    Intent intent = new Intent(CharteredBusServeActivity.this, CharteredBusOrderListActivity.class);
                    startActivity(intent);
                }
            });

            adapter = new CharteredBusServeAdapter(this);

            listView = (ListView) findViewById(R.id.ListviewCharteredbus_serve);
            listView.setOnItemClickListener(this);
            // The ListView shows emptyTv whenever the adapter has no rows, including before the
            // first page arrives.
            listView.setEmptyView(findViewById(R.id.emptyTv));
            listView.setAdapter(adapter);


            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);
            // Calls the listener registered above, whose onRefresh sets page to 1 and loads the
            // first page.
            refreshLayout.startRefresh();
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.CharteredBus.MAIN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "包车";
    }

    @Override
    public String getDescribe() {
        return "包车";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_charteredbus;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap prefers the details URL: if it starts with "http" in any letter case (https
        // included), it opens as a web page titled with the model name. Otherwise the model photo
        // opens as an image if it is an http URL. If neither matches, nothing happens.
        CharteredBusInfo item = adapter.getItem(position);
        if (item != null) {
            String detailsUrl = item.getModelDetailsUrl();
            if (detailsUrl.toLowerCase().startsWith("http")) {
                BisManagerHandle.getInstance().getCommonManager().openWebUrl(this, item.getModelName(), detailsUrl);
            } else {
                String imageUrl = item.getModelPhoto();

                if (imageUrl.toLowerCase().startsWith("http")) {
                    BisManagerHandle.getInstance().getCommonManager().openImageUrl(this, item.getModelName(), imageUrl);
                }
            }

        }
    }
}
