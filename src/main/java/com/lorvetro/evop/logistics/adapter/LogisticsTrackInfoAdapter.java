/*
 * Binds each tracking entry's content and time into a timeline row whose connector lines are
 * trimmed at the list's ends.
 */
package com.lorvetro.evop.logistics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.logistics.OrderTrackInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class LogisticsTrackInfoAdapter extends AbsBaseAdapter<OrderTrackInfo> {

    public LogisticsTrackInfoAdapter(Context context) {
        super(context, null, R.layout.item_track_info);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd,
                        OrderTrackInfo item) {
        setLines(position, hd);
        TextView contentTv = (TextView) hd.getView(R.id.contentTv);
        TextView datetimeTv = (TextView) hd.getView(R.id.datetimeTv);
        contentTv.setText(item.getContent());
        datetimeTv.setText(item.getDatetime());
    }

    /**
     * Resets all three lines to visible first, so each bind decides every line's state regardless
     * of earlier binds. It then hides the top line on the first row, and the bottom and middle
     * lines on the last row. A one-entry list hides all three.
     */
    private void setLines(int position, IViewHolder hd) {
        View lineTop = hd.getView(R.id.lineTop);
        View lineBottom = hd.getView(R.id.lineBottom);
        View line = hd.getView(R.id.line);
        lineTop.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        if (position == 0) {
            lineTop.setVisibility(View.INVISIBLE);
        }

        if (position == getCount() - 1) {
            lineBottom.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }
}
