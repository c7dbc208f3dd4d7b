/*
 * Lets the user pick how many stops ahead an arrival reminder fires, from a fixed list of six
 * choices, and hands the choice straight back to the caller. onCreate fills the adapter and
 * preselects any RemindDistanceInfo passed under "remindDistanceInfo". A single row tap toggles
 * that row, returns the first selected item (or null) as the result and closes the screen. The
 * setting screen stores that result and later sends its value as the alarm distance.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.RemindDistanceInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ShuttleBusArrivalRemindDistanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBar;
    private ListView listView;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shuttle_arrival_remind_distance);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("提醒站距");

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new MyAdapter();

        // Each entry pairs a display name with the value string that the setting screen sends as
        // the alarm distance: "即将到站" maps to "0", and each "N站" maps to "N".
        List<RemindDistanceInfo> list = new ArrayList<>();
        list.add(new RemindDistanceInfo("即将到站", "0"));
        list.add(new RemindDistanceInfo("1站", "1"));
        list.add(new RemindDistanceInfo("2站", "2"));
        list.add(new RemindDistanceInfo("3站", "3"));
        list.add(new RemindDistanceInfo("4站", "4"));
        list.add(new RemindDistanceInfo("5站", "5"));
        adapter.setItems(list);

        listView.setAdapter(adapter);

        RemindDistanceInfo remindDistanceInfo = (RemindDistanceInfo) getIntent().getSerializableExtra("remindDistanceInfo");
        // A missing extra leaves every row unselected, so the first tap always selects.
        if (remindDistanceInfo != null) {
            adapter.select(remindDistanceInfo);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected deselects it, so the returned extra is null and
        // the setting screen clears its stored distance; tapping another row selects that row
        // instead.
        if (adapter.isSelected(position)) {
            adapter.deselect(position);
        } else {
            adapter.select(position);
        }

        Intent intent = new Intent();

        List<RemindDistanceInfo> list = adapter.getSelectedItems();

        // Only the first selected item is returned, so the result is null exactly when the
        // selection is empty.
        intent.putExtra("remindDistanceInfo", list.isEmpty() ? null : list.get(0));
        setResult(RESULT_OK, intent); finish();
    }

    class MyAdapter extends AbsBaseAdapter<RemindDistanceInfo> {

        public MyAdapter() {
            super(ShuttleBusArrivalRemindDistanceActivity.this, null, R.layout.item_remind_distance);
            setSingleSelect(true);
        }

        @Override
        public void binding(int pos, View cvt, IViewHolder hd, RemindDistanceInfo item) {
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);
            final ImageView okIv = (ImageView) hd.getView(R.id.okIv);

            okIv.setVisibility(isSelected(pos) ? View.VISIBLE : View.GONE);

            nameTv.setText(item.getName());
            nameTv.setSelected(isSelected(pos));
        }
    }

}
