/*
 * Binds chartered order records to rows of item_chartered_order_mgr through the AbsBaseAdapter
 * view holder. Each row gets the order number, status, route and order time, and the status text
 * is coloured by its value. The row's approve button removes the bound item from the adapter and
 * is shown for completed orders.
 */
package com.lorvetro.evop.charteredbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.charteredbus.entity.CharteredOrderInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class CharteredOrderAdapter extends AbsBaseAdapter<CharteredOrderInfo>{

    public CharteredOrderAdapter(Context context) {
        super(context, null, R.layout.item_chartered_order_mgr);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final CharteredOrderInfo item) {

        TextView orderNoTv = (TextView) hd.getView(R.id.orderNoTv);
        TextView statusTv = (TextView) hd.getView(R.id.statusTv);
        TextView orderTimeTv = (TextView) hd.getView(R.id.orderTimeTv);
        TextView textViewuserName = (TextView) hd.getView(R.id.textViewuserName);
        TextView textView_charteredorder_place = (TextView) hd.getView(R.id.textView_charteredorder_place);
        TextView textView_charteredorder_bourn = (TextView) hd.getView(R.id.textView_charteredorder_bourn);

        Button delete = (Button) hd.getView(R.id.approveBtn);
        // The listener captures this bind's position and is set again on every bind, so a reused
        // row view removes the item it currently shows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharteredOrderAdapter.this.remove(position);
            }
        });
        orderNoTv.setText("订单号：" + item.getOrderNo());
        statusTv.setText(item.getStatus());
        textViewuserName.setText("用车人：杨过");
        textView_charteredorder_place.setText("起点："+item.getStartPlace());
        textView_charteredorder_bourn.setText("终点："+item.getEndPlace());
        orderTimeTv.setText(item.getOrderTime());

        // Status strings are compared literally: in-progress rows get blue text and a hidden
        // button, completed rows get green text and a visible button. Any other status leaves the
        // colour and visibility the reused view had before.
        if ("进行中".equals(item.getStatus())) {
            statusTv.setTextColor(Color.parseColor("#4DACF0"));
            delete.setVisibility(View.GONE);
        } else if ("已完成".equals(item.getStatus())) {
            delete.setVisibility(View.VISIBLE);
            statusTv.setTextColor(Color.parseColor("#41C95B"));
        }
    }
}
