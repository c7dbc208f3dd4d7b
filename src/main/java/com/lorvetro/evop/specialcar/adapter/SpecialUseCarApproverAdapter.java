/*
 * Binds orders into approval rows showing order id, use time, user name, order time and status
 * name. The status text takes one color when the order status is 1 and another color for every
 * other status.
 */
package com.lorvetro.evop.specialcar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.ui.CarMdOrderStatus;
import com.lorvetro.evop.specialcar.ui.DriverOrderUtils;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class SpecialUseCarApproverAdapter extends AbsBaseAdapter<OrderInfo> implements View.OnClickListener {
    public SpecialUseCarApproverAdapter(Context context) {
        super(context, null, R.layout.item_special_usecar_appover);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, OrderInfo item) {

        TextView textViewUseCarOrderNo = (TextView) hd.getView(R.id.textViewUseCarOrderNo);
        TextView textViewUseCarDate = (TextView) hd.getView(R.id.textViewUseCarDate);
        TextView textViewUseCarUsePerson = (TextView) hd.getView(R.id.textViewUseCarUsePerson);
        TextView textViewUseCarTimeTv = (TextView) hd.getView(R.id.textViewUseCarTimeTv);
        TextView textViewUseCarUnstatusTv = (TextView) hd.getView(R.id.textViewUseCarUnstatusTv);

        // Prepending an empty string turns the id into text before it is passed to setText.
        textViewUseCarOrderNo.setText(""+item.getId());
        textViewUseCarDate.setText(item.getUseTime());
        textViewUseCarUsePerson.setText(item.getUserName());
        textViewUseCarTimeTv.setText(item.getOrderTime());
        textViewUseCarUnstatusTv.setText(DriverOrderUtils.getActionNameByOrderStatus(false, CarMdOrderStatus.get(item.getOrderStatus())));
        // Status 1 gets the approval color resource, and every other status uses the list's spec
        // text color. Both branches set a color because the row view may be reused from another
        // order.
        if(item.getOrderStatus()==1){
            textViewUseCarUnstatusTv.setTextColor(context.getResources().getColor(R.color.special_usercar_appove_color));
        }else {
            textViewUseCarUnstatusTv.setTextColor(context.getResources().getColor(R.color.rent_car_list_spec_text_color));
        }



    }



    @Override
    public void onClick(View v) {
    }
}
