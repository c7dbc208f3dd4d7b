/*
 * Shows the message-type list with pull-to-refresh and paging, and an edit mode for selecting and
 * deleting types. The list fills from getMsgTypes, which asks the message manager for pages of 10.
 * The shared page counter tells its callback whether to replace or append the items, and which
 * refresh animation to end. The adapter's overridden notifyDataSetChanged keeps the edit bar,
 * delete button and title-bar text in step with the adapter's editable and selected state. After
 * loads, deletes and opens, a local broadcast reports whether any shown type still has a positive
 * message total. Opening a type starts the detail screen for a result, and onActivityResult drops
 * that type from the list.
 */
package com.lorvetro.evop.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.adapter.MsgAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.message.IMessageManager;
import com.lorvetro.evop.framework.message.IMessageTypeResponse;
import com.lorvetro.evop.framework.message.IReadMessageResponse;
import com.lorvetro.evop.framework.message.MessageType;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import org.json.JSONArray;

/**
 * 消息页面
 */
public class MsgView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TwinklingRefreshLayout refreshLayout;
    private IMessageManager iMessageManager = BisManagerHandle.getInstance().getMessageManager();
    private TitleBarView titleBar;
    private ListView msgLv;
    private MsgAdapter adapter;
    /**
     * One-based index of the page last requested: refresh sets it to 1 and load-more raises it
     * before the request is sent.
     */
    private int page;
    /**
     * Holds the handle of the most recent update request; each new request overwrites it.
     */
    private ICancelable cancelable;
    private View allBtn;
    private View deleteBtn;
    private ImageView allIv;
    private TextView allTv;
    private ImageView deleteIv;
    private TextView deleteTv;
    private View editLayout;
    private ImageView readIv;
    private ImageView newMsgIv;
    private ImageView bannerIv;

    public MsgView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public MsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MsgView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Both callbacks reuse getMsgTypes, so the page value at the moment of the call decides
     * whether the list is replaced or extended.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getMsgTypes();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            getMsgTypes();
        }
    };

    private void getMsgTypes() {
        // Asks for pages of 10 entries; page 1 replaces the adapter's items and later pages append
        // to them.
        iMessageManager.getMessageTypeList(page, 10, new ICallback<IMessageTypeResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getContext(), R.string.net_error);
                // A failed first page only ends the refresh animation and leaves the current list
                // in place.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // Steps the counter back so the next load-more asks for the same page again,
                    // e.g. a failed page 3 leaves page at 2 and the next pull requests 3.
                    page--;
                }
            }

            @Override
            public void onSuccess(IMessageTypeResponse httpResponse) {
                // Only state 1 changes the list or sends a broadcast, but the animation below is
                // ended for any state.
                if (httpResponse.getState() == 1) {
                    List<MessageType> messageTypes = httpResponse.getMessageTypeList();
                    // An empty later page leaves the shown items as they are.
                    if (messageTypes.size() != 0) {
                        if (page == 1) {
                            adapter.setItems(messageTypes);
                        } else {
                            adapter.addItems(messageTypes);
                        }
                    }
                    // On page 1 the broadcast goes out even for an empty list, so listeners then
                    // receive hasNewMsg = false. Later pages use all items shown.
                    sendNewMsgBroadcast(page == 1 ? messageTypes : adapter.getItems());
                }

                // Ends the matching animation whatever the response state, so the refresh layout
                // never stays spinning after a reply.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Scans until the first type with a positive total, e.g. totals 0, 0, 3 give true, while an
     * empty list gives false. The result goes through LocalBroadcastManager, so it only reaches
     * receivers registered with it in this process.
     */
    private void sendNewMsgBroadcast(List<MessageType> messageTypes) {
        boolean hasNewMsg = false;
        for (MessageType type : messageTypes) {
            if (type.getMessageTotal() > 0) {
                hasNewMsg = true;
                break;
            }
        }

        Intent intent = new Intent("MESSAGE_HAS_NEW_MSG_ACTION");
        intent.putExtra("hasNewMsg", hasNewMsg);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(com.lorvetro.evop.R.layout.view_msg, this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(com.lorvetro.evop.R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
        // The listener has to be set before startRefresh, so that the automatic first refresh runs
        // onRefresh and loads page 1.
        refreshLayout.setOnRefreshListener(listenerAdapter);
        refreshLayout.startRefresh();

        // The titleBar
        titleBar = (TitleBarView) findViewById(com.lorvetro.evop.R.id.titleBar);
        titleBar.getTitleTv().setText("消息");
        titleBar.getBackBtn().setVisibility(View.GONE);
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("编辑");
        titleBar.getRightTv().setOnClickListener(this);

        editLayout = findViewById(R.id.editLayout);
        editLayout.setVisibility(View.GONE);
        allBtn = findViewById(R.id.allBtn);
        allIv = (ImageView) findViewById(R.id.allIv);
        allTv = (TextView) findViewById(R.id.allTv);
        allBtn.setOnClickListener(this);
        deleteBtn = findViewById(R.id.deleteBtn);
        deleteIv = (ImageView) findViewById(R.id.deleteIv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        deleteBtn.setOnClickListener(this);

        bannerIv = (ImageView) findViewById(com.lorvetro.evop.R.id.bannerIv);
        msgLv = (ListView) findViewById(com.lorvetro.evop.R.id.msgLv);
        msgLv.setOnItemClickListener(this);
        msgLv.setEmptyView(findViewById(com.lorvetro.evop.R.id.emptyLayout));
        addListViewFooter();
        // Each change to the data or to the selection resyncs the edit bar. In edit mode the
        // delete controls are enabled only while something is selected, and an emptied list drops
        // out of edit mode. Outside edit mode the bar is hidden and the title button reads "编辑"
        // again.
        adapter = new MsgAdapter(getContext()) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();

                if (isEditable()) {
                    if (getSelectedItems().isEmpty()) {
                        deleteBtn.setEnabled(false);
                        deleteIv.setEnabled(false);
                        deleteTv.setEnabled(false);
                    } else {
                        deleteBtn.setEnabled(true);
                        deleteIv.setEnabled(true);
                        deleteTv.setEnabled(true);
                    }

                    editLayout.setVisibility(View.VISIBLE);
                    titleBar.getRightTv().setText("取消");
                    // Covers removing the last items, for example after deleting every selected
                    // type.
                    if (isEmpty()) {
                        setEditable(false);
                    }
                } else {
                    editLayout.setVisibility(View.GONE);
                    titleBar.getRightTv().setText("编辑");
                }
            }
        };
        msgLv.setAdapter(adapter);

        // The banner
        setBannerSize();
    }

    private void addListViewFooter() {
        FrameLayout footerView = new FrameLayout(getContext());
        // Adds a blank 76dp footer so the list can scroll further than its last row.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), 76));
        footerView.setLayoutParams(lp);
        msgLv.addFooterView(footerView);
    }

    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
        // The height that ImageUtils.setImageHeight gives for the full screen width becomes the
        // target size for decoding the banner. The bitmap arrives through the callback.
        int height = ImageUtils.setImageHeight(bannerIv, com.lorvetro.evop.R.drawable.banner_msg, width);
        ImageUtils.decodeSampledBitmapFromResource(getContext(), com.lorvetro.evop.R.drawable.banner_msg, width, height, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three branches are tested independently, and each matches only its own view.
        if (v == titleBar.getRightTv()) {
            // Edit mode can't be entered on an empty list, so the delete flow always starts with
            // items present.
            if (adapter.isEmpty()) {
                T.showShort(getContext(), "暂无消息，不可编辑");
                return;
            }
            adapter.setEditable(!adapter.isEditable());
            // Entering edit mode starts with nothing selected, so the delete controls begin
            // disabled.
            if (adapter.isEditable()) {
                adapter.deselectAll();
            }
        }

        if (allBtn == v) {
            // The all button toggles: it clears a full selection and otherwise selects everything.
            if (adapter.isSelectAll()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
        }

        if (deleteBtn == v) {
            new ConfirmDialog(getContext()).showDialog("删除消息", "您确认要删除所选中消息？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects the selected type codes into a JSON array, e.g. types 3 and 5 give
                    // "[3,5]". The array is sent with flag 1.
                    List<MessageType> messageTypes = adapter.getSelectedItems();
                    JSONArray ja = new JSONArray();
                    for (MessageType messageType : messageTypes) {
                        ja.put(messageType.getMessageType());
                    }

                    cancelable = iMessageManager.updateMessage(ja.toString(), 1, new ICallback<IReadMessageResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            T.showShort(getContext(), R.string.net_error);
                        }

                        @Override
                        public void onSuccess(IReadMessageResponse httpResponse) {
                            if (httpResponse.getState() == 1) {
                                // Selected items are removed only after the server returns state
                                // 1. On failure they stay selected so the user can retry.
                                adapter.removeSelectedItems();
                                sendNewMsgBroadcast(adapter.getItems());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added, so a position equal to the item count is the blank footer,
        // which is ignored.
        if (position == adapter.getCount()) {
            return;
        }
        MessageType msg = adapter.getItem(position);

        if (adapter.isEditable()) {
            if (adapter.isSelected(msg)) {
                adapter.deselect(msg);
            } else {
                adapter.select(msg);
            }
        } else {
            // Clears the type's total on this side before opening its details, so the list and the
            // broadcast show it as read at once.
            adapter.getItem(position).setMessageTotal(0);
            adapter.notifyDataSetChanged();
            sendNewMsgBroadcast(adapter.getItems());
            Intent intent = new Intent(getContext(), MsgDetailsActivity.class);
            intent.putExtra("messageTypeName", msg.getMessageTypeName());
            intent.putExtra("messageType", msg.getMessageType());
            ((Activity) getContext()).startActivityForResult(intent, 100);

            // Uses the same single-element JSON array form as the delete path, e.g. "[4]", with
            // flag 2. No callback is passed, so the outcome is not observed.
            cancelable = iMessageManager.updateMessage(String.format("[%s]", adapter.getItem(position).getMessageType()), 2, null);
        }
    }

    /**
     * Returns true when the caller may close. In edit mode the first back press only leaves edit
     * mode and returns false.
     */
    public boolean back() {
        boolean clodeActivity = true;
        if (adapter.isEditable()) {
            adapter.setEditable(false);
            clodeActivity = false;
        }
        return clodeActivity;
    }

    /**
     * Runs the same path as a pull-down, so page resets to 1 and the list is replaced.
     */
    public void loadData() {
        refreshLayout.startRefresh();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Falls back to type 0 if the extra is absent. The adapter removes the entry matching
            // a MessageType built from that code.
            int msgType = data.getIntExtra("messageType", 0);
            adapter.remove(new MessageType(msgType));
        }
    }
}
