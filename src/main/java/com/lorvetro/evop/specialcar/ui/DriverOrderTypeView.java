/*
 * Draws a small badge whose icon and text reflect an order's FromType: DISTRIBUTE shows the
 * distribute icon with "分配", REALTIME shows the realtime icon with "实时". The field starts as
 * REALTIME and init calls refresh, so a freshly inflated badge shows the realtime look before any
 * order is set.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;

public class DriverOrderTypeView extends FrameLayout {
    private ImageView bgIv;
    private TextView textView;
    private OrderInfo.FromType fromType = OrderInfo.FromType.REALTIME;

    public DriverOrderTypeView(@NonNull Context context) {
        super(context);
        init();
    }

    public DriverOrderTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DriverOrderTypeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_driver_order_type, this);
        bgIv = (ImageView) findViewById(R.id.bgIv);
        textView = (TextView) findViewById(R.id.textView);
        refresh();
    }

    /**
     * Any FromType other than DISTRIBUTE and REALTIME hits the default branch and keeps whatever
     * icon and text were shown before.
     */
    private void refresh() {
        switch (fromType){
            case DISTRIBUTE:
                bgIv.setImageResource(R.drawable.ic_driver_distribute);
                textView.setText("分配");
                break;
            case REALTIME:
                bgIv.setImageResource(R.drawable.ic_driver_realtime);
                textView.setText("实时");
                break;
            default:
                break;
        }
    }

    /**
     * Called from DriverOrderDialogView.setOrderInfo for each order, so the badge redraws
     * immediately on every change.
     */
    public void setFromType(OrderInfo.FromType fromType){
        this.fromType = fromType;
        refresh();
    }
    public OrderInfo.FromType getFromType(){
        return fromType;
    }
}
