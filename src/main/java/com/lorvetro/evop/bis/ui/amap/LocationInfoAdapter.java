/*
 * Binds each LocationInfo to an item_poi row, showing its POI name and address. The row's confirm
 * button hands that item to the static callback on SelectMapLocationActivity and then finishes the
 * hosting screen.
 */
package com.lorvetro.evop.bis.ui.amap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class LocationInfoAdapter extends AbsBaseAdapter<LocationInfo> {

    public LocationInfoAdapter(Context context) {
        super(context, null, R.layout.item_poi);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final LocationInfo item) {
        TextView nameTv = (TextView) hd.getView(R.id.nameTv);
        TextView addressTv = (TextView) hd.getView(R.id.addressTv);
        Button button = (Button) hd.getView(R.id.confirmBtn);
        nameTv.setText(item.getPoiName());
        addressTv.setText(item.getAddress());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be an Activity, because it is cast here and below to
                // call finish.
                Activity activity = (Activity) context;
                Intent intent = new Intent();
                if (SelectMapLocationActivity.selectMapLocationCallback != null) {
                    SelectMapLocationActivity.selectMapLocationCallback.onSelected(item);
                    // The callback is cleared after its one call, so a later tap on any row only
                    // finishes the activity.
                    SelectMapLocationActivity.selectMapLocationCallback = null;
                }
                ((Activity) context).finish();
            }
        });

    }
}
