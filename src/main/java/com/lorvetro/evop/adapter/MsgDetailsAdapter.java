/*
 * Binds one message to a row showing its time and content. A selection check is visible only while
 * the adapter is editable, and it is checked according to the inherited selection state for that
 * position.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.message.IMessageManager;
import com.lorvetro.evop.framework.message.MessageInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class MsgDetailsAdapter extends AbsBaseAdapter<MessageInfo> {

    private IMessageManager iMessageManager = BisManagerHandle.getInstance().getMessageManager();
    private ICancelable cancelable;
    private ImageView checkIv;

    public MsgDetailsAdapter(Context context) {
        super(context, null, R.layout.item_msg_details);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, MessageInfo item) {
        TextView timeTv = (TextView) hd.getView(R.id.datetimeTv);
        TextView msgTv = (TextView) hd.getView(R.id.msgTv);
        timeTv.setText(item.getMessageTime());
        msgTv.setText(item.getMessageContent());

        checkIv = (ImageView) hd.getView(R.id.checkIv);
        checkIv.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        // The selected state is set on every bind, so a reused row does not keep another
        // position's check.
        checkIv.setSelected(isSelected(position));
    }
}
