/*
 * Lists every business group from BisManager.getBisList, each row holding a nested MgrBisItemView
 * grid of that group's apps with check marks on the ones the user has chosen. One selectedApps
 * list, filled from getSelectedAppsInfo, is handed to every nested grid, so a toggle in any row
 * changes the state that all rows read.
 */
package com.lorvetro.evop.bis.ui.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MgrBisGridView extends ListView {
    private BisManager bisInfoManager = BisManager.getInstance();
    private BisAdapter bisAdapter;
    /**
     * Never reassigned, because the nested grids keep this same reference; that is why refresh
     * edits it in place.
     */
    private List<AppBaseInfo> selectedApps = new ArrayList<>();

    public MgrBisGridView(Context context) {
        super(context);
        init(null, 0);
    }

    public MgrBisGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MgrBisGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Loads groups and selections at construction, so the list has rows without a separate refresh
     * call.
     */
    private void init(AttributeSet attrs, int defStyle) {
        bisAdapter = new BisAdapter(getContext());
        setAdapter(bisAdapter);
        refresh();
    }

    /**
     * selectedApps is cleared and refilled in place, so every row keeps sharing the same
     * instance.
     */
    public void refresh() {
        bisAdapter.setItems(bisInfoManager.getBisList());
        selectedApps.clear();
        selectedApps.addAll(bisInfoManager.getSelectedAppsInfo());
    }

    class BisAdapter extends AbsBaseAdapter<BisBaseInfo> {

        public BisAdapter(Context context) {
            super(context, null, R.layout.item_mgr_bis);
            // Edit mode is switched on here and nothing in this class turns it off, so every row's
            // check icon is visible.
            setEditable(true);
        }

        @Override
        public void binding(final int position, View convertView, IViewHolder hd, BisBaseInfo item) {

            ImageView iv = hd.getView(R.id.iconIv);
            ImageView checkIv = hd.getView(R.id.checkIv);
            checkIv.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
            checkIv.setSelected(isSelected(position));
            TextView tv = hd.getView(R.id.nameTv);
            MgrBisItemView itemView = hd.getView(R.id.bisItemView);
            // Hands the shared selection list to the nested grid together with this group's apps;
            // the grid marks and toggles its apps against that list.
            itemView.setItems(selectedApps, item.getApps());
            iv.setImageResource(item.getIconResId());
            tv.setText(item.getName());
            checkIv.setImageResource(R.drawable.module_select_sltr);
        }
    }
}
