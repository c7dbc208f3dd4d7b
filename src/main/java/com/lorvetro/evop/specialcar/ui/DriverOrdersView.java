/*
 * Shows the driver's monthly income, monthly order count and untreated order count, and opens
 * DriverOrderActivity when the orders area is tapped. The constructor binds the text views, shows
 * whatever response is cached, then starts a request through the special-car manager. The pending
 * request handle and the last accepted response are both static, so every instance shares them. A
 * new instance therefore shows the cached figures at once, and no instance starts a second request
 * while one is pending.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.ISpecialCarDriverMonthCountResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.specialcar.R;

/**
 * 订单概览首页
 */

public class DriverOrdersView extends AppBaseView implements View.OnClickListener {
    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    /**
     * Non-null while a request is pending; refresh skips sending another until a callback sets it
     * back to null.
     */
    private static ICancelable driverOrderCancelable;     // 司机概览
    /**
     * Holds only responses whose state is 1. fillData reads it, and it outlives any single view.
     */
    private static ISpecialCarDriverMonthCountResponse httpResponse;
    private TextView monthlyIncomeTv;
    private TextView monthlyIncomeOrderTv;
    private TextView untreatedOrderTv;
    private View ordersLayout;

    public DriverOrdersView(@NonNull Context context) {
        super(context);
        monthlyIncomeTv = (TextView) findViewById(R.id.monthlyIncomeTv);
        monthlyIncomeOrderTv = (TextView) findViewById(R.id.monthlyIncomeOrderTv);
        untreatedOrderTv = (TextView) findViewById(R.id.untreatedOrderTv);
        ordersLayout = findViewById(R.id.ordersLayout);

        ordersLayout.setOnClickListener(this);

        // Cached or zero values are shown before the network answers, so the texts are never left
        // empty.
        fillData();
        refresh();
    }

    @Override
    public void refresh() {
        if (driverOrderCancelable == null) {
            driverOrderCancelable = carManager.specialCarDriverMonthCount(new ICallback<ISpecialCarDriverMonthCountResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    // Cleared on failure too, or later refresh calls would never send again; the
                    // shown figures stay as they were.
                    driverOrderCancelable = null;
                }

                @Override
                public void onSuccess(ISpecialCarDriverMonthCountResponse response) {
                    driverOrderCancelable = null;
                    if (response.getState() == 1) {
                        httpResponse = response;
                        fillData();
                    }
                }
            });
        }
    }

    private void fillData() {
        // Until a response with state 1 arrives, all three counters read zero with their units.
        if (httpResponse == null) {
            monthlyIncomeTv.setText("0元");
            monthlyIncomeOrderTv.setText("0次");
            untreatedOrderTv.setText("0张");
        } else {
            monthlyIncomeTv.setText(String.format("%s元", httpResponse.getIncomeMonth()));
            monthlyIncomeOrderTv.setText(String.format("%s次", httpResponse.getOrderNumMonth()));
            untreatedOrderTv.setText(String.format("%s张", httpResponse.getUntreatedOrderNumMonth()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_driver_orders;
    }

    @Override
    public void onClick(View view) {
        if (view == ordersLayout) {
            Intent intent = new Intent(getContext(), DriverOrderActivity.class);
            getContext().startActivity(intent);
        }
    }
}
