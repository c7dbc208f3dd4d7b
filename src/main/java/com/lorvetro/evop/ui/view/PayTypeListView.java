/*
 * Shows a single-choice list of payment types whose rows render an icon, a name and a checked or
 * unchecked radio image. The view is its own item-click listener: each click first moves the
 * adapter's selection to the clicked row, then forwards the event to any listener registered
 * through setOnItemClickListener. Callers replace the rows with setPayType and read the choice
 * with getSelectedPayType.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.model.PayType;

import java.util.Arrays;
import java.util.List;

public class PayTypeListView extends ListView implements AdapterView.OnItemClickListener {

    private PayTypeAdapter payTypeAdapter;
    /**
     * Outer listener; clicks reach it only through onItemClick, never directly from ListView.
     */
    private OnItemClickListener onItemClickListener;

    public PayTypeListView(Context context) {
        this(context, null);
    }

    public PayTypeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTypeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        payTypeAdapter = new PayTypeAdapter(getContext());
        setAdapter(payTypeAdapter);
        // Asks the adapter to select the first row before any click happens.
        payTypeAdapter.select(0);
        // Calls the parent setter directly because the overridden setOnItemClickListener only
        // stores the outer listener.
        super.setOnItemClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes ListView measure every row and take their total
        // height, so the list does not scroll on its own; the shift by 2 keeps the size clear of
        // the two top bits MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        payTypeAdapter.select(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public PayType getSelectedPayType() {
        List<PayType> selectedItems = payTypeAdapter.getSelectedItems();
        // Returns the first selected item, or null when nothing is selected.
        return selectedItems.size() > 0 ? selectedItems.get(0) : null;
    }

    public void setPayType(PayType... payTypes) {
        payTypeAdapter.clear();
        // A null argument leaves the list empty after the clear.
        if (payTypes != null) {
            payTypeAdapter.setItems(Arrays.asList(payTypes));
        }
    }
    
    public void setSelectItem(PayType selectItem) {
    	payTypeAdapter.select(selectItem);
    }

    class PayTypeAdapter extends AbsBaseAdapter<PayType> {

        public PayTypeAdapter(Context context) {
            super(context, Arrays.asList(
                    PayType.WEIXIN,
                    PayType.CASH,
                    PayType.MONTHLY
                    ), R.layout.item_pay_type);
            setSingleSelect(true);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, PayType item) {
            ImageView iconIv = hd.getView(R.id.iconIv);
            TextView typeNameTv = hd.getView(R.id.typeNameTv);
            ImageView checkIv = hd.getView(R.id.checkIv);

            iconIv.setImageResource(item.getIconResId());
            typeNameTv.setText(item.getTypeName());
            checkIv.setImageResource(isSelected(position) ? R.drawable.ic_radio_checked : R.drawable.ic_radio_normal);
        }

    }

}
