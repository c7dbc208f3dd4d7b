/*
 * Binds a list of StationInfo items to the item_transfer_byway_station row layout, one row per
 * station, showing only the station's name.
 */
package com.lorvetro.evop.shuttlebus.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.List;

public class TransferBywayStationAdapter extends AbsBaseAdapter<StationInfo> {
    public TransferBywayStationAdapter(Context context, List<StationInfo> itemDatas) {
        super(context, itemDatas, R.layout.item_transfer_byway_station);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder holder, StationInfo item) {
        // The holder from AbsBaseAdapter supplies the row's name view; no other view in the row is
        // touched.
        TextView stationNameTv = (TextView) holder.getView(R.id.stationNameTv);

        stationNameTv.setText(item.getStationName());
    }
}
