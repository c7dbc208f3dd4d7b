/*
 * Draws a route's stations as a vertical timeline. The first row is marked "起" with a coloured
 * 20dp circle, the last row "终" with a red 20dp circle, and the rows between get an empty 14dp
 * white circle. The connector line above the first row and below the last row is hidden. Every
 * property is set again in each branch because row views are reused.
 */
package com.lorvetro.evop.cctbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.framework.cctbus.SiteModel;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ScreenUtils;

/**
 * 票据详情
 */

public class CctBusTicketDetailAdapter extends AbsBaseAdapter<SiteModel> {

    public CctBusTicketDetailAdapter(Context context) {
        super(context, null, R.layout.item_mycctbus_detail);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, SiteModel item) {
        TextView item_text = hd.getView(R.id.item_mylovecar_image);
        View lineUp = hd.getView(R.id.lineUp);
        View lineDown = hd.getView(R.id.lineDown);
        TextView station = hd.getView(R.id.Station);
        station.setText(item.getSiteName());
        // The first-row check comes first, so a one-station list shows only the start marker even
        // though position 0 is also the last position.
        if (position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
            lineDown.setVisibility(View.VISIBLE);
            item_text.setText("起");
            item_text.setTextColor(Color.WHITE);
            station.setTextColor(context.getResources().getColor(R.color.special_usercar_appove_color));
            item_text.setBackgroundResource(R.drawable.cctbus_cyclo_chense);
            // Sizes are written straight into the existing layout params: 20dp for the end markers
            // and 14dp for middle stops, converted to pixels for the screen density.
            item_text.getLayoutParams().width = ScreenUtils.dip2px(context, 20);
            item_text.getLayoutParams().height = ScreenUtils.dip2px(context, 20);
        } else if (position == getCount() - 1) {
            lineUp.setVisibility(View.VISIBLE);
            lineDown.setVisibility(View.INVISIBLE);
            item_text.setText("终");
            item_text.setTextColor(Color.WHITE);
            station.setTextColor(context.getResources().getColor(R.color.common_red_btn_normal));
            item_text.setBackgroundResource(R.drawable.cctbus_cyclo_red);
            item_text.getLayoutParams().width = ScreenUtils.dip2px(context, 20);
            item_text.getLayoutParams().height = ScreenUtils.dip2px(context, 20);
        } else {
            lineUp.setVisibility(View.VISIBLE);
            lineDown.setVisibility(View.VISIBLE);
            // Middle stops clear the text, so a reused row from an end position shows no leftover
            // "起" or "终".
            item_text.setText("");
            // An opaque ARGB colour literal (alpha FF) for middle station names.
            station.setTextColor(0xFF2482B6);
            item_text.setBackgroundResource(R.drawable.cctbus_cyclo_white);
            item_text.getLayoutParams().width = ScreenUtils.dip2px(context, 14);
            item_text.getLayoutParams().height = ScreenUtils.dip2px(context, 14);
        }
    }
}
