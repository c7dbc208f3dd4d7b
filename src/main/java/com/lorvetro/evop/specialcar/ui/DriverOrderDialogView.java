/*
 * Shows one special-car order inside a dialog and lets the driver advance it with the confirm
 * button. The host dialog hands itself over through binding, and setOrderInfo then fills every
 * text view and picks a blue or orange theme from the order's FromType. A confirm click pauses the
 * dialog's countdown timer and asks DriverOrderUtils to move the order to its next status. Each
 * callback outcome restores the button, and every path except a successful update (state 1)
 * restarts the countdown.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

/**
 * Must be bound to a dialog through binding before onClick can dismiss it or control its
 * countdown, since every such call is guarded by a null check on dialog.
 */
public class DriverOrderDialogView extends FrameLayout implements View.OnClickListener, ViewDialog.ViewDialogCallback {
    private View closeBtn;//关闭
    private TextView startTv;//出发
    private TextView endTv;//目的地
    private TextView remarkTv;//备注
    private TextView distanceTv;//距离
    private TextView useTimeTv;//用车时间
    private TextView useTypeTv;//用车类型
    private TextView moneyTv;//金钱
    private Button confirmBtn;//确认
    private View titleLayout;
    private DriverOrderTypeView typeView;
    private OrderInfo orderInfo;
    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private DriverOrderDialog dialog;

    public DriverOrderDialogView(@NonNull Context context) {
        super(context);
        init();
    }

    public DriverOrderDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DriverOrderDialogView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this FrameLayout and caches the child views, so each constructor
     * must call it before setOrderInfo touches any view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_driver_order_dialog, this);
        typeView = (DriverOrderTypeView) findViewById(R.id.typeView);
        titleLayout = findViewById(R.id.titleLayout);
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
        distanceTv = (TextView) findViewById(R.id.distanceTv);
        startTv = (TextView) findViewById(R.id.startTv);
        endTv = (TextView) findViewById(R.id.endTv);
        remarkTv = (TextView) findViewById(R.id.remarkTv);
        useTimeTv = (TextView) findViewById(R.id.useTimeTv);
        useTypeTv = (TextView) findViewById(R.id.useTypeTv);
        moneyTv = (TextView) findViewById(R.id.costTv);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Maps orderType 1, 2 and 3 to the labels reserved car, instant car and station shuttle. Any
     * other value leaves the label empty, so the bold span then covers a zero-length range.
     */
    private void setUseType(int orderType){
        String useTypeStr = "";
        switch (orderType){
            case 1:
                useTypeStr = "预约用车";
                break;
            case 2:
                useTypeStr = "即时用车";
                break;
            case 3:
                useTypeStr = "站点专线";
                break;
            default:
                break;
        }
        SpannableString useTypeSpan = new SpannableString(useTypeStr);
        useTypeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, useTypeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        useTypeTv.setText(useTypeSpan);
    }

    /**
     * String.format with %s prints each double through Double.toString. For example, cost 12.5 and
     * distance 3.0 give "预估费用 12.5元(3.0km)".
     */
    private void setCost(double cost, double distance) {
        SpannableString costSpan = new SpannableString(String.format("预估费用 %s元(%skm)", cost, distance));
        // Index 4 is the end of the four-character prefix "预估费用", so the color and the 20dp size
        // start at the space and cover both amounts.
        costSpan.setSpan(new ForegroundColorSpan(0xFFFF6160), 4, costSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        costSpan.setSpan(new AbsoluteSizeSpan(20, true), 4, costSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTv.setText(costSpan);
    }

    /**
     * orderInfo must be non-null because its getters are called without a check. The reference is
     * also kept for the later confirm click.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        typeView.setFromType(orderInfo.getFromType());
        // The distance view is blanked because the mileage is shown inside the cost line instead.
        distanceTv.setText("");
        useTimeTv.setText(TimeUtils.getFriendlyDate(orderInfo.getUseTime()));
        startTv.setText(orderInfo.getStartPlace());
        endTv.setText(orderInfo.getEndPlace());
        String remark = orderInfo.getRemark();
        // With an empty or null remark the view is hidden and cleared, so a remark from an earlier
        // order does not remain.
        if(TextUtils.isEmpty(remark)){
            remarkTv.setVisibility(View.GONE);
            remarkTv.setText("");
        }else{
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(String.format("(备注：%s)", remark));
        }
        setCost(orderInfo.getOrderFee(), orderInfo.getMileage());
        // Only DISTRIBUTE orders get the blue theme and the label confirm. Every other FromType
        // gets orange and the label accept order. This label also shapes the progress text and the
        // success toast in onClick.
        if(orderInfo.getFromType() == OrderInfo.FromType.DISTRIBUTE){
            titleLayout.setBackgroundResource(R.drawable.top_leftandright_shape_blue);
            confirmBtn.setText("确认");
            confirmBtn.setBackgroundResource(R.drawable.common_blue_btn_bg_sltr);
        }else {
            titleLayout.setBackgroundResource(R.drawable.top_leftandright_shape_orange);
            confirmBtn.setText("接单");
            confirmBtn.setBackgroundResource(R.drawable.common_orange_btn_bg_sltr);
        }
        setUseType(orderInfo.getOrderType());
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            if(dialog != null){
                dialog.dismiss();
            }
        }
        // The close and confirm checks are separate ifs, but a click can only match one view.
        if (confirmBtn == v) {
            // The label is captured before onStart replaces it, so every callback can restore the
            // original text.
            final String confirmBtnText = confirmBtn.getText().toString();
            if(dialog != null){
                // The countdown is paused while the request runs. The branches below restart it
                // unless the order update succeeds.
                dialog.getCountDownTimer().cancel();
            }
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            if (userInfo != null) {
                DriverOrderUtils.driverNextOrderStatus(getContext(), orderInfo, new ICallback<IOrderUpateResponse>() {
                    @Override
                    public void onStart() {
                        // Shows, for example, "正在接单..." and disables the button so a second click
                        // cannot send a duplicate request.
                        confirmBtn.setText("正在" + confirmBtnText + "...");
                        confirmBtn.setEnabled(false);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        confirmBtn.setText(confirmBtnText);
                        confirmBtn.setEnabled(true);
                        T.showShort(getContext(), exception.getMessage());
                        if(dialog != null){
                            dialog.getCountDownTimer().start();
                        }
                    }

                    @Override
                    public void onSuccess(IOrderUpateResponse httpResponse) {
                        // Only state 1 counts as success, which shows "<label>成功" and closes the
                        // dialog. Any other state shows the server message and restarts the
                        // countdown.
                        if(httpResponse.getState() == 1){
                            T.showShort(getContext(), confirmBtnText+"成功");
                            if(dialog != null){
                                dialog.dismiss();
                            }
                        }else{
                            T.showShort(getContext(), httpResponse.getMsg());
                            if(dialog != null){
                                dialog.getCountDownTimer().start();
                            }
                        }
                        // The button is reset after both outcomes, including after dismiss, so the
                        // view is reusable if shown again.
                        confirmBtn.setText(confirmBtnText);
                        confirmBtn.setEnabled(true);
                    }

                    @Override
                    public void onCancel() {
                        confirmBtn.setText(confirmBtnText);
                        confirmBtn.setEnabled(true);
                        if(dialog != null){
                            dialog.getCountDownTimer().start();
                        }
                    }
                });
            } else {
                // Without a local user, no request is sent. A toast says the driver info is
                // missing, and the countdown resumes.
                T.showShort(getContext(), "司机信息不能为空");
                if(dialog != null){
                    dialog.getCountDownTimer().start();
                }
            }
        }
    }

    @Override
    public View binding(Dialog dialog) {
        // The cast means only a DriverOrderDialog can host this view. The stored reference is what
        // onClick uses for dismiss and the countdown timer.
        this.dialog = (DriverOrderDialog) dialog;
        return this;
    }
}
