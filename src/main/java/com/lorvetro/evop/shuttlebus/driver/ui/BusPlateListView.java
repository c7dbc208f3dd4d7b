/*
 * ListView that lists bus plate numbers. Every constructor chains to the three-argument one, which
 * creates the inner adapter and attaches it. setItems and addItems pass their lists to that
 * adapter, which binds each BusInfo's bus number into the item_pulldown_list row text.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.List;

/**
 * 车牌号列表
 */
public class BusPlateListView extends ListView {

    private BusPlateAdapter adapter;

    public BusPlateListView(Context context) {
        this(context, null);
    }

    public BusPlateListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusPlateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        adapter = new BusPlateAdapter();
        setAdapter(adapter);
    }

    public void setItems(List<BusInfo> busInfos) {
        // adapter is created in init during construction, so this guard only matters if something
        // runs before the constructor finishes.
        if (adapter != null) {
            adapter.setItems(busInfos);
        }
    }

    public void addItems(List<BusInfo> busInfos) {
        if (adapter != null) {
            adapter.addItems(busInfos);
        }
    }

    class BusPlateAdapter extends AbsBaseAdapter<BusInfo> {

        public BusPlateAdapter() {
            super(BusPlateListView.this.getContext(), null, R.layout.item_pulldown_list);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, BusInfo item) {
            TextView itemTv = (TextView) hd.getView(R.id.itemTv);
            itemTv.setText(item.getBusNum());
            // setTextSize(float) is in sp, so the row text is 14sp regardless of the layout's own
            // size.
            itemTv.setTextSize(14);
        }
    }
}
