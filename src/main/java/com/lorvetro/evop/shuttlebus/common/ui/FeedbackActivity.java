/*
 * Lists the user's feedback entries with pull-to-refresh and paged load-more of 20 entries per
 * page. If the user is not logged in, it broadcasts "loginAction" and closes instead. The page
 * field is shared by the refresh listener, the load-more listener and the query callback. Refresh
 * resets it to 1 and replaces the list. Load-more increments it and appends, and on failure or an
 * empty page it rolls the number back. A result of RESULT_OK from the add screen reloads the first
 * page, and tapping an entry opens its detail screen.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.FeedbackInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryFeedbackResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.adapter.FeedbackAdapter;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class FeedbackActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    /**
     * Holds the request in flight. Both callbacks null it, and onDestroy cancels it if it is still
     * set.
     */
    private ICancelable cancelable;
    private TitleBarView titleBar;
    private ListView feedbackLv;
    private FeedbackAdapter feedbackAdapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * One-based page number. Page 1 means a refresh, and anything higher means load-more, which
     * decides which finish method the callback calls.
     */
    private int page;


    private void queryFeedback() {
        // The page size is fixed at 20, and the page number is read when the request is made.
        cancelable = busManager.queryFeedback(page, 20, new ICallback<IQueryFeedbackResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                // A failed load-more rolls page back, so the next load-more asks for the same page
                // again. For example, if page 3 fails, page becomes 2 and the next load-more asks
                // for 3.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page -= 1;
                }
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryFeedbackResponse httpResponse) {
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // Only state 1 changes the list. Any other state shows the server's message and
                // leaves the items as they were.
                if (httpResponse.getState() == 1) {
                    List<FeedbackInfo> list = httpResponse.getFeedbackInfos();
                    if (page == 1) {
                        feedbackAdapter.setItems(list);
                    } else {
                        // An empty later page rolls the number back and shows a no-more-data
                        // notice. Appending the empty list leaves the items unchanged.
                        if (list.isEmpty()) {
                            page -= 1;
                            T.showShort(getApplicationContext(), "没有更多数据了");
                        }
                        feedbackAdapter.addItems(list);
                    }
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, nothing is inflated and the screen closes, so the view fields stay
        // null.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_feedback_list);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(getName());
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setText("添加");
            titleBar.getRightTv().setOnClickListener(this);
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);
            feedbackLv = (ListView) findViewById(R.id.feedbackLv);
            feedbackLv.setEmptyView(findViewById(R.id.emptyTv));
            feedbackLv.setOnItemClickListener(this);
            feedbackAdapter = new FeedbackAdapter(this);
            feedbackLv.setAdapter(feedbackAdapter);
            // The listener is set first, so this starts the first load of page 1 through
            // onRefresh.
            refreshLayout.startRefresh();
        }
    }


    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "意见反馈";
    }

    @Override
    public String getDescribe() {
        return "意见反馈";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight when the screen is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            Intent intent = new Intent(this, FeedbackAddActivity.class);
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Reloads from page 1 directly, without startRefresh, so the list is replaced
                    // with fresh results.
                    page = 1;
                    queryFeedback();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FeedbackDetailActivity.class);
        // The whole FeedbackInfo is passed under the key "feedbackInfo" for the detail screen to
        // read.
        intent.putExtra("feedbackInfo", feedbackAdapter.getItem(position));
        startActivity(intent);
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            queryFeedback();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // The page is increased before the request. The callback undoes this if the request
            // fails or returns nothing.
            page += 1;
            queryFeedback();
        }
    };

}
