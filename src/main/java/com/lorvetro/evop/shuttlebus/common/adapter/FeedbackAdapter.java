/*
 * List adapter that renders feedback entries into the item_feedback_list row layout.
 * AbsBaseAdapter supplies the view holder and calls binding once per row with that row's
 * FeedbackInfo.
 */
package com.lorvetro.evop.shuttlebus.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.FeedbackInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.TimeUtils;

/**
 * @description 意见反馈列表适配器
 */
public class FeedbackAdapter extends AbsBaseAdapter<FeedbackInfo> {

    public FeedbackAdapter(Context context) {
        // null is passed as the initial data, so the list is empty until items are given to the
        // base adapter.
        super(context, null, R.layout.item_feedback_list);
    }

    @Override
    public void binding(int i, View view, IViewHolder hd, FeedbackInfo info) {
        TextView titleTv = (TextView) hd.getView(R.id.titleTv);
        TextView datetimeTv = (TextView) hd.getView(R.id.datetimeTv);
        TextView contentTv = (TextView) hd.getView(R.id.contentTv);

        // The type is shown in brackets in front of the title, e.g. type "Bug" and title "Crash"
        // give "[Bug]Crash".
        titleTv.setText(String.format("[%s]%s", info.getTypeString(), info.getTitle()));
        // The raw datetime is passed through TimeUtils.getFriendlyDate before display rather than
        // shown as stored.
        datetimeTv.setText(TimeUtils.getFriendlyDate(info.getDatetime()));
        contentTv.setText(info.getContent());
    }
}
