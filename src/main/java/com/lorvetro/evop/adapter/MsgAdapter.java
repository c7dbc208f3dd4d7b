/*
 * Binds a message category to a row showing its name, a friendly form of its last time, and a read
 * or unread icon with an unread counter. In edit mode a selection check shows in place of the
 * trailing arrow, and its checked state comes from the inherited selection for that position. The
 * counter animates in or out only when its visibility actually changes.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.message.MessageType;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.TimeUtils;

public class MsgAdapter extends AbsBaseAdapter<MessageType> {
    public MsgAdapter(Context context) {
        super(context, null, R.layout.item_msg);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, MessageType item) {
        ImageView checkIv = (ImageView) hd.getView(R.id.checkIv);
        ImageView readIv = (ImageView) hd.getView(R.id.readIv);
        TextView countTv = (TextView) hd.getView(R.id.countTv);
        TextView typeNameTv = (TextView) hd.getView(R.id.typeTv);
        TextView datetimeTv = (TextView) hd.getView(R.id.datetimeTv);
        ImageView arrowIv = (ImageView) hd.getView(R.id.arrowIv);
        // The check box and the arrow at the end use opposite rules, so exactly one of them is
        // visible.
        checkIv.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        checkIv.setSelected(isSelected(position));


        // A total of zero means all messages are read: the icon switches to read and the counter
        // hides, playing the out animation only if the counter was showing.
        if (item.getMessageTotal() == 0) {
            readIv.setSelected(true);
            readIv.setImageResource(R.drawable.ic_msg_read);
            if (countTv.getVisibility() == View.VISIBLE) {
                countTv.setAnimation(AnimUtils.getAnimation(context, R.anim.modal_out));
            }
            countTv.setVisibility(View.GONE);
        } else {
            readIv.setSelected(false);
            readIv.setImageResource(R.drawable.ic_msg_unread);
            if (countTv.getVisibility() != View.VISIBLE) {
                countTv.setAnimation(AnimUtils.getAnimation(context, R.anim.modal_in));
            }
            countTv.setVisibility(View.VISIBLE);
            int total = item.getMessageTotal();
            // Counts above 99 are capped for display. For example, 150 shows as "99+", while 42
            // shows as "42".
            if (total > 99) {
                countTv.setText("99+");
            } else {
                countTv.setText(total + "");
            }
        }

        typeNameTv.setText(item.getMessageTypeName());
        datetimeTv.setText(TimeUtils.getFriendlyDate(item.getLastTime()));
        arrowIv.setVisibility(isEditable() ? View.GONE : View.VISIBLE);
    }
}
