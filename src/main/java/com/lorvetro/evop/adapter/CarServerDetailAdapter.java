/*
 * Binds each TrackInfo to one step of a vertical timeline, showing its creation time, its handler
 * name and a status label chosen from the ticket status.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.rentcar.TrackInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class CarServerDetailAdapter extends AbsBaseAdapter<TrackInfo> {


    public CarServerDetailAdapter(Context context) {
        super(context, null, R.layout.item_mylovecar_serverdetail);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, TrackInfo item) {
        ImageView item_mylovecar_image = (ImageView) hd.getView(R.id.item_mylovecar_image);
        View lineUp = hd.getView(R.id.lineUp);
        hd.getView(R.id.lineDown);
        // Row 0 heads the timeline, so its upper connector is hidden and its marker is blue. Every
        // other row must set the line back to VISIBLE and the marker to white, because a view
        // passed in may have been bound at position 0 before.
        if (position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
            item_mylovecar_image.setImageResource(R.drawable.cyclo_blue);
        } else {
            lineUp.setVisibility(View.VISIBLE);
            item_mylovecar_image.setImageResource(R.drawable.cyclo_white);
        }

        TextView textView_item_mylovecar_time = (TextView) hd.getView(R.id.textView_item_mylovecar_time);
        TextView orderStatusTv = (TextView) hd.getView(R.id.orderStatusTv);
        TextView textView_item_mylovecar_person = (TextView) hd.getView(R.id.textView_item_mylovecar_person);
        textView_item_mylovecar_time.setText(item.getCreateTime());
        // Statuses 1, 2 and 3 each have a label. Any other value leaves the label's earlier text
        // in place.
        if (item.getTicketStatus() == 1) {
            orderStatusTv.setText("待受理");
        } else if (item.getTicketStatus() == 2) {
            orderStatusTv.setText("受理订单");
        } else if (item.getTicketStatus() == 3) {
            orderStatusTv.setText("订单完成");
        }
        textView_item_mylovecar_person.setText(item.getTranceName());
    }
}
