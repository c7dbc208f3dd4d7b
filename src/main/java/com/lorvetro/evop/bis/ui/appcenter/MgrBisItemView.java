/*
 * Shows one group's apps as a five-column grid in which each tap toggles an app in or out of the
 * user's selection. The selection list arrives through setItems and is shared with the owning row.
 * Each toggle is mirrored into BisManager through selectedApp or deselectedApp, and then the grid
 * redraws its check marks.
 */
package com.lorvetro.evop.bis.ui.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.L;

import java.util.List;

public class MgrBisItemView extends GridView implements AdapterView.OnItemClickListener {
    private BisManager bisInfoManager;
    private BisAdapter bisAdapter;
    /**
     * Null until setItems runs; binding reads it without a null check, which is why setItems
     * assigns it before handing the adapter any items.
     */
    private List<AppBaseInfo> selectedApps;

    public MgrBisItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public MgrBisItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MgrBisItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        bisInfoManager = BisManager.getInstance();
        setNumColumns(5);
        super.setOnItemClickListener(this);
        bisAdapter = new BisAdapter(getContext());
        setAdapter(bisAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so with AT_MOST all
        // rows count toward the grid's height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppBaseInfo item = bisAdapter.getItem(position);
        // Taps before setItems are ignored. Otherwise the app flips state: an app already in the
        // list is removed and deselected in the manager, and an absent one is added and selected.
        // contains and remove rely on AppBaseInfo equality.
        if (selectedApps != null) {
            if (selectedApps.contains(item)) {
                selectedApps.remove(item);
                bisInfoManager.deselectedApp(item);
            } else {
                selectedApps.add(item);
                bisInfoManager.selectedApp(item);
            }
            // Redrawing makes binding re-read the shared list, so the tapped tile's check mark
            // flips.
            bisAdapter.notifyDataSetChanged();
            L.i(selectedApps.toString());
        }
    }

    public void setItems(List<AppBaseInfo> selectedApps, List<AppBaseInfo> items) {
        this.selectedApps = selectedApps;
        bisAdapter.setItems(items);
    }

    class BisAdapter extends AbsBaseAdapter<AppBaseInfo> {

        public BisAdapter(Context context) {
            super(context, null, R.layout.item_home_bis);
            setEditable(true);
        }

        @Override
        public void binding(final int position, View convertView, IViewHolder hd, AppBaseInfo item) {

            ImageView iv = hd.getView(R.id.iconIv);
            ImageView checkIv = hd.getView(R.id.checkIv);
            checkIv.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
            // The mark comes from membership in the shared list rather than the adapter's
            // position-based selection, so it matches what onItemClick toggled.
            checkIv.setSelected(selectedApps.contains(item));
            TextView tv = hd.getView(R.id.nameTv);
            iv.setImageResource(item.getIconResId());
            tv.setText(item.getName());
            checkIv.setImageResource(R.drawable.module_select_sltr);
        }
    }
}
