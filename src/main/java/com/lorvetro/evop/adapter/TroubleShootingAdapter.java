/*
 * Binds one maintenance record to a row showing the car plate, the repair person, that person's
 * phone and the repair time. Each value is copied straight from the MaintEnance item with no
 * formatting or checks.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.rentcar.MaintEnance;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class TroubleShootingAdapter extends AbsBaseAdapter<MaintEnance> {

    public TroubleShootingAdapter(Context context) {
        super(context, null, R.layout.item_lovercar_troubleshooting);
    }

    @Override
    public void binding(int position,View convertView, IViewHolder hd, MaintEnance item) {
        TextView carPlateTv = (TextView) hd.getView(R.id.carPlateTv);
        TextView repairManTv = (TextView) hd.getView(R.id.repairManTv);
        TextView phoneTv = (TextView) hd.getView(R.id.phoneTv);
        TextView repairTimeTv = (TextView) hd.getView(R.id.repairTimeTv);


        // Values are set as given. A TextView shows empty text when handed null.
        carPlateTv.setText(item.getCarPlate());
        repairManTv.setText(item.getRepairPerson());
        phoneTv.setText(item.getRepairPersonPhone());
        repairTimeTv.setText(item.getRepairTime());
    }
}
