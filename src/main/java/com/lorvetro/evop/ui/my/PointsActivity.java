/*
 * Shows the signed-in user's points balance and a paged history of point transactions, and lets
 * the user redeem a typed number of points. A pull-to-refresh layout drives loading: refresh
 * resets the page counter to 1 and load-more advances it, and both call refreshPointHistory, which
 * either replaces or appends adapter rows. Redemption goes through a confirm dialog, then
 * exchange, which shows a loading dialog and on success triggers a fresh refresh. Both requests
 * store their handle in the shared cancelable field, so that dismissing the loading dialog or
 * destroying the activity can cancel whichever request is in flight.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.user.IExchangeIntegralResponse;
import com.lorvetro.evop.framework.user.IHistoryIntegralResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.IntegralHistoryInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class PointsActivity extends BaseActivity implements View.OnClickListener {

    private PointsAdapter adapter;

    private Button exchangeBtn;

    private int point;

    private TextView totalPointsTv;
    private LoadingDialog loadingDialog;
    private ListView pointsLv;
    /**
     * 1-based index of the history page being requested. It starts at 0 and becomes 1 on the first
     * refresh. Callbacks roll it back when a load-more page fails or comes back empty, so it keeps
     * pointing at the last page that loaded.
     */
    private int page;
    /**
     * Handle of the latest in-flight request, either a history load or an exchange. Callbacks set
     * it to null on completion so that later cancel calls do nothing.
     */
    private ICancelable cancelable;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh callbacks. Only the page counter differs between the two paths; both reuse
     * refreshPointHistory, which reads page to decide whether to replace or append.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            refreshPointHistory();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Advanced before the request, for example from 2 to 3. The callbacks undo this if
            // page 3 fails or is empty.
            page++;
            refreshPointHistory();
        }
    };
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private EditText pointsEt;
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the activity asks the app to start login through a local broadcast and
        // closes before any view is set up. onDestroy's null check then covers the unset
        // cancelable.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_points);
            titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.getTitleTv().setText("积分兑换");
            pointsEt = (EditText) findViewById(R.id.pointsEt);
            exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
            exchangeBtn.setOnClickListener(this);
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);

            pointsLv = (ListView) findViewById(R.id.pointsLv);
            totalPointsTv = (TextView) findViewById(R.id.totalPointsTv);
            // An empty list shows the emptyTv view instead of an empty ListView.
            pointsLv.setEmptyView(findViewById(R.id.emptyTv));

            adapter = new PointsAdapter(this);
            pointsLv.setAdapter(adapter);

            // Dismissing the loading dialog, for example with back, cancels the pending request.
            // The callbacks clear cancelable before they dismiss, so a normal completion does not
            // cancel anything.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            // Starts the refresh animation, which fires the listener's onRefresh and loads page 1
            // once views and adapter exist.
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == exchangeBtn) {
            String point = pointsEt.getText().toString().trim();
            // Blank input is rejected before parsing. Text that is not an int, such as "1.5" or a
            // value beyond int range, is caught by the parse and shows a toast. A negative value
            // such as -5 parses and passes the zero check.
            if (TextUtils.isEmpty(point)) {
                T.showShort(getApplicationContext(), "请输入要兑换的积分数");
            } else {
                int pointInt;
                try {
                    pointInt = Integer.parseInt(point);
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(getApplicationContext(), "积分数必须是整数");
                    return;
                }
                if (pointInt == 0) {
                    T.showShort(getApplicationContext(), "兑换的积分数不能为0");
                } else {
                    // Copied into a final local so the anonymous confirm listener can capture it.
                    // The exchange runs only if the user confirms.
                    final int tempPoint = pointInt;
                    new ConfirmDialog(this).showDialog("积分兑换", "您是否兑换" + tempPoint + "积分", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exchange(tempPoint);
                        }
                    });
                }
            }
        }
    }

    private void exchange(final int point) {
        // Points are passed as entered. A response state of 1 is taken as success; any other state
        // shows the server message as a toast.
        cancelable = userManager.exchangeIntegral(point, new ICallback<IExchangeIntegralResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplication(), com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IExchangeIntegralResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    ConfirmDialog dialog = new ConfirmDialog(PointsActivity.this);
                    dialog.showDialog("积分兑换", "您已成功兑换" + point + "积分", null);
                    dialog.setCancelBtnVisibility(View.GONE);
                    pointsEt.setText("");
                    // Reloads from page 1 so the balance and history reflect the redemption.
                    refreshLayout.startRefresh();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    private void refreshPointHistory() {
        // Requests 10 rows for the current page. Every outcome stops the matching spinner,
        // load-more when page > 1 and refresh otherwise, so the layout never stays stuck in a
        // loading state.
        cancelable = userManager.historyIntegral(page, 10, new ICallback<IHistoryIntegralResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                T.showShort(getApplication(), com.lorvetro.evop.ui.R.string.net_error);
                if (page > 1) {
                    refreshLayout.finishLoadmore();
                    // Rolls back the increment from onLoadMore so the next pull retries the same
                    // page.
                    page--;
                } else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onSuccess(IHistoryIntegralResponse httpResponse) {
                cancelable = null;
                if (page > 1) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
                if (httpResponse.getState() == 1) {
                    // The balance label is updated on every successful page, not just page 1.
                    totalPointsTv.setText(httpResponse.getPoints() + "分");
                    List<IntegralHistoryInfo> list = httpResponse.getIntegralHistoryInfos();
                    if (page > 1) {
                        // An empty page means there is nothing more to load. Stepping back keeps
                        // the next load-more on the same page number, and appending an empty list
                        // leaves the rows unchanged.
                        if (list.isEmpty()) {
                            page--;
                        }
                        adapter.addItems(list);
                    } else {
                        // Page 1 replaces all rows, which also clears the old history after a
                        // redemption refresh.
                        adapter.setItems(list);
                    }
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever request is still pending so its callback does not touch views of a
        // destroyed activity.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Binds one history row: type label, points with a "分" suffix, and the trading time string,
     * all read from IntegralHistoryInfo.
     */
    class PointsAdapter extends AbsBaseAdapter<IntegralHistoryInfo> {

        public PointsAdapter(Context context) {
            super(context, null, R.layout.item_points_history);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, IntegralHistoryInfo item) {
            TextView typeTv = (TextView) hd.getView(R.id.typeNameTv);
            TextView pointsTv = (TextView) hd.getView(R.id.pointsTv);
            TextView datetimeTv = (TextView) hd.getView(R.id.datetimeTv);

            typeTv.setText(item.getTradingTypeStr());
            pointsTv.setText(item.getTradingIntegral() + "分");
            datetimeTv.setText(item.getTradingTime());
        }
    }
}
