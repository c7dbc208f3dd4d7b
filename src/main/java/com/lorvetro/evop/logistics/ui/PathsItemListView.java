/*
 * Displays a read-only vertical list of route points by building one row per LocationInfo with an
 * adapter, but adding the rows as plain children of a LinearLayout instead of using a scrolling
 * list. setLocations hands the list to the adapter and rebuilds every row. Row position decides
 * the look: the first row gets a start icon, the last an end icon, and any row between gets a
 * waypoint icon, a visible angle image and a wider icon column.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.List;

public class PathsItemListView extends LinearLayout {
    
    private PathsAdapter adapter;
    
    public PathsItemListView(Context context) {
        super(context);
        init();
    }
    
    public PathsItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public PathsItemListView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Shared by all three constructors so the orientation and adapter exist however the view is
     * created, including from XML.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        adapter = new PathsAdapter(getContext());
        refreshViews();
    }
    
    /**
     * Discards all child views and inflates each row again; convertView and parent are passed as
     * null, so no row view is reused between refreshes.
     */
    private void refreshViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, null));
        }
    }
    
    /**
     * The only way to change the content; both the adapter data and the child views are replaced
     * on each call.
     */
    public void setLocations(List<LocationInfo> locationInfos) {
        adapter.setItems(locationInfos);
        refreshViews();
    }
    
    
    class PathsAdapter extends AbsBaseAdapter<LocationInfo> {
        
        public PathsAdapter(Context context) {
            // Starts with no item list; rows are inflated from item_common_pathsitem.
            super(context, null, R.layout.item_common_pathsitem);
        }
        
        @Override
        public void binding(int position, View convertView, IViewHolder hd,
                LocationInfo item) {
            // Angle image is hidden first and only shown again in the middle-row branch below.
            ImageView imageViewAngle = (ImageView) hd.getView(R.id.imageViewAngle);
            imageViewAngle.setVisibility(View.GONE);
            ImageView imageViewIcon = (ImageView) hd.getView(R.id.imageViewIcon);
            // The icon's parent container width is what changes per role: 26 dp for start and end,
            // 48 dp for waypoints.
            View view = (View) imageViewIcon.getParent();
            TextView nameTv = (TextView) hd.getView(R.id.editTextContent);
            nameTv.setText(item.getPoiName());
            
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViewIcon.getLayoutParams();
            lp.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Checked before the last-row case, so a single-item list shows the start icon. With
            // three items, position 1 is neither first nor last and takes the waypoint branch.
            if (position == 0) {
                imageViewIcon.setImageResource(R.drawable.ic_logistics_stratplace);
                nameTv.setHint("起始位置");
                view.getLayoutParams().width = ScreenUtils.dip2px(context, 26);
            } else if (position == itemDatas.size() - 1) {
                imageViewIcon.setImageResource(R.drawable.ic_logistics_endplace);
                nameTv.setHint("终点位置");
                view.getLayoutParams().width = ScreenUtils.dip2px(context, 26);
            } else {
                imageViewAngle.setVisibility(View.VISIBLE);
                imageViewIcon.setImageResource(R.drawable.ic_pass);
                // Waypoint icons sit at the right of the wider container; start and end keep the
                // left gravity set above.
                lp.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                view.getLayoutParams().width = ScreenUtils.dip2px(context, 48);
                nameTv.setHint("途径位置");
            }
            // The same params object was edited in place; setting it back makes the view apply the
            // new gravity.
            imageViewIcon.setLayoutParams(lp);
        }
    }
}
