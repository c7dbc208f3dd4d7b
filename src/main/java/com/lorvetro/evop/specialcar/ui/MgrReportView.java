/*
 * Shows four figures from the management report: unpaid order fees, balance, special-car order
 * count and orders awaiting audit. The pending request and the last successful response are
 * static, so every instance of the view shares them. A new view first shows the cached figures, or
 * zeros, and then calls refresh. While a request is in flight, no instance starts another.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManageReportResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.specialcar.R;

public class MgrReportView extends AppBaseView {

    /**
     * Non-null only while a report request is pending; refresh checks it so that a second request
     * is never started alongside the first.
     */
    private static ICancelable mgrReportCancelable;
    /**
     * The last response with state 1; it outlives individual views, so a new view can show it
     * immediately.
     */
    private static ISpecialCarManageReportResponse httpResponse;

    private TextView unsettledTv;
    private TextView balanceTv;
    private TextView useCountTv;
    private TextView notAuditedCountTv;
    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();

    public MgrReportView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        unsettledTv = (TextView) findViewById(R.id.unsettledTv);
        balanceTv = (TextView) findViewById(R.id.balanceTv);
        useCountTv = (TextView) findViewById(R.id.useCountTv);
        notAuditedCountTv = (TextView) findViewById(R.id.notAuditedCountTv);
        // fillData runs before refresh, so figures appear at once instead of waiting for the
        // network.
        fillData();
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mgr_report;
    }

    @Override
    public void refresh() {
        if (mgrReportCancelable == null) {
            mgrReportCancelable = carManager.specialCarManageReport(new ICallback<ISpecialCarManageReportResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    // Clearing the handle on failure lets the next refresh try again.
                    mgrReportCancelable = null;
                }

                @Override
                public void onSuccess(ISpecialCarManageReportResponse response) {
                    mgrReportCancelable = null;
                    // Only state 1 replaces the cached response; any other state keeps the older
                    // figures on screen.
                    if (1 == response.getState()) {
                        httpResponse = response;
                        fillData();
                    }
                }

            });
        }
    }

    private void fillData() {
        if (httpResponse == null) {
            // With no cached response, each field shows zero with its unit.
            unsettledTv.setText("0元");
            balanceTv.setText("0元");
            useCountTv.setText("0次");
            notAuditedCountTv.setText("0单");
        } else {
            unsettledTv.setText(String.format("%s元", httpResponse.getUnPayOrderFee()));
            balanceTv.setText(String.format("%s元", httpResponse.getBalance()));
            useCountTv.setText(String.format("%s次", httpResponse.getSpecialCarOrderNum()));
            notAuditedCountTv.setText(String.format("%s单", httpResponse.getSpecialCarAuditOrderNum()));
        }
    }
}
