/*
 * Binds ticket records into list rows based on ticket status. Status 1 shows "未使用" with highlight
 * colours and an "已购" button. Status 2 shows "已关闭" with grey styling and an "已使用" button. Both
 * branches fill the same line, stop and time fields. Any other status value changes no view in the
 * row.
 */
package com.lorvetro.evop.cctbus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.framework.cctbus.TicketModel;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

/***
 *票据列表
 */

public class CctBusTicketRecordApater extends AbsBaseAdapter<TicketModel> {

    public CctBusTicketRecordApater(Context context) {
        // Passes a null initial list along with the row layout.
        super(context, null, R.layout.item_ticketrecord);
    }


    @Override
    public void binding(final int position, View convertView, IViewHolder hd, TicketModel item) {
        TextView textViewPalet = hd.getView(R.id.textViewPalet);
        TextView textViewState = hd.getView(R.id.textViewState);
        TextView TextViewstratPlace = hd.getView(R.id.TextViewstratPlace);
        TextView TextViewendPlace = hd.getView(R.id.TextViewendPlace);
        TextView ticketTime = hd.getView(R.id.ticketTime);
        TextView useTicketTime = hd.getView(R.id.useTicketTime);
        Button buttonticket = hd.getView(R.id.buttonticket);
        View line = hd.getView(R.id.line);
        // Status 1: the status label, divider and button get the active styling, then the record's
        // text fields are filled.
        if (item.getTicketStatus() == 1) {
            textViewState.setText("未使用");
            textViewState.setTextColor(context.getResources().getColor(R.color.titlebar_bg_color_normal));
            line.setBackgroundResource(R.drawable.cctbus_red_right_bottm_shape);
            buttonticket.setBackgroundResource(R.drawable.cctbus_chense_sltr);
            buttonticket.setText("已购");
            textViewPalet.setText(item.getLineName());
            TextViewstratPlace.setText(item.getStartSite());
            TextViewendPlace.setText(item.getEndSite());
            ticketTime.setText(item.getBuyTime());
            useTicketTime.setText(item.getUseTime());
        } else if (item.getTicketStatus() == 2) {
            textViewState.setText("已关闭");
            textViewState.setTextColor(context.getResources().getColor(R.color.msg_edit_btn_text_disable));
            line.setBackgroundResource(R.drawable.cctbus_huise_right_bottm_shape);
            buttonticket.setText("已使用");
            buttonticket.setBackgroundResource(R.drawable.cctbus_huigb_sltr);
            textViewPalet.setText(item.getLineName());
            TextViewstratPlace.setText(item.getStartSite());
            TextViewendPlace.setText(item.getEndSite());
            ticketTime.setText(item.getBuyTime());
            useTicketTime.setText(item.getUseTime());
        }
    }
}
