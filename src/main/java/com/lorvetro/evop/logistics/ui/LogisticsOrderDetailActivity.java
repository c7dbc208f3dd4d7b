/*
 * Shows one logistics order. It first fills the screen from the OrderInfo passed in the intent,
 * then asks the logistics manager for the order detail and, if that succeeds, for the order's
 * rating, with one loading dialog covering both requests. Detail results are copied field by field
 * into the intent's OrderInfo object, and every button passes that object on to the track,
 * reorder, receipt, grading and payment screens. The pending request is held in cancelable, and
 * dismissing the loading dialog or destroying the activity cancels it. A successful payment result
 * runs the query chain again.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderDetailQueryResponse;
import com.lorvetro.evop.framework.logistics.IVoteQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.List;

/**
 * Handles its own buttons and the title bar's right text in onClick, and the rating view's changes
 * in onStarChanged.
 */
public class LogisticsOrderDetailActivity extends BaseActivity implements View.OnClickListener, GradeStarsView.OnStarChangeListener {
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private TextView textViewWeight;
    private TextView orderRemark;
    private TextView recvContactTv;
    private TextView recvContactMobileTv;
    private TextView recvContactAddress;
    private TextView recvFactoryNameTV;
    private TextView sendFactoryNameTV;
    private TextView sendContactMobileTv;
    private TextView sendContactAddressTV;
    private TextView sendContactTv;
    private TextView driverMobileTV;
    private TextView plateTV;
    private TextView driverTV;
    private TextView outSeverTv;
    private TextView totalVolumeTV;
    private TextView orderNoTv;
    private TextView orderTimeTv;
    private TextView totalCostTv;
    private TextView freightTv;
    private TextView extraCostTv;
    private TextView payTypeTv;
    private TextView payStatusTv;
    private TextView pointTv;
    private TextView contentTv;
    /**
     * Starts as the object from the intent and stays the same instance. refresh with isDetails
     * copies server values into it, so fields it does not copy, such as status, keep their intent
     * values.
     */
    private OrderInfo orderInfo;
    private GradeStarsView gradeStarsView;
    private Button orderAgainBtn;
    private Button trackBtn;
    private Button gradeBtn;
    private Button payBtn;
    /**
     * Holds the handle of whichever request is in flight, detail or vote. Each success callback
     * sets it to null, so the dismiss listener and onDestroy only cancel work that is still
     * pending.
     */
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the screen sends the loginAction broadcast inside the app and closes
        // before any view is set up, so none of the fields below are assigned.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_order_detail);
            // The key orderInfoItem matches the extra that LogisticsOrderListFragment puts when a
            // row is tapped.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfoItem");
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                titleBar = (TitleBarView) findViewById(R.id.orderdetailtitleBar);
                titleBar.getTitleTv().setText("订单详情");
                // The right-hand title text is made visible and clickable here; onClick compares
                // against it to open the receipt screen.
                titleBar.getRightTv().setVisibility(View.VISIBLE);
                titleBar.getRightTv().setText("回单");
                titleBar.getRightTv().setOnClickListener(this);

                recvContactTv = (TextView) findViewById(R.id.recvContactTv);
                recvContactMobileTv = (TextView) findViewById(R.id.recvContactMobileTv);
                recvContactAddress = (TextView) findViewById(R.id.recvContactAddress);
                recvFactoryNameTV = (TextView) findViewById(R.id.recvFactoryNameTV);


                sendContactTv = (TextView) findViewById(R.id.sendContactTv);
                sendContactMobileTv = (TextView) findViewById(R.id.sendContactMobileTv);
                sendContactAddressTV = (TextView) findViewById(R.id.sendContactAddressTV);
                sendFactoryNameTV = (TextView) findViewById(R.id.sendFactoryNameTV);

                driverMobileTV = (TextView) findViewById(R.id.driverMobileTV);
                plateTV = (TextView) findViewById(R.id.plateTV);
                driverTV = (TextView) findViewById(R.id.driverTV);
                orderRemark = (TextView) findViewById(R.id.orderRemark);

                outSeverTv = (TextView) findViewById(R.id.outSeverTV);
                totalVolumeTV = (TextView) findViewById(R.id.totalVolumeTV);
                textViewWeight = (TextView) findViewById(R.id.weightTv);
                orderNoTv = (TextView) findViewById(R.id.orderNoTv);
                orderTimeTv = (TextView) findViewById(R.id.orderTimeTv);

                totalCostTv = (TextView) findViewById(R.id.totalCostTv);
                freightTv = (TextView) findViewById(R.id.freightTv);
                extraCostTv = (TextView) findViewById(R.id.extraCostTv);
                payTypeTv = (TextView) findViewById(R.id.payTypeTv);
                payStatusTv = (TextView) findViewById(R.id.payStatusTv);

                pointTv = (TextView) findViewById(R.id.pointTv);
                contentTv = (TextView) findViewById(R.id.contentTv);
                gradeStarsView = (GradeStarsView) findViewById(R.id.ratingBar);
                // The rating view is disabled, so it only displays a score; its change callback
                // decides which grade rows are visible.
                gradeStarsView.setOnStarChangeListener(this);
                gradeStarsView.setEnabled(false);

                orderAgainBtn = (Button) findViewById(R.id.orderAgainBtn);
                trackBtn = (Button) findViewById(R.id.trackBtn);
                gradeBtn = (Button) findViewById(R.id.gradeBtn);
                payBtn = (Button) findViewById(R.id.payBtn);

                orderAgainBtn.setOnClickListener(this);
                trackBtn.setOnClickListener(this);
                gradeBtn.setOnClickListener(this);
                payBtn.setOnClickListener(this);

                // Shows the intent's data at once, before the network detail arrives; false leaves
                // this.orderInfo untouched.
                refresh(orderInfo, false);

                // Dismissing the dialog cancels whichever request cancelable holds at that moment.
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });

                // Called after loadingDialog is built, because the request's onStart shows it.
                orderDetailQuery();
            }
        }
    }

    /**
     * Fetches the full detail for the current order number. On state 1 it refreshes the screen and
     * chains into voteQuery, leaving the loading dialog open until that second request ends. On
     * any other state, or on failure, the chain stops and the dialog is dismissed.
     */
    private void orderDetailQuery() {
        cancelable = logisticsManager.orderDetailQuery(orderInfo.getOrderNo(), new ICallback<IOrderDetailQueryResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception error) {
                T.showShort(getApplication(), R.string.net_error);
                loadingDialog.dismiss();
                cancelable = null;
            }

            @Override
            public void onSuccess(IOrderDetailQueryResponse httpResponse) {
                cancelable = null;
                if (httpResponse.getState() == 1) {
                    OrderInfo orderInfo = httpResponse.getOrderInfo();
                    // If the detail response has no order time, the time from the intent's order
                    // is kept so that orderTimeTv is not blanked.
                    if (TextUtils.isEmpty(orderInfo.getOrderTime()))
                        orderInfo.setOrderTime(LogisticsOrderDetailActivity.this.orderInfo.getOrderTime());
                    // Passing true copies the response into this.orderInfo, so voteQuery below and
                    // later button clicks use the server values.
                    refresh(orderInfo, true);
                    voteQuery();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the order's rating and ends the loading dialog opened by orderDetailQuery. onStart
     * does nothing because that dialog is already showing.
     */
    private void voteQuery() {
        cancelable = logisticsManager.voteQuery(orderInfo.getOrderNo(), new ICallback<IVoteQueryResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
                cancelable = null;
            }

            @Override
            public void onSuccess(IVoteQueryResponse httpResponse) {
                // Cleared before the dismiss, so the dialog's dismiss listener finds no request to
                // cancel.
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    // Replaces the zero rating and empty remark that refresh just put in place.
                    refreshGrade(httpResponse.getVoteLevel(), httpResponse.getVoteRemark());
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Puts an order on screen. The parameter is what gets displayed; when isDetails is true, its
     * fields are first copied into this.orderInfo, which keeps the object that the buttons pass
     * on. A null order leaves the screen unchanged.
     */
    private void refresh(OrderInfo orderInfo, boolean isDetails) {
        if (orderInfo != null) {
            List<AdditionServiceInfo> additionServiceInfos = orderInfo.getOrderServiceList();
            if (isDetails) {
                this.orderInfo.setOrderServiceList(additionServiceInfos);
                this.orderInfo.setOrderNo(orderInfo.getOrderNo());
                this.orderInfo.setOrderTime(orderInfo.getOrderTime());
                this.orderInfo.setTotalNum(orderInfo.getTotalNum());
                this.orderInfo.setTotalWeight(orderInfo.getTotalWeight());
                this.orderInfo.setTotalVolume(orderInfo.getTotalVolume());
                this.orderInfo.setRemark(orderInfo.getRemark());
                this.orderInfo.setDriver(orderInfo.getDriver());
                this.orderInfo.setCarPlate(orderInfo.getCarPlate());
                this.orderInfo.setDriverMobile(orderInfo.getDriverMobile());
                this.orderInfo.setSendOrderRouteInfo(orderInfo.getSendOrderRouteInfo());
                this.orderInfo.setRecvOrderRouteInfo(orderInfo.getRecvOrderRouteInfo());
                this.orderInfo.setRouteList(orderInfo.getRouteList());
                this.orderInfo.setTotalAmount(orderInfo.getTotalAmount());
                this.orderInfo.setFreight(orderInfo.getFreight());
                this.orderInfo.setServiceTotalAmount(orderInfo.getServiceTotalAmount());
                this.orderInfo.setPayType(orderInfo.getPayType());
                this.orderInfo.setPayStatus(orderInfo.getPayStatus());

                this.orderInfo.setDispatchOrgId(orderInfo.getDispatchOrgId());
                this.orderInfo.setTruckTypeId(orderInfo.getTruckTypeId());
                this.orderInfo.setServiceType(orderInfo.getServiceType());
                this.orderInfo.setPlanTakeTime(orderInfo.getPlanTakeTime());
            }
            // Service names are joined with 、. For names A and B the builder holds A、B、, the
            // trailing 、 is removed, and A、B is shown. A null or empty list shows 无.
            if (additionServiceInfos != null && !additionServiceInfos.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < additionServiceInfos.size(); i++) {
                    AdditionServiceInfo asi = additionServiceInfos.get(i);
                    sb.append(String.format("%s、", asi.getAdditionServiceName()));
                }
                if (sb.toString().endsWith("、"))
                    sb.deleteCharAt(sb.length() - 1);
                outSeverTv.setText(sb.toString());
            } else
                outSeverTv.setText("无");

            orderNoTv.setText(orderInfo.getOrderNo());
            orderTimeTv.setText(TimeUtils.getFriendlyDate(orderInfo.getOrderTime()));

            textViewWeight.setText(String.format("重量　%sKG", orderInfo.getTotalWeight()));
            totalVolumeTV.setText(String.format("体积　%sM³", orderInfo.getTotalVolume()));
            orderRemark.setText(orderInfo.getRemark());

            driverTV.setText(orderInfo.getDriver());
            plateTV.setText(orderInfo.getCarPlate());
            driverMobileTV.setText(orderInfo.getDriverMobile());

            sendFactoryNameTV.setText(orderInfo.getSendOrderRouteInfo().getFactoryName());
            sendContactAddressTV.setText(orderInfo.getSendOrderRouteInfo().getAddress());
            sendContactTv.setText(orderInfo.getSendOrderRouteInfo().getContacts());
            sendContactMobileTv.setText(orderInfo.getSendOrderRouteInfo().getContactMobile());

            recvFactoryNameTV.setText(orderInfo.getRecvOrderRouteInfo().getFactoryName());
            recvContactAddress.setText(orderInfo.getRecvOrderRouteInfo().getAddress());
            recvContactTv.setText(orderInfo.getRecvOrderRouteInfo().getContacts());
            recvContactMobileTv.setText(orderInfo.getRecvOrderRouteInfo().getContactMobile());

            // Amounts are formatted with %s followed by 元, so a total of 120.5 shows as 120.5元.
            totalCostTv.setText(String.format("%s元", orderInfo.getTotalAmount()));
            freightTv.setText(String.format("%s元", orderInfo.getFreight()));
            extraCostTv.setText(String.format("%s元", orderInfo.getServiceTotalAmount()));
            payTypeTv.setText(orderInfo.getPayTypeFriendly());
            payStatusTv.setText(orderInfo.getPayStatusFriendly());

            // The pay button is shown only when the pay type is wechat and the pay status is
            // anything other than 1.
            payBtn.setVisibility(("wechat".equals(orderInfo.getPayType()) && orderInfo.getPayStatus() != 1) ? View.VISIBLE : View.GONE);

            // Every refresh resets the rating to zero with an empty remark; voteQuery later
            // overwrites this with the stored rating.
            refreshGrade(0, "");
        }
    }

    /**
     * Sets the star count and the remark line. The bold span covers indices 0 to 5, which is
     * exactly the five-character label before the remark, so only the label is bold.
     */
    private void refreshGrade(int voteLevel, String content) {
        gradeStarsView.setProgress(voteLevel);
        SpannableString contentSpannable = new SpannableString(String.format("更多意见：%s", content));
        contentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(contentSpannable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a request that is still pending when the screen goes away.
        if (cancelable != null)
            cancelable.cancel();
    }

    /**
     * Every target screen receives the current this.orderInfo under the key orderInfo. Only the
     * payment screen is started for a result, with request code 100, which onActivityResult
     * checks.
     */
    @Override
    public void onClick(View v) {
        if (v == trackBtn) {
            Intent intent = new Intent(this, LogisticsOrderTrackActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
        } else if (v == orderAgainBtn) {
            Intent intent = new Intent(this, LogisticsPlaceOrderActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            // The extra again set to true is the only difference from how the other screens are
            // opened.
            intent.putExtra("again", true);
            startActivity(intent);
        } else if (titleBar.getRightTv() == v) {
            Intent intent = new Intent(this, LogistcsReceiptActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
        } else if (v == gradeBtn) {
            Intent intent = new Intent(this, LogisticsGradeAcitvity.class);
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
        } else if (v == payBtn) {
            Intent intent = new Intent(this, LogisticsOrderPaymentActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * When the payment screen returns RESULT_OK, the detail and vote queries run again so the pay
     * status and pay button are refreshed. Any other result or request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    orderDetailQuery();
                }
                break;
        }
    }

    /**
     * Runs on each star change. The grade button is enabled only while the grade is 0, and its row
     * is hidden when the order status is below 900. The score and remark rows are hidden when the
     * grade is 0 or the status is below 900.
     */
    @Override
    public void onStarChanged(GradeStarsView view, int originalGrade, int currentGrade) {
        gradeBtn.setEnabled(currentGrade == 0);
        ((View) gradeBtn.getParent()).setVisibility(orderInfo.getStatus() < 900 ? View.GONE : View.VISIBLE);
        ((View) pointTv.getParent()).setVisibility(currentGrade == 0 || orderInfo.getStatus() < 900 ? View.GONE : View.VISIBLE);
        ((View) contentTv.getParent()).setVisibility(currentGrade == 0 || orderInfo.getStatus() < 900 ? View.GONE : View.VISIBLE);

        // With currentGrade 4 the text is 4分: index 0, the digit, gets 28dp and index 1, 分, gets
        // 16dp, and both are bold. The true argument makes the sizes dp rather than pixels.
        SpannableString kilometersSpannable = new SpannableString(String.format("%s分", currentGrade));
        kilometersSpannable.setSpan(new AbsoluteSizeSpan(28, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kilometersSpannable.setSpan(new AbsoluteSizeSpan(16, true), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kilometersSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, kilometersSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pointTv.setText(kilometersSpannable);
    }
}
