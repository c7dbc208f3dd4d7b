/*
 * Shows an order's fee breakdown, taken from fragment arguments, and offers a submit button for an
 * unpaid order seen by a non-driver. The button sends a fee confirmation request while a loading
 * dialog is shown. Dismissing the dialog cancels any request still held in cancelable. A response
 * with state 1 closes the host activity; any other state shows the server message.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IOrderFeeConfirmResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

public class ConfirmBillFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView totalCostTv;
    private TextView mileageTv;
    private TextView mileagePriceTv;
    private TextView highSpeedChargeTv;
    private TextView bridgeTollTv;
    private TextView waitingChargeTv;
    private TextView parkingRateTv;
    private Button submitBtn;
    private OrderInfo orderInfo;

    /**
     * Holds the in-flight confirmation request. It is set when the request starts, nulled when it
     * ends, and cancelled on dialog dismiss or on destroy.
     */
    private ICancelable cancelable;

    private LoadingDialog loadingDialog;

    private ISpecialCarManager specialCarManager;
    private boolean isDriver = false;

    public ConfirmBillFragment() {
        specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root parameters are not applied against a
        // container.
        view = inflater.inflate(R.layout.fragment_confirm_bill, null);
        totalCostTv = (TextView) view.findViewById(R.id.totalCostTv);
        mileageTv = (TextView) view.findViewById(R.id.mileageTv);
        mileagePriceTv = (TextView) view.findViewById(R.id.mileagePriceTv);
        highSpeedChargeTv = (TextView) view.findViewById(R.id.highSpeedChargeTv);
        bridgeTollTv = (TextView) view.findViewById(R.id.bridgeTollTv);
        waitingChargeTv = (TextView) view.findViewById(R.id.waitingChargeTv);
        parkingRateTv = (TextView) view.findViewById(R.id.parkingRateTv);

        // Expects non-null arguments carrying "orderInfo" and "isDriver", as ConfirmBillActivity
        // supplies. A missing order throws on the first getter below.
        orderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
        isDriver = getArguments().getBoolean("isDriver");
        // Fee values are appended raw, so the number shows exactly as its string form.
        totalCostTv.setText(orderInfo.getOrderFee() + "");
        mileageTv.setText("里程" + orderInfo.getMileage() + "公里");
        highSpeedChargeTv.setText(orderInfo.getHighSpeedFee() + "元");
        bridgeTollTv.setText(orderInfo.getBridgeFee() + "元");
        waitingChargeTv.setText(orderInfo.getWaitFee() + "元");
        parkingRateTv.setText(orderInfo.getStopFee() + "元");
        //0没有支付
        submitBtn = (Button) view.findViewById(R.id.submitBtn);
        // Example: pay status 0 with isDriver false shows the button, and with isDriver true hides
        // it. Any other status always hides it. The mileage fee text is the same in both branches.
        if (orderInfo.getPayStatus() == 0) {
            submitBtn.setVisibility(isDriver ? View.GONE : View.VISIBLE);
            mileagePriceTv.setText(orderInfo.getMileageFee() + "元");
        } else {
            submitBtn.setVisibility(View.GONE);
            mileagePriceTv.setText(orderInfo.getMileageFee() + "元");
        }
        submitBtn.setOnClickListener(this);

        // Dismissing the dialog, including the dismissals in the callbacks below, cancels whatever
        // request is still held.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        return view;
    }

    /**
     * Empty override, so hide/show changes do nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onDestroy() {
        // Stops a pending request when the fragment is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            // Sends the order id with the value 1. The returned handle is kept so the request can
            // be cancelled.
            cancelable = specialCarManager.orderFeeConfirm(orderInfo.getId(), 1, new ICallback<IOrderFeeConfirmResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    T.showShort(getContext(), R.string.net_error);
                    // Cleared before dismiss so the dismiss listener finds no request to cancel.
                    cancelable = null;
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IOrderFeeConfirmResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // State 1 means confirmed and closes the activity. Any other state shows the
                    // message the response carries.
                    if (httpResponse.getState() == 1) {
                        T.showShort(getContext(), "确认成功");
                        getActivity().finish();
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                }
            });
        }
    }
}
