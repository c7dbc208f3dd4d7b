/*
 * Shows one order passed in the intent under "orderInfo" and lets the user submit it, pay for it,
 * or both. refresh fills the views and picks which pay types to offer based on whether the order
 * already has an order number; onItemClick only records the chosen type and relabels the button,
 * while onClick starts the requests. Cash and monthly orders go through orderImport(true), which
 * finishes with RESULT_OK; a WEIXIN order without a number goes through orderImport(false), which
 * stores the returned number and then calls weixinPay. The screen closes with RESULT_OK on the
 * PayResultSuccessAction local broadcast, and cancelable holds the latest request so onDestroy can
 * cancel it.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderImportResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.pay.IChooseWXPayResponse;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.model.PayType;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PayTypeListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

/**
 * 功能描述：订单支付类
 */
public class LogisticsOrderPaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private IPayManager payManager = BisManagerHandle.getInstance().getPayManager();//支付
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();//物流
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();//用户信息

    /*** 自定义标题栏**/
    private TitleBarView orderpaymenttitleBar;
    /*** 发车时间**/
    private TextView sendTimeTv;
    /*** 起点**/
    private TextView startPlaceTv;
    /*** 终点**/
    private TextView endPlaceTv;
    /*** 订单费用**/
    private TextView priceTv;
    /*** 订单号**/
    private TextView orderNoTv;
    /*** 立即支付**/
    private Button orderpaymentBt;

    private PayTypeListView payTypeListView;

    /**
     * Set by each request; only the weixinPay callbacks reset it to null, and onDestroy cancels it
     * when it is non-null.
     */
    private ICancelable cancelable;
    /*** 订单提示框**/
    private LoadingDialog loadingDialog;
    /**
     * Mutated in place: pay-type choices write its pay type, a successful import writes its order
     * number, and refresh re-reads both.
     */
    private OrderInfo orderInfo;
    private double amount;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is checked unconditionally here; without it a loginAction broadcast is sent and
        // the activity finishes before any view or receiver is set up.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }
        setContentView(R.layout.activity_order_payment);
        // The caller must put an OrderInfo under "orderInfo"; without it a short toast is shown
        // and the screen closes.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        if (orderInfo == null) {
            T.showShort(getApplicationContext(), "订单信息不能为空");
            finish();
            return;
        }
        amount = orderInfo.getFreight();
        //初始化UI
        orderpaymenttitleBar = (TitleBarView) findViewById(R.id.orderpaymenttitleBar);
        orderpaymenttitleBar.getTitleTv().setText("订单支付");
        payTypeListView = (PayTypeListView) findViewById(R.id.payTypeLv);
        payTypeListView.setOnItemClickListener(this);
        sendTimeTv = (TextView) findViewById(R.id.sendTimeTv);
        startPlaceTv = (TextView) findViewById(R.id.startPlaceTv);
        endPlaceTv = (TextView) findViewById(R.id.endPlaceTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        orderNoTv = (TextView) findViewById(R.id.orderNoTv);
        orderpaymentBt = (Button) findViewById(R.id.orderpaymentBt);
        //添加点击监听器
        orderpaymentBt.setOnClickListener(this);
        // refresh reads the factory names from both the send and the receive route infos, so the
        // order must carry both.
        refresh();
        // Shared by both requests: their onStart shows it with a message, and their failure and
        // success callbacks dismiss it.
        loadingDialog = new LoadingDialog(LogisticsOrderPaymentActivity.this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // One receiver handles both actions; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("wxPayResultFailAction");
        filter.addAction("PayResultSuccessAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void refreshAmount(double amount) {
        this.amount += amount;
        sendTimeTv.setText(this.amount + "元");
    }

    private void refresh() {
        if (orderInfo != null) {
            sendTimeTv.setText(orderInfo.getPlanTakeTime());
            startPlaceTv.setText(orderInfo.getSendOrderRouteInfo().getFactoryName());
            endPlaceTv.setText(orderInfo.getRecvOrderRouteInfo().getFactoryName());
            priceTv.setText(orderInfo.getTotalAmount() + "元");
            orderNoTv.setText(orderInfo.getOrderNo());
            // A null or empty order number means the order has not been submitted yet, so all
            // three pay types are offered with WEIXIN preselected.
            if (TextUtils.isEmpty(orderInfo.getOrderNo())) {
                payTypeListView.setPayType(PayType.WEIXIN, PayType.CASH, PayType.MONTHLY);
                payTypeListView.setSelectItem(PayType.WEIXIN);
                orderpaymentBt.setText("提交订单并支付");
            } else {
                // When a number is present, the pay type must be non-null because equals is called
                // on it; only a "wechat" order gets a list, narrowed to WEIXIN, and other types
                // leave the list untouched.
                if (orderInfo.getPayType().equals("wechat")) {
                    payTypeListView.setPayType(PayType.WEIXIN);
                    payTypeListView.setSelectItem(PayType.WEIXIN);
                }
                orderpaymentBt.setText("立即支付");
            }
        }
    }


    /*** 订单按钮点击方法**/

    @Override
    public void onClick(View v) {

        if (v == orderpaymentBt) {
            PayType payType = payTypeListView.getSelectedPayType();
            // With no selection, tapping the button does nothing.
            if (payType != null) {
                switch (payType) {
                    case WEIXIN:
                        orderInfo.setPayType("wechat");
                        // WEIXIN without a number submits first, and orderImport(false) then
                        // starts the payment; with a number, payment starts at once.
                        if (TextUtils.isEmpty(orderInfo.getOrderNo())) {
                            orderImport(false);
                        } else {
                            weixinPay();
                        }
                        break;
                    // Cash and monthly always submit through orderImport(true), whether or not the
                    // order already has a number.
                    case CASH:
                        orderInfo.setPayType("cash");
                        orderImport(true);
                        break;
                    case MONTHLY:
                        orderInfo.setPayType("month");
                        orderImport(true);
                        break;
                }
            }
        }
    }

    /**
     * Requests a prepay id for the current order number, passing "0" as the first argument. The
     * payment result is not read here; the screen closes on the PayResultSuccessAction broadcast
     * instead.
     */
    private void weixinPay() {
        cancelable = payManager.chooseWXPay("0", orderInfo.getOrderNo(), new ICallback<IChooseWXPayResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
                loadingDialog.setMsg("正在生成支付订单...");
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplication(), R.string.net_error);
            }

            @Override
            public void onSuccess(IChooseWXPayResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // State 1 is the only success value checked; any other state shows the response
                // message and keeps the screen open.
                if (httpResponse.getState() == 1) {
                    payManager.sendWXPay(getApplication(), httpResponse.getPrepayId());
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * onlyImport decides what follows a successful submit: true ends the screen with RESULT_OK,
     * and false chains into payment.
     */
    private void orderImport(final boolean onlyImport) {
        cancelable = logisticsManager.orderImport(orderInfo, new ICallback<IOrderImportResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
                loadingDialog.setMsg("正在提交订单...");
            }

            @Override
            public void onFailure(Exception e) {
                T.showShort(getApplication(), R.string.net_error);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IOrderImportResponse httpResponse) {
                // Dismissed before weixinPay's onStart shows it again with the payment message.
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    if (onlyImport) {
                        T.showShort(getApplication(), "订单提交成功");
                        Intent data = new Intent();
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        // Example: an unnumbered order with WEIXIN selected is submitted, and the
                        // response carries number N. N is stored, refresh then shows N with only
                        // WEIXIN and the pay-now label, and weixinPay runs for N. If that payment
                        // then fails, the next tap goes straight to weixinPay because the number
                        // is kept.
                        orderInfo.setOrderNo(httpResponse.getOrderNo());
                        refresh();
                        weixinPay();
                    }
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request if one is still recorded, then removes the receiver registered
        // in onCreate.
        if (cancelable != null) {
            cancelable.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list items are PayType values; only the order's pay type and the button label
        // change, and no request is sent until the button is tapped.
        PayType payType = (PayType) parent.getItemAtPosition(position);
        switch (payType) {
            case WEIXIN:
                orderInfo.setPayType("wechat");
                if (TextUtils.isEmpty(orderInfo.getOrderNo())) {
                    orderpaymentBt.setText("提交订单并支付");
                } else {
                    orderpaymentBt.setText("立即支付");
                }
                break;
            case CASH:
                orderInfo.setPayType("cash");
                orderpaymentBt.setText("提交订单");
                break;
            case MONTHLY:
                orderInfo.setPayType("month");
                orderpaymentBt.setText("提交订单");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_CANCELED with the order number, so the caller can see an order that was
        // submitted here but not paid; the number is whatever orderInfo holds, possibly null or
        // empty.
        Intent data = new Intent();
        data.putExtra("orderNo", orderInfo.getOrderNo());
        setResult(Activity.RESULT_CANCELED, data);
        super.onBackPressed();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Success sets RESULT_OK and finishes; the failure action is received but leaves the
            // screen open.
            if ("PayResultSuccessAction".equals(intent.getAction())) {
                Intent data = new Intent();
                LogisticsOrderPaymentActivity.this.setResult(Activity.RESULT_OK, data);
                LogisticsOrderPaymentActivity.this.finish();
            } else if ("wxPayResultFailAction".equals(intent.getAction())) {

            }
        }
    };
}
