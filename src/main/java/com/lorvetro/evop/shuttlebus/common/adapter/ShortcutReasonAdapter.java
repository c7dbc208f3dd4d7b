/*
 * List adapter for selectable shortcut reasons: each row shows the reason text and a check image
 * in the item_shortcut_reason layout. Data starts null, and selection state is kept by the base
 * adapter.
 */
package com.lorvetro.evop.shuttlebus.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.ShortcutReasonInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class ShortcutReasonAdapter extends AbsBaseAdapter<ShortcutReasonInfo> {

    public ShortcutReasonAdapter(Context context) {
        super(context, null, R.layout.item_shortcut_reason);
    }

    @Override
    public void binding(int i, View view, IViewHolder hd, ShortcutReasonInfo info) {
        TextView titleTv = (TextView) hd.getView(R.id.titleTv);
        ImageView checkCb = (ImageView) hd.getView(R.id.checkCb);

        titleTv.setText(info.getReason());
        // The check image's selected state comes from the base adapter's isSelected for this
        // position, not from a field on ShortcutReasonInfo.
        checkCb.setSelected(isSelected(i));
    }
}
