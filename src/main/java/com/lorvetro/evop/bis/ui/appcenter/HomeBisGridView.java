/*
 * Shows the user's selected activity-type apps as a five-column grid of icon-and-name tiles and
 * opens the matching screen on tap. Data comes from BisManager.getSelectedActivitysInfo at
 * construction and again on each refreshViews call. BisAdapter binds each tile from its
 * AppBaseInfo, while onItemClick chooses between opening a web page and starting an Activity.
 */
package com.lorvetro.evop.bis.ui.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.T;

public class HomeBisGridView extends GridView implements AdapterView.OnItemClickListener {
    private BisManager bisInfoManager;
    private BisAdapter bisAdapter;

    public HomeBisGridView(Context context) {
        super(context);
        init(null, 0);
    }

    public HomeBisGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HomeBisGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * All constructors end here, and the grid loads its items at once, so it shows data before any
     * explicit refreshViews call.
     */
    private void init(AttributeSet attrs, int defStyle) {
        bisInfoManager = BisManager.getInstance();
        setNumColumns(5);
        setOnItemClickListener(this);
        bisAdapter = new BisAdapter(getContext());
        setAdapter(bisAdapter);
        refreshViews();
    }

    public void refreshViews() {
        bisAdapter.setItems(bisInfoManager.getSelectedActivitysInfo());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; with AT_MOST the
        // grid sums its rows into its own height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppBaseInfo item = bisAdapter.getItem(position);
        // Only items whose class is an Activity are opened, and that class itself is the launch
        // target; if startActivity throws, for example because the class is not declared as an
        // activity, the catch shows a short toast instead.
        if (item instanceof Activity) {
            // The insurance tile is recognised by its icon resource rather than its type, and it
            // opens a titled web page instead of its own class.
            if (item.getIconResId() == R.drawable.ic_app_insurance) {
                BisManagerHandle.getInstance().getCommonManager().
                        openWebUrl(getContext(), "保险", "http://weixin.example/dymp-mobile/carservice/bx");
            } else {
                try {
                    Intent intent = new Intent(getContext(), item.getClass());
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    T.showShort(getContext(), "敬请期待！");
                    e.printStackTrace();
                }
            }
        }
    }

    public class BisAdapter extends AbsBaseAdapter<AppBaseInfo> {

        public BisAdapter(Context context) {
            super(context, null, R.layout.item_home_bis);
        }

        @Override
        public void binding(final int position, View convertView, IViewHolder hd, AppBaseInfo item) {

            ImageView iv = hd.getView(R.id.iconIv);
            ImageView checkIv = hd.getView(R.id.checkIv);
            // The check mark shows only in edit mode and mirrors the adapter's own selection state
            // for this position.
            checkIv.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
            checkIv.setSelected(isSelected(position));
            TextView tv = hd.getView(R.id.nameTv);
            iv.setImageResource(item.getIconResId());
            tv.setText(item.getName());
            checkIv.setImageResource(R.drawable.module_select_sltr);
        }
    }
}
