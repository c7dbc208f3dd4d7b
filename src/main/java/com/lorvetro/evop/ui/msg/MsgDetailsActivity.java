/*
 * Shows one category of messages as a pull-to-refresh list loaded ten at a time. It adds an edit
 * mode for selecting and deleting messages, and a tap on a message opens the screen that message
 * refers to. The refresh layout's listener sets the page counter and calls getMessageList, whose
 * callback fills or extends the adapter; onCreate, a successful delete and the new-message
 * broadcast all reload by calling startRefresh. The adapter's notifyDataSetChanged override keeps
 * the edit bar, delete button and title button in step with the edit state and selection. The
 * single cancelable field holds whichever request was started last, and it is cancelled when the
 * loading dialog is dismissed or the activity is destroyed.
 */
package com.lorvetro.evop.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.adapter.MsgDetailsAdapter;
import com.lorvetro.evop.charteredbus.ui.CharteredBusOrderListActivity;
import com.lorvetro.evop.charteredbus.ui.CharteredBusServeActivity;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.message.IDeleteMessageResponse;
import com.lorvetro.evop.framework.message.IGetMessageListResponse;
import com.lorvetro.evop.framework.message.IMessageManager;
import com.lorvetro.evop.framework.message.MessageInfo;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialUseCarApproverActivity;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.mycar.MsgIllegalActivity;
import com.lorvetro.evop.ui.mycar.MyCarInfoActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import org.json.JSONArray;

public class MsgDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBar;
    private ListView msgLv;
    private MsgDetailsAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Category requested from the server, read from the "messageType" extra; -1 means the extra
     * was missing.
     */
    private int messageType;
    /**
     * One-based number of the last requested page. It is moved before a request and moved back
     * when that request yields nothing, so the next load-more asks for the same page again.
     */
    private int page;
    private IMessageManager iMessageManager = BisManagerHandle.getInstance().getMessageManager();
    /**
     * Handle of the most recent request only, because every new request overwrites it; callbacks
     * null it when they finish, so dismiss and onDestroy do not cancel a finished call.
     */
    private ICancelable cancelable;
    private View editLayout;
    private View allBtn;
    private ImageView allIv;
    private TextView allTv;
    private View deleteBtn;
    private ImageView deleteIv;
    private TextView deleteTv;
    private LoadingDialog loadingDialog;

    /**
     * Pull-down resets to page 1 and load-more advances one page; both reuse getMessageList, which
     * reads the page field to decide between replacing and appending.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getMessageList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            getMessageList();
        }
    };

    /**
     * Requests page `page` with ten items for messageType; the callback ends whichever refresh
     * animation is running, judged by whether page is 1.
     */
    private void getMessageList() {
        cancelable = iMessageManager.getMessageList(page, 10, messageType, new ICallback<IGetMessageListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;

                T.showShort(getApplicationContext(), R.string.net_error);
                // A failed first page has nothing to roll back. A failed later page steps page
                // back, so after page 3 fails the counter is 2 and the next load-more asks for 3
                // again.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onSuccess(IGetMessageListResponse httpResponse) {
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }

                // State 1 is the only response state treated as success; any other state shows the
                // server's message.
                if (httpResponse.getState() == 1) {
                    List<MessageInfo> messageInfos = httpResponse.getMessageInfoList();
                    // Only a non-empty first page replaces the items; later pages are appended,
                    // and an empty later page rolls page back as in the failure path.
                    if (page == 1) {
                        if (messageInfos.size() > 0) {
                            adapter.setItems(messageInfos);
                        } else {
                            T.showShort(getApplication(), "没有消息了");
                        }
                    } else {
                        if (messageInfos.size() > 0) {
                            adapter.addItems(messageInfos);
                        } else {
                            T.showShort(getApplication(), "没有更多消息了");
                            page--;
                        }
                    }

                    // Sends the category wrapped in brackets, for example "[7]" when messageType
                    // is 7, with the value 2 and no callback. Storing its handle means a later
                    // dismiss or onDestroy cancels this call rather than the finished list
                    // request.
                    cancelable = iMessageManager.updateMessage(String.format("[%s]", messageType), 2, null);
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());

                    // Page 1 is never decremented, so the counter stays at least 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid type nothing below is set up, and the activity closes at once.
        messageType = getIntent().getIntExtra("messageType", -1);
        if (messageType == -1) {
            T.showShort(getApplicationContext(), "不存在的消息类型");
            finish();
        } else {
            setContentView(com.lorvetro.evop.R.layout.activity_msg_details);

            titleBar = (TitleBarView) findViewById(com.lorvetro.evop.R.id.titleBar);
            // The title comes from a serializable extra cast to String, so the caller must put a
            // String there.
            titleBar.getTitleTv().setText((String) getIntent().getSerializableExtra("messageTypeName"));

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

            refreshLayout = (TwinklingRefreshLayout) findViewById(com.lorvetro.evop.R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getBaseContext(), refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);

            // Dismissing the dialog, whether by the user or by the delete callbacks, cancels
            // whatever request cancelable holds at that moment.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            msgLv = (ListView) findViewById(com.lorvetro.evop.R.id.msgLv);
            msgLv.setEmptyView(findViewById(com.lorvetro.evop.R.id.emptyTv));
            msgLv.setOnItemClickListener(this);
            // Every change to the list or the selection runs through this override, so the footer
            // and the title button follow the current edit state.
            adapter = new MsgDetailsAdapter(this) {

                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();

                    // Delete is enabled only while at least one item is selected, and in edit mode
                    // the title button switches to its cancel text.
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
                        // An empty list leaves edit mode, for example after every shown message
                        // has been deleted.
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

            // Starting the refresh triggers listenerAdapter.onRefresh, which performs the first
            // page-1 load.
            refreshLayout.startRefresh();

            // 注册广播
            IntentFilter filter = new IntentFilter("MESSAGE_HAS_NEW_MSG_ACTION");
            // Registered only on this path where the type is valid; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    /**
     * The three view checks are separate ifs rather than else-ifs, but a given view matches at
     * most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            // Entering edit mode on an empty list is refused with a toast.
            if (adapter.isEmpty()) {
                T.showShort(getApplicationContext(), "暂无消息，不可编辑");
                return;
            }

            // Each entry into edit mode starts with nothing selected.
            adapter.setEditable(!adapter.isEditable());
            if (adapter.isEditable()) {
                adapter.deselectAll();
            }
        }

        if (allBtn == v) {
            // Toggles between selecting every item and selecting none.
            if (adapter.isSelectAll()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
        }

        if (deleteBtn == v) {
            // The delete request runs only after the user confirms in this dialog.
            new ConfirmDialog(this).showDialog("删除消息", "您确认要删除所选中消息？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MessageInfo> messageInfos = adapter.getSelectedItems();

                    // The ids of the selected messages are sent together as the text of one JSON
                    // array.
                    JSONArray ja = new JSONArray();
                    for (MessageInfo messageInfo : messageInfos) {
                        ja.put(messageInfo.getId());
                    }

                    cancelable = iMessageManager.deleteMessageById(ja.toString(), new ICallback<IDeleteMessageResponse>() {
                        @Override
                        public void onStart() {
                            // The loading dialog is shown when the request starts, and both
                            // outcomes dismiss it.
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            cancelable = null;

                            T.showShort(getApplicationContext(), R.string.net_error);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(IDeleteMessageResponse httpResponse) {
                            cancelable = null;
                            // Dismissed before the reload starts, so the dismiss listener's cancel
                            // does not hit the reload's request.
                            loadingDialog.dismiss();

                            if (httpResponse.getState() == 1) {
                                // Selected items are removed from the adapter first, then the list
                                // is reloaded from page 1 to match the server.
                                adapter.removeSelectedItems();
                                refreshLayout.startRefresh();
                            } else {
                                T.showShort(getApplication(), httpResponse.getMsg());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In edit mode a tap toggles the row's selection instead of opening anything.
        if (adapter.isEditable()) {
            if (adapter.isSelected(position)) {
                adapter.deselect(position);
            } else {
                adapter.select(position);
            }
        } else {
            MessageInfo messageInfo = adapter.getItem(position);
            // The message's own type, not the screen's messageType, chooses the handler; types not
            // listed do nothing.
            switch (messageInfo.getMessageType()) {
                case 100:
                    handleCharteredBusMsg(this, messageInfo);
                    break;
                case 200:
                    handleRentCarMsg(this, messageInfo);
                    break;
                case 300:
                    handleLogisticsMsg(this, messageInfo);
                    break;
                case 400:
                    handleSpecialCarMsg(this, messageInfo);
                    break;
                case 500:
                    handleShuttleBusMsg(this, messageInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * startActivities places the intents on the back stack in order, so the order list appears on
     * top and pressing back returns to the serve screen.
     */
    private void handleCharteredBusMsg(Context context, MessageInfo messageInfo) {
        Intent intent1 = new Intent(context, CharteredBusServeActivity.class);
        Intent intent2 = new Intent(context, CharteredBusOrderListActivity.class);
        Intent[] intents = new Intent[]{intent1, intent2};
        context.startActivities(intents);
    }

    /**
     * The message url is used as the car plate and is required, so an empty url opens nothing.
     */
    private void handleRentCarMsg(Context context, MessageInfo messageInfo) {
        Intent[] intents = null;
        if (messageInfo.getUrl().length() > 0) {
            switch (messageInfo.getMessageSubType()) {
                case 700: {
                    Intent intent = new Intent(context, MyCarInfoActivity.class);
                    CarInfo carInfo = new CarInfo();
                    carInfo.setCarPlate(messageInfo.getUrl());
                    intent.putExtra("carInfo", carInfo);

                    intents = new Intent[]{intent};
                    break;
                }
                // Opens the same car screen as the other subtypes, with the illegal-message screen
                // stacked above it and given the plate directly.
                case 800: {
                    Intent intent1 = new Intent(context, MyCarInfoActivity.class);
                    CarInfo carInfo = new CarInfo();
                    carInfo.setCarPlate(messageInfo.getUrl());
                    intent1.putExtra("carInfo", carInfo);

                    Intent intent2 = new Intent(context, MsgIllegalActivity.class);
                    intent2.putExtra("carPlate", carInfo.getCarPlate());

                    intents = new Intent[]{intent1, intent2};
                    break;
                }
                case 900: {
                    Intent intent = new Intent(context, MyCarInfoActivity.class);
                    CarInfo carInfo = new CarInfo();
                    carInfo.setCarPlate(messageInfo.getUrl());
                    intent.putExtra("carInfo", carInfo);

                    intents = new Intent[]{intent};
                    break;
                }
                case 1000: {
                    Intent intent = new Intent(context, MyCarInfoActivity.class);
                    CarInfo carInfo = new CarInfo();
                    carInfo.setCarPlate(messageInfo.getUrl());
                    intent.putExtra("carInfo", carInfo);

                    intents = new Intent[]{intent};
                    break;
                }
                default:
                    break;
            }
        }

        // Unknown subtypes leave intents null, so nothing is started.
        if (intents != null) {
            context.startActivities(intents);
        }
    }

    /**
     * Opens the order management screen above the logistics home screen, using the same stacking
     * as handleCharteredBusMsg.
     */
    private void handleLogisticsMsg(Context context, MessageInfo messageInfo) {
        Intent intent1 = new Intent(context, LogisticsHomeAcitvity.class);
        Intent intent2 = new Intent(context, LogisticsOrderManageActivity.class);
        Intent[] intents = new Intent[]{intent1, intent2};
        context.startActivities(intents);
    }

    private void handleShuttleBusMsg(Context context, MessageInfo messageInfo) {
    }

    /**
     * Each known subtype opens a single screen, and any other subtype opens nothing.
     */
    private void handleSpecialCarMsg(Context context, MessageInfo messageInfo) {
        Intent[] intents = null;

        switch (messageInfo.getMessageSubType()) {
            case 100:
                Intent intent = new Intent(context, OrderMgrActivity.class);
                intents = new Intent[]{intent};
                break;
            case 200:
                Intent intent2 = new Intent(context, SpecialUseCarApproverActivity.class);
                intents = new Intent[]{intent2};
                break;
            case 300:
                Intent intent3 = new Intent(context, DriverOrderActivity.class);
                intents = new Intent[]{intent3};
                break;
            default:
                break;
        }

        if (intents != null) {
            context.startActivities(intents);
        }
    }

    /**
     * Receives only the new-message action it is registered for in onCreate; onReceive still
     * checks the action before reloading.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list from page 1 when a new-message broadcast arrives.
            if ("MESSAGE_HAS_NEW_MSG_ACTION".equals(intent.getAction())) {
                refreshLayout.startRefresh();
            }
        }
    };

    /**
     * Cancels the last started request so that no callback touches the views once the activity is
     * gone, then removes the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}
