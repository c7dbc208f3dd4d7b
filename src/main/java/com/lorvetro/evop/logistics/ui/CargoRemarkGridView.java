/*
 * Shows a fixed set of cargo category labels in a four-column grid that grows to its full height,
 * and lets the user toggle each label. Clicks go through onItemClick, which flips the adapter's
 * selection for that cell and, only when a cell becomes selected, passes its label to the
 * registered callback; binding then copies the selection onto the label's selected state.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CargoRemarkGridView extends GridView implements AdapterView.OnItemClickListener {
    public CargoRemarkGridView(Context context) {
        super(context);
        init();
    }

    public CargoRemarkGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CargoRemarkGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RemarkAdapter adapter;

    private void init() {
        // Seven labels in four columns give two rows.
        setNumColumns(4);
        setOnItemClickListener(this);

        adapter = new RemarkAdapter(getContext());
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; with AT_MOST the grid measures every row instead of scrolling,
        // which lets it sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Deselecting does not notify the callback; only a newly selected label is reported.
        if (adapter.isSelected(position)) adapter.deselect(position);
        else {
            adapter.select(position);
            if (null != onItemSelectedCallback) {
                onItemSelectedCallback.onItemSelected(this, adapter.getItem(position));
            }
        }
    }

    private OnItemSelectedCallback onItemSelectedCallback;

    public void setOnItemSelectedCallback(OnItemSelectedCallback onItemSelectedCallback) {
        this.onItemSelectedCallback = onItemSelectedCallback;
    }

    public interface OnItemSelectedCallback {
        void onItemSelected(GridView gv, String item);
    }


    class RemarkAdapter extends AbsBaseAdapter<String> {

        public RemarkAdapter(Context context) {
            super(context, null, R.layout.item_cargo_remark);
            List<String> list = new ArrayList<>();
            list.add("生鲜蔬菜");
            list.add("食品");
            list.add("电子产品");
            list.add("建材");
            list.add("家具");
            list.add("服装");
            list.add("其它");
            setItems(list);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, String item) {
            TextView remarkTv = (TextView) hd.getView(R.id.remarkTv);
            remarkTv.setText(item);
            // Setting the selected state lets the item layout style a chosen label differently.
            remarkTv.setSelected(isSelected(position));
        }
    }
}
