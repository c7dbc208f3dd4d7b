/*
 * Binds each ShuttleBusInfo to a row of the arrival-reminder layout, filling in only the bus
 * number.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.ShuttleBusInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

/**
 * 添加到站提醒班车Adapter
 */
public class ShuttleBusAddReminderAdapter extends AbsBaseAdapter<ShuttleBusInfo> {

    public ShuttleBusAddReminderAdapter(Context context) {
        // The base adapter starts with no list; rows appear once items are supplied to it.
        super(context, null, R.layout.item_shuttle_add_arrival_reminder);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder holder, ShuttleBusInfo item) {
        TextView busNumTv = (TextView) holder.getView(R.id.busNumTv);
        // Only the bus number is bound; no other views are updated.
        busNumTv.setText(item.getBusNum());
    }

}
