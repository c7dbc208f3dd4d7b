/*
 * Lets a driver add extra fees to an order and submit the final bill. onCreateView fills the
 * mileage and base fee from the order in the arguments. It also attaches a watcher to each of the
 * four fee fields that rounds the typed amount to two decimals and recomputes the shown total. The
 * submit button asks for confirmation before driverConfirmBill rereads every field and sends them
 * through the special-car manager. The returned cancelable is shared with the loading dialog and
 * onDestroy so that a pending request can be cancelled, and a response with state 1 finishes the
 * host activity.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IOrderFeeUpdateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DriverConfirmBillFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView totalCostTv;
    private TextView mileageTv;
    private TextView mileagePriceTv;
    private EditText highSpeedChargeEt;
    private EditText bridgeTollEt;
    private EditText waitingChargeEt;
    private EditText parkingRateEt;
    private Button submitBtn;

    private LoadingDialog loadingDialog;
    private ICancelable cancelable;
    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();

    private OrderInfo orderInfo;
    private int orderId;
    /**
     * Running total: the order fee plus the four extra fees, recomputed by calculationTotalCost.
     */
    private double totalPrice = 0;
    /**
     * These four hold the last rounded value of each fee field, written by the text watchers; an
     * empty or unparsable field leaves 0.
     */
    private double highSpeedCharge = 0;
    private double bridgeToll = 0;
    private double waitingCharge = 0;
    private double parkingRate = 0;
    private double mileagePrice = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_driver_confirm_bill, null);

        totalCostTv = (TextView) view.findViewById(R.id.totalCostTv);
        mileageTv = (TextView) view.findViewById(R.id.mileageTv);
        mileagePriceTv = (TextView) view.findViewById(R.id.mileagePriceTv);
        highSpeedChargeEt = (EditText) view.findViewById(R.id.highSpeedChargeEt);
        bridgeTollEt = (EditText) view.findViewById(R.id.bridgeTollEt);
        waitingChargeEt = (EditText) view.findViewById(R.id.waitingChargeEt);
        parkingRateEt = (EditText) view.findViewById(R.id.parkingRateEt);
        submitBtn = (Button) view.findViewById(R.id.submitBtn);

        orderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
        mileageTv.setText("里程" + orderInfo.getMileage() + "公里");
        mileagePriceTv.setText("" + orderInfo.getMileageFee());
        mileagePrice = orderInfo.getMileageFee();
        // The total starts at the order fee alone, since every extra fee starts at 0.
        totalPrice = orderInfo.getOrderFee();
        totalCostTv.setText("" + totalPrice);

        orderId = orderInfo.getId();

        // Dismissing the loading dialog, including by the user, cancels the fee update in flight;
        // both callbacks clear cancelable before dismissing, so a request that has already ended
        // is not cancelled.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        submitBtn.setOnClickListener(this);

        // Each watcher stores its rounded fee and recomputes the total, so the shown total follows
        // every keystroke in any fee field.
        highSpeedChargeEt.addTextChangedListener(new CustomTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                highSpeedCharge = calculationScaleCost(s, highSpeedChargeEt);
                calculationTotalCost();
            }
        });
        bridgeTollEt.addTextChangedListener(new CustomTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bridgeToll = calculationScaleCost(s, bridgeTollEt);
                calculationTotalCost();
            }
        });
        waitingChargeEt.addTextChangedListener(new CustomTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                waitingCharge = calculationScaleCost(s, waitingChargeEt);
                calculationTotalCost();
            }
        });
        parkingRateEt.addTextChangedListener(new CustomTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                parkingRate = calculationScaleCost(s, parkingRateEt);
                calculationTotalCost();
            }
        });
        return view;
    }

    /**
     * Parses the text as a double, treating empty or unparsable text as 0, and rounds it half-up
     * to two decimals. When rounding changes the value, the field is rewritten with the rounded
     * text and the cursor is moved to its end; for example, typing 3.456 leaves 3.46 in the field.
     * That rewrite fires the field's watcher again, which parses 3.46, finds nothing to round and
     * stops.
     */
    private double calculationScaleCost(CharSequence chargeStr, EditText et) {
        double charge = 0;
        if (String.valueOf(chargeStr).length() != 0) {
            try {
                charge = Double.parseDouble(String.valueOf(chargeStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A BigDecimal built from a double takes the exact binary value of the double, so the
        // rounding works on that value rather than on the decimal text typed.
        double temp = new BigDecimal(charge).setScale(2, RoundingMode.HALF_UP).doubleValue();
        // Text that is already at two decimals or fewer, such as 3.4, is left untouched, so the
        // cursor is not moved while the driver types.
        if (temp != charge) {
            et.setText("" + temp);
            String text = "" + temp;
            et.setSelection(text.length());
        }
        return temp;
    }

    /**
     * Sums the order fee and the four stored extra fees, then rounds to two decimals half-down for
     * display only; totalPrice keeps the unrounded sum. Example: an order fee of 50 plus fees of
     * 3.46 and 10 shows 63.46.
     */
    private void calculationTotalCost(){
        totalPrice = orderInfo.getOrderFee() + highSpeedCharge + bridgeToll + waitingCharge + parkingRate ;
        double roundedTotal = new BigDecimal(totalPrice).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
        totalCostTv.setText(""+roundedTotal);
    }

    /**
     * Reads the shown total and mileage fee back from their text views and the four fees from
     * their fields, then sends them all in one fee update. Because the watchers round each field
     * as it is typed, the calls to calculationScaleCost here normally return the field's value
     * unchanged.
     */
    private void driverConfirmBill() {

        String totalCostStr = totalCostTv.getText().toString().trim();
        String mileagePriceStr = mileagePriceTv.getText().toString().trim();
        String highSpeedChargeStr = highSpeedChargeEt.getText().toString().trim();
        String bridgeTollStr = bridgeTollEt.getText().toString().trim();
        String waitingChargeStr = waitingChargeEt.getText().toString().trim();
        String parkingRateStr = parkingRateEt.getText().toString().trim();

        double totalCost = 0;
        double mileagePrice = 0;
        double highSpeedCharge = 0;
        double bridgeToll = 0;
        double waitingCharge = 0;
        double parkingRate = 0;
        // Both parses share one try, so if the total fails to parse, the mileage fee is not parsed
        // either and both are sent as 0.
        try {
            totalCost = Double.parseDouble(totalCostStr);
            mileagePrice = Double.parseDouble(mileagePriceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty fee counts as 0, as in the total shown, and the fees after it keep their values.
        highSpeedCharge = calculationScaleCost(highSpeedChargeStr, highSpeedChargeEt);
        bridgeToll = calculationScaleCost(bridgeTollStr, bridgeTollEt);
        waitingCharge = calculationScaleCost(waitingChargeStr, waitingChargeEt);
        parkingRate = calculationScaleCost(parkingRateStr, parkingRateEt);

        // The fifth fee argument is always sent as 0; no field on this screen supplies it.
        cancelable = specialCarManager.orderFeeUpdate(orderId, highSpeedCharge, bridgeToll, waitingCharge,
                0, parkingRate, mileagePrice, totalCost, new ICallback<IOrderFeeUpdateResponse>() {
                    public void onStart() {
                        loadingDialog.show();
                    }

                    public void onFailure(Exception exception) {
                        T.showShort(getContext(), R.string.net_error);
                        cancelable = null;
                        loadingDialog.dismiss();
                    }

                    public void onSuccess(IOrderFeeUpdateResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        // Only state 1 counts as success; any other state shows the server's
                        // message and keeps the screen open so the driver can submit again.
                        if (httpResponse.getState() == 1) {
                            httpResponse.orderFeeUpdate();
                            getActivity().finish();
                        } else {
                            T.showShort(getContext(), httpResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onDestroy() {
        // Cancels any request still pending and closes the loading dialog before the fragment is
        // destroyed.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Submission runs only after the driver confirms the dialog.
        if (view == submitBtn) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.showDialog("确认", "确定发起收款？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverConfirmBill();
                }
            });
        }
    }

}
