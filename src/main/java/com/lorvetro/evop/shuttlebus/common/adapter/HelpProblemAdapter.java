/*
 * List adapter for help questions that binds only each item's title into the item_help_problem row
 * layout. It starts with null data, and rows are bound through AbsBaseAdapter's binding callback.
 */
package com.lorvetro.evop.shuttlebus.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.HelpProblemInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

/**
 * @description 帮帮忙-问题解答列表适配器
 */
public class HelpProblemAdapter extends AbsBaseAdapter<HelpProblemInfo> {

    public HelpProblemAdapter(Context context) {
        super(context, null, R.layout.item_help_problem);
    }

    @Override
    public void binding(int i, View view, IViewHolder hd, HelpProblemInfo info) {
        TextView titleTv = (TextView) hd.getView(R.id.titleTv);
        titleTv.setText(info.getTitle());
    }
}
