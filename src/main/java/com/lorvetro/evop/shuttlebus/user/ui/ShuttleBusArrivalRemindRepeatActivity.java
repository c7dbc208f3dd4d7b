/*
 * Lets the user choose the days on which an arrival reminder repeats: the seven weekdays plus a
 * one-time option. Rows toggle on tap, and the adapter's select override keeps the one-time choice
 * apart from the weekdays. The previous choice arrives as a List under "remindRepeatInfos".
 * Leaving by back or by the "完成" button goes through onBackPressed, which sorts the selection by
 * value and returns it with RESULT_OK, so leaving never discards edits.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.RemindRepeat;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShuttleBusArrivalRemindRepeatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBar;
    private ListView listView;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shuttle_arrival_remind_repeat);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("重复");

        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("完成");
        titleBar.getRightTv().setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new MyAdapter();

        // This order is display order only; onBackPressed re-sorts the returned list by each
        // entry's value.
        List<RemindRepeat> list = new ArrayList<>();
        list.add(RemindRepeat.MON);
        list.add(RemindRepeat.TUE);
        list.add(RemindRepeat.WED);
        list.add(RemindRepeat.THU);
        list.add(RemindRepeat.FRI);
        list.add(RemindRepeat.SAT);
        list.add(RemindRepeat.SUN);
        list.add(RemindRepeat.ONLY_ONE);
        adapter.setItems(list);

        listView.setAdapter(adapter);

        // This cast is unchecked, and the list comes from the setting screen's RemindInfo; a null
        // extra leaves every row unselected.
        List<RemindRepeat> remindRepeatInfos = (List<RemindRepeat>) getIntent().getSerializableExtra("remindRepeatInfos");
        if (remindRepeatInfos != null) {
            adapter.selectAll(remindRepeatInfos);
        }
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getRightTv() == v) {
            // The done button reuses the back path, so both ways of leaving produce the same
            // result.
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isSelected(position)) {
            adapter.deselect(position);
        } else {
            adapter.select(position);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        List<RemindRepeat> list = adapter.getSelectedItems();
        // The list is sorted by each entry's getValue() using its natural compareTo, so the order
        // sent back does not depend on the order of taps.
        Collections.sort(list, new Comparator<RemindRepeat>() {
            @Override
            public int compare(RemindRepeat lhs, RemindRepeat rhs) {
                return lhs.getValue().compareTo(rhs.getValue());
            }
        });

        // An empty selection is still returned; the setting screen then empties its repeat list
        // and later refuses to save.
        intent.putExtra("remindRepeatInfos", (Serializable) adapter.getSelectedItems());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    class MyAdapter extends AbsBaseAdapter<RemindRepeat> {

        public MyAdapter() {
            // This adapter does not call setSingleSelect(true), unlike the distance picker, and
            // only the select override below keeps the one-time option exclusive.
            super(ShuttleBusArrivalRemindRepeatActivity.this, null, R.layout.item_remind_repeat);
        }

        @Override
        public void binding(int pos, View cvt, IViewHolder hd, RemindRepeat item) {
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);
            final ImageView okIv = (ImageView) hd.getView(R.id.okIv);

            okIv.setVisibility(isSelected(pos) ? View.VISIBLE : View.GONE);

            nameTv.setText(item.getName());
            nameTv.setSelected(isSelected(pos));
        }

        /**
         * The current selection is cleared first when the tapped item is ONLY_ONE or when ONLY_ONE
         * is already selected. Example: with MON and WED checked, tapping ONLY_ONE leaves only
         * ONLY_ONE; tapping TUE next clears ONLY_ONE and leaves only TUE. Otherwise a weekday tap
         * adds to the selection.
         */
        @Override
        public void select(int pos) {
            RemindRepeat remindRepeatInfo = (RemindRepeat) getItem(pos);
            if (RemindRepeat.ONLY_ONE.equals(remindRepeatInfo) || isSelected(RemindRepeat.ONLY_ONE)) {
                getSelectedItems().clear();
            }

            super.select(pos);
        }
    }
}
