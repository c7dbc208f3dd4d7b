/*
 * Binds a LeaseInfo record to a row showing its time, location, reason, amount and score, with
 * each number followed by a fixed unit suffix. Status "0" shows the untreated icon and hides the
 * delete icon and text. Status "1" shows the treated icon and makes them visible. Tapping the
 * delete area asks for confirmation and then removes the row through the inherited remove.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.rentcar.LeaseInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;

public class MsIllegalAdapter extends AbsBaseAdapter<LeaseInfo> {


    /**
     * Reassigned on every bind, so it always points at the delete area of the row bound last.
     */
    private LinearLayout deleteLy;

    public MsIllegalAdapter(Context context) {
        super(context, null, R.layout.item_mycar_illegal_mgr);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder hd, LeaseInfo item) {
        TextView timeTv = (TextView) hd.getView(R.id.timeTv);
        TextView adressTv = (TextView) hd.getView(R.id.adressTv);
        TextView behaviorTv = (TextView) hd.getView(R.id.behaviorTv);
        TextView moneyTv = (TextView) hd.getView(R.id.moneyTv);
        TextView scoreTv = (TextView) hd.getView(R.id.scoreTv);
        ImageView statusIv = (ImageView) hd.getView(R.id.statusIv);
        ImageView deleteIv = (ImageView) hd.getView(R.id.deleteIv);
        TextView deleteTv = (TextView) hd.getView(R.id.deleteTv);
        deleteLy = (LinearLayout) hd.getView(R.id.deleteLy);

        timeTv.setText(item.getTime());
        adressTv.setText(item.getLocationName());
        behaviorTv.setText(item.getReason());

        // Each value is turned into text by string concatenation. For example, a count of 200
        // shows as "200元".
        moneyTv.setText(item.getCount() + "元");
        scoreTv.setText(item.getDegree() + "分");

        // The status is compared as a string, so getStatus must not return null or equals throws.
        // Values other than "0" and "1" leave the icon and the delete visibility as they were.
        if (item.getStatus().equals("0")) {
            statusIv.setImageResource(R.drawable.ic_car_illegal_untreated);
            deleteIv.setVisibility(View.INVISIBLE);
            deleteTv.setVisibility(View.INVISIBLE);
        } else if (item.getStatus().equals("1")) {
            deleteIv.setVisibility(View.VISIBLE);
            deleteTv.setVisibility(View.VISIBLE);
            statusIv.setImageResource(R.drawable.ic_car_illegal_treated);
        }

        deleteLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfirmDialog(context).showDialog("删除消息", "您确定要删除该消息？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler only calls the inherited remove with the captured position.
                        // No request is sent from here.
                        remove(position);
                    }
                });
            }
        });

    }
}
