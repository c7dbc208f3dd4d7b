/*
 * Shows this month's special-car order count and fee, filled from a server response kept in static
 * fields. Every instance, including ones made later, therefore starts from the last successful
 * result. The constructor writes those cached values (or zeros) and then requests fresh ones;
 * tapping the tracking area only shows a short message.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.ISpecialCarMonthOrderResponse;
import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.utils.T;

/**
 * 跟踪订单的View
 */

public class TrackOrderView extends AppBaseView implements View.OnClickListener {

    private TextView orderTimeTv;
    private TextView monthCountTv;
    private TextView monthFeeTv;
    private View trackLayout;

    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    /**
     * Static, so one request at a time is shared by all instances; refresh starts no new request
     * while this is non-null.
     */
    private static ICancelable trackOrderCancelable;
    /**
     * Last response with state 1; static, so it outlives any one view.
     */
    private static ISpecialCarMonthOrderResponse httpResponse;

    public TrackOrderView(@NonNull Context context) {
        super(context);
        orderTimeTv = (TextView) findViewById(R.id.orderTimeTv);
        monthCountTv = (TextView) findViewById(R.id.monthCountTv);
        monthFeeTv = (TextView) findViewById(R.id.monthFeeTv);
        trackLayout = findViewById(R.id.trackLayout);
        trackLayout.setOnClickListener(this);
        fillData();
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_track_order;
    }

    @Override
    public void onClick(View v) {
        if (v == trackLayout) {
            T.showShort(getContext(), "暂无订单跟踪");
        }
    }

    @Override
    public void refresh() {
        // A request already in flight is not repeated; the failure and success callbacks reset the
        // handle so a later refresh can run.
        if (trackOrderCancelable == null) {
            trackOrderCancelable = carManager.specialCarMonthOrder(new ICallback<ISpecialCarMonthOrderResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(Exception e) {
                    trackOrderCancelable = null;
                }

                @Override
                public void onSuccess(ISpecialCarMonthOrderResponse response) {
                    trackOrderCancelable = null;
                    // Any other state keeps the previously cached figures.
                    if (1 == response.getState()) {
                        httpResponse = response;
                        fillData();
                    }
                }
            });
        }
    }


    private void fillData() {
        // Before any successful response both figures show zero.
        if (httpResponse == null) {
            monthCountTv.setText("0次");
            monthFeeTv.setText("0元");
        } else {
            monthCountTv.setText(String.format("%s次", httpResponse.getOrderNumMonth()));
            monthFeeTv.setText(String.format("%s元", httpResponse.getFeeMonth()));
        }
    }

}
