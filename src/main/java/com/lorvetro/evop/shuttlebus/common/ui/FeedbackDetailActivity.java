/*
 * Shows one feedback entry passed in the intent extra "feedbackInfo", shows its paged reply
 * thread, and lets the user post a reply. The entry's fields fill a header view that sits above
 * the reply ListView. The refresh layout drives loadReplys through listenerAdapter: a
 * pull-to-refresh sets page to 1, a load-more steps it up, and the page is stepped back whenever a
 * load fails or brings nothing. Replies posted from onClick are appended locally to ReplyAdapter
 * rather than reloaded. The cancelable field holds the request started last and is cancelled on
 * loading-dialog dismiss or in onDestroy.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.FeedbackInfo;
import com.lorvetro.evop.framework.shuttlebus.FeedbackReplyInfo;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackReplyResponse;
import com.lorvetro.evop.framework.shuttlebus.IFeedbackReplyQueryResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

/**
 * 意见反馈详情
 *
 */

public class FeedbackDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private View headerView;
    private ListView listView;
    private TwinklingRefreshLayout refreshLayout;
    private EditText replyEt;
    private Button sendBtn;


    private TextView feedbackTypeTv;
    private TextView feedbackTv;
    private TextView timeTv;
    private TextView resultTv;
    private TextView followPersonTv;
    private PhotoGridView photoGv;

    private ReplyAdapter adapter;
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    /**
     * Entry received from the starting intent; it is non-null whenever the layout is built, and
     * its id keys both the reply query and the reply post.
     */
    private FeedbackInfo feedbackInfo;

    private LoadingDialog loadingDialog;
    private ICancelable cancelable;

    /**
     * Number of the last requested reply page, with 10 replies per page; it starts at 0 and the
     * first refresh sets it to 1.
     */
    private int page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackInfo = (FeedbackInfo) getIntent().getSerializableExtra("feedbackInfo");


        // Without an entry there is nothing to show, so the activity finishes before any layout is
        // set; every later use of feedbackInfo relies on this check.
        if (feedbackInfo == null) {
            T.showShort(getApplicationContext(), "反馈信息不能为空");
            finish();
        } else {
            setContentView(R.layout.activity_feedback_detail);

            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(getName());

            // The entry's details are inflated as a ListView header so they scroll together with
            // the replies; the header is added before setAdapter.
            headerView = getLayoutInflater().inflate(R.layout.view_feedback_detail_header, null);

            feedbackTypeTv = (TextView) headerView.findViewById(R.id.feedbackTypeTv);
            feedbackTv = (TextView) headerView.findViewById(R.id.feedbackTv);
            timeTv = (TextView) headerView.findViewById(R.id.timeTv);
            followPersonTv = (TextView) headerView.findViewById(R.id.followPersonTv);
            resultTv = (TextView) headerView.findViewById(R.id.resultTv);
            photoGv = (PhotoGridView) headerView.findViewById(R.id.photoGv);
            photoGv.setEditable(false);
            photoGv.setTitle("意见反馈");

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            // listenerAdapter is set by a field initializer, so it already exists here even though
            // it is declared below onCreate.
            refreshLayout.setOnRefreshListener(listenerAdapter);

            adapter = new ReplyAdapter(this);
            listView = (ListView) findViewById(R.id.listView);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);

            replyEt = (EditText) findViewById(R.id.replyEt);
            // The cursor starts hidden and is shown only while the soft keyboard is up; see
            // softInputStatus.
            replyEt.setCursorVisible(false);


            sendBtn = (Button) findViewById(R.id.sendBtn);
            sendBtn.setOnClickListener(this);

            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            // refresh only fills the header from feedbackInfo; startRefresh then makes the layout
            // run onRefresh, which loads reply page 1.
            refresh();
            refreshLayout.startRefresh();
        }
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            loadReplys();

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Load-more moves to the next page before loading; the callbacks undo this step when
            // that page fails or comes back empty, so the same page is requested again.
            page++;
            loadReplys();
        }
    };

    private void loadReplys() {
        // Every load, whether refresh or load-more, asks for 10 replies of the current page for
        // this entry and replaces cancelable with the new handle.
        cancelable = busManager.feedbackReplyQuery(feedbackInfo.getId(), page, 10, new ICallback<IFeedbackReplyQueryResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                // A page above 1 means a load-more was running, so that animation is finished and
                // the page rolled back, for example from 3 to 2; otherwise the refresh animation
                // is finished.
                if (page > 1) {
                    page--;
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IFeedbackReplyQueryResponse httpResponse) {
                cancelable = null;

                // The matching animation is stopped before the state is checked, so it also ends
                // when the server reports a failure state.
                if (page > 1) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
                if (httpResponse.getState() == 1) {

                    List<FeedbackReplyInfo> list = httpResponse.getFeedbackReplyInfos();

                    // Page 1 replaces the list and later pages append; an empty later page rolls
                    // page back so the next load-more retries it, for example an empty page 4
                    // returns page to 3.
                    if (page > 1) {
                        adapter.addItems(list);
                        if (list.isEmpty()) {
                            page--;
                            T.showShort(getApplicationContext(), "没有更多数据了");
                        }
                    } else {
                        adapter.setItems(list);
                    }

                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                    // On a failure state a load-more's page is rolled back, while page 1 stays 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    private void refresh() {
        feedbackTypeTv.setText(feedbackInfo.getTypeString());
        feedbackTv.setText(feedbackInfo.getContent());
        timeTv.setText(TimeUtils.getFriendlyDate(feedbackInfo.getDatetime()));
        followPersonTv.setText(feedbackInfo.getFollowPerson());
        resultTv.setText(feedbackInfo.getResultStr());
        photoGv.setItems(feedbackInfo.getPhotoInfos());

    }


    @Override
    protected void softInputStatus(boolean isSoftInputShow) {
        // Reacts only while the reply field has focus, showing its cursor with the keyboard and
        // hiding it when the keyboard closes.
        if (replyEt.isFocused()) {
            replyEt.setCursorVisible(isSoftInputShow);
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "意见反馈详情";
    }

    @Override
    public String getDescribe() {
        return "意见反馈详情";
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
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (sendBtn == v) {
            final String content = replyEt.getText().toString().trim();
            // Trimmed empty text is rejected and focus moves to the field so the user can type.
            if (TextUtils.isEmpty(content)) {
                T.showShort(getApplicationContext(), "请输入回复的内容");
                replyEt.requestFocus();

            } else {
                // Posting uses the loading dialog, so dismissing it cancels this request through
                // cancelable.
                cancelable = busManager.addFeedbackReply(feedbackInfo.getId(), content, new ICallback<IAddFeedbackReplyResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.setMsg("正在提交…");
                        loadingDialog.show();

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // cancelable is cleared before dismiss so the dialog's dismiss listener
                        // does not cancel the finished request.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IAddFeedbackReplyResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        if (httpResponse.getState() == 1) {
                            T.showShort(getApplicationContext(), "回复成功");
                            replyEt.getText().clear();

                            // Instead of reloading, the new reply is built locally from the
                            // server-given id, this entry's id and the typed text, then appended
                            // to the end of the list.
                            FeedbackReplyInfo replyInfo = new FeedbackReplyInfo();
                            replyInfo.setId(httpResponse.getFeedbackReplyId());
                            replyInfo.setFeedbackId(feedbackInfo.getId());
                            // Reply type 2 marks the user's own reply; ReplyAdapter shows any type
                            // other than 1 with the default header and the second name.
                            replyInfo.setReplyType(2);
                            replyInfo.setRemark(content);
                            // The time comes from the device clock, not the server, in the form
                            // year-month-day hour:minute:second.
                            replyInfo.setCreateTime((String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()));

                            adapter.addItem(replyInfo);
                        } else {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                        }
                    }
                });

            }
        }
    }


    /**
     * Renders FeedbackReplyInfo rows into item_feedback_reply, with view lookup handled by
     * AbsBaseAdapter and its view holder.
     */
    class ReplyAdapter extends AbsBaseAdapter<FeedbackReplyInfo> {

        public ReplyAdapter(Context context) {
            super(context, null, R.layout.item_feedback_reply);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, FeedbackReplyInfo item) {
            // Rows alternate between white at even positions and a light grey at odd ones.
            convertView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xFFf6f6f6);

            ImageView headerIv = (ImageView) hd.getView(R.id.headerIv);
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);
            TextView datetimeTv = (TextView) hd.getView(R.id.datetimeTv);
            TextView contentTv = (TextView) hd.getView(R.id.contentTv);

            // Type 1 replies get the other header image, a red-toned name and the first name
            // string; every other type gets the default header, a blue name and the second name
            // string.
            headerIv.setImageResource(item.getReplyType() == 1 ? R.drawable.ic_pig_header : R.drawable.ic_default_header);
            nameTv.setTextColor(item.getReplyType() == 1 ? 0xFFfe7672 : 0xFF0f82c6);
            nameTv.setText(item.getReplyType() == 1 ? "小猪管理员" : "我");
            datetimeTv.setText(item.getCreateTime());
            contentTv.setText(item.getRemark());
        }
    }


}
