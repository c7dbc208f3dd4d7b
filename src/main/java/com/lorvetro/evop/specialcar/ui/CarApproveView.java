/*
 * Shows one use-car request, with refuse and agree buttons. setOrderInfo fills the text fields,
 * keeps the order id and fee, and shows the buttons only while the order status is 1. Each button
 * asks for confirmation and then calls orderUpdate with the new state. On success the order is
 * updated, a local "refreshUseCarApproveListAction" broadcast asks the list to reload, and the
 * hosting Activity is finished. A loading dialog covers the request, and its dismiss listener
 * cancels whatever handle cancelable still holds.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

/**
 * 审核详情页面
 */

public class CarApproveView extends FrameLayout implements View.OnClickListener {

    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();

    private LoadingDialog loadingDialog;

    private ICancelable cancelable;

    private Button refuseBtn;

    private Button agreeBtn;

    private TextView textView_address;

    private TextView textView_Car_Place;

    private TextView textView_Car_SumPreson;

    private TextView textView_Car_Time;

    private TextView textView_Usecar_Person;

    private TextView textView_tell;

    private TextView textView_Usecar_Reason;

    private TextView textView_Fee;

    private TextView chargeTv;

    private OrderInfo orderInfo;

    /**
     * Copied from the order in setOrderInfo and sent by orderUpdate, so setOrderInfo must run
     * before either button can act.
     */
    private int orderId;

    /**
     * Also copied in setOrderInfo; it is sent back unchanged with the new state and shown with a
     * "元" suffix.
     */
    private double orderFee;

    private String checkReason = "无";


    /**
     * The dialog is created first so that its dismiss listener exists before any request can
     * start.
     */
    private void init(AttributeSet attrs, int defStyle) {
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        // Inflating with this as the root attaches the layout to the view, which lets the
        // findViewById calls below run on this.
        LayoutInflater.from(getContext()).inflate(R.layout.view_car_approve, this);

        textView_address = (TextView) findViewById(R.id.textView_Car_Address);
        textView_Car_Place = (TextView) findViewById(R.id.textView_Car_Place);
        textView_Car_SumPreson = (TextView) findViewById(R.id.textView_Car_SumPreson);
        textView_Car_Time = (TextView) findViewById(R.id.textView_Car_Time);
        textView_Usecar_Person = (TextView) findViewById(R.id.textView_Usecar_Person);
        textView_tell = (TextView) findViewById(R.id.textView_tell);
        textView_Usecar_Reason = (TextView) findViewById(R.id.textView_Usecar_Reason);
        textView_Fee = (TextView) findViewById(R.id.textView_Fee);
        chargeTv = (TextView) findViewById(R.id.chargeTv);

        refuseBtn = (Button) findViewById(R.id.refuseBtn);
        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        refuseBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The refuse and agree checks compare against the stored buttons, so a click matches at
        // most one branch.
        if (v == refuseBtn) {

            new ConfirmDialog(getContext()).showDialog("拒绝审批", "您确定要拒绝该用车请求？", new OnClickListener() {


                @Override
                public void onClick(View v) {
                    orderUpdate(12);
                }
            });
        }
        if (v == agreeBtn) {
            new ConfirmDialog(getContext()).showDialog("同意审批", "您确定要同意该用车请求？", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderUpdate(2);
                }
            });
        }
    }

    /**
     * 同意或拒绝
     * <p>
     * 拒绝状态 ：12 同意 ： 2
     *
     * @param state 审批后的订单状态
     */
    private void orderUpdate(final int state) {
        // Sends the stored id and fee together with the new state; the returned handle is kept in
        // cancelable.
        cancelable = specialCarManager.orderUpate(orderId, state, orderFee, new ICallback<IOrderUpateResponse>() {
            @Override
            public void onStart() {
                cancelable = null;
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IOrderUpateResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // State 1 is the only success; any other state only shows the server message, and
                // the screen stays open.
                if (httpResponse.getState() == 1) {
                    // 更新订单
                    httpResponse.updateOrder();
                    T.showShort(getContext(), state == 2 ? "已同意" : "已拒绝");
                    // 通知审批列表刷新
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                            new Intent("refreshUseCarApproveListAction"));
                    ((Activity) getContext()).finish();
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });

    }

    public CarApproveView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public CarApproveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CarApproveView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Must run after construction, because it writes into the views found by init. Numbers are
     * made into text by string concatenation: 3 passengers show "3", and a fee of 25.0 shows
     * "25.0元". The charge label is chosen by DriverOrderUtils from the order status.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        textView_Car_Place.setText(orderInfo.getStartPlace());
        textView_address.setText(orderInfo.getEndPlace());
        textView_Car_SumPreson.setText(orderInfo.getPassengerNum() + "");
        textView_Car_Time.setText(orderInfo.getUseTime());
        textView_Usecar_Person.setText(orderInfo.getUserName());
        textView_tell.setText(orderInfo.getPhone());
        textView_Usecar_Reason.setText(orderInfo.getUseReason());
        orderId = orderInfo.getId();
        orderFee = orderInfo.getOrderFee();
        chargeTv.setText(DriverOrderUtils.getChargeByOrderStatus(orderInfo.getOrderStatus()));
        textView_Fee.setText(orderFee + "元");
        // Status 1 is the pending-review code in CarMdOrderStatus; for any other status both
        // action buttons are removed from the layout.
        if (orderInfo.getOrderStatus() == 1) {
            refuseBtn.setVisibility(VISIBLE);
            agreeBtn.setVisibility(VISIBLE);
        }else {
            refuseBtn.setVisibility(GONE);
            agreeBtn.setVisibility(GONE);
        }
    }

}
