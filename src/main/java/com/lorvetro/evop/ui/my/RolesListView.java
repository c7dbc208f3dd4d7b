/*
 * Lists apps, each with a grid of selectable roles, and gathers the roles picked across all grids.
 * The list adapter is filled with two fixed apps when it is constructed. While binding rows, it
 * creates one grid adapter per position and stores it in rolesGridViewAdapters, so a rebound row
 * reuses the same adapter and keeps its selection. getRoles walks those stored adapters, and
 * onMeasure asks for an unbounded height so every row is laid out.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RolesListView extends ListView {
    private MyAdapter adapter;
    /**
     * Holds one grid adapter per list position, with the index equal to the row position;
     * MyAdapter.binding fills it lazily.
     */
    private List<RolesGridViewAdapter> rolesGridViewAdapters = new ArrayList<>();

    public RolesListView(@NonNull Context context) {
        super(context);
        init();
    }

    public RolesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RolesListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec
        // whose top two bits hold the mode. A larger value would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void init() {
        adapter = new MyAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Returns a new list with the selected roles of every grid built so far, in row order. Rows
     * that were never bound add nothing.
     */
    public List<RoleInfo> getRoles() {
        List<RoleInfo> roleInfos = new ArrayList<>();

        for (RolesGridViewAdapter rolesGridViewAdapter : rolesGridViewAdapters) {
            roleInfos.addAll(rolesGridViewAdapter.getSelectedItems());
        }

        return roleInfos;
    }

    /**
     * A minimal AppBaseInfo for the fixed rows: it returns null for its UUID, 0 for its icon, and
     * reuses its name as its description.
     */
    class MyApp implements AppBaseInfo {
        String name;
        List<RoleInfo> roleInfos = new ArrayList<>();

        public MyApp(String name) {
            this.name = name;
        }

        @Override
        public UUID getUUID() {
            return null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescribe() {
            return name;
        }

        @Override
        public int getIconResId() {
            return 0;
        }

        @Override
        public List<RoleInfo> getRoleInfos() {
            return roleInfos;
        }
    }

    class MyAdapter extends AbsBaseAdapter<AppBaseInfo> {

        public MyAdapter(Context context) {
            // Passes null as the initial items; the rows are then appended with addItem.
            super(context, null, R.layout.item_app_roleinfo_listview);
            {
                // Each block builds one app with its role list and appends it, so the list starts
                // with these two rows in this order.
                MyApp app = new MyApp("专车");
                app.getRoleInfos().add(new RoleInfo("审批人"));
                app.getRoleInfos().add(new RoleInfo("用车人"));
                app.getRoleInfos().add(new RoleInfo("司机"));
                app.getRoleInfos().add(new RoleInfo("普通用户VIP"));
                app.getRoleInfos().add(new RoleInfo("角色A"));
                app.getRoleInfos().add(new RoleInfo("角色B"));
                app.getRoleInfos().add(new RoleInfo("角色C"));
                addItem(app);
            }

            {
                MyApp app = new MyApp("物流");
                app.getRoleInfos().add(new RoleInfo("审批人"));
                app.getRoleInfos().add(new RoleInfo("发货人"));
                app.getRoleInfos().add(new RoleInfo("送货司机大哥"));
                app.getRoleInfos().add(new RoleInfo("角色A"));
                app.getRoleInfos().add(new RoleInfo("角色B"));
                app.getRoleInfos().add(new RoleInfo("角色C"));
                addItem(app);
            }
        }

        @Override
        public void binding(int position, View convertView, IViewHolder holder, AppBaseInfo item) {
            TextView nameTv = (TextView) holder.getView(R.id.nameTv);
            RolesGridView rolesGridView = (RolesGridView) holder.getView(R.id.rolesGridView);
            nameTv.setText(item.getName());

            // A grid adapter is created only when this position is one past the last stored one,
            // which is the first bind of each row when rows are bound in order. Later binds of the
            // same row reuse the stored adapter and its selection.
            if (rolesGridViewAdapters.size() == position) {
                rolesGridViewAdapters.add(new RolesGridViewAdapter(context, item.getRoleInfos()));
            }

            // Setting the stored adapter on a recycled row view replaces whatever grid that view
            // showed before.
            rolesGridView.setAdapter(rolesGridViewAdapters.get(position));
        }
    }

    class RolesGridViewAdapter extends AbsBaseAdapter<RoleInfo> {

        /**
         * The grid shows the app's own role list as passed in by MyAdapter.
         */
        public RolesGridViewAdapter(Context context, List<RoleInfo> items) {
            super(context, items, R.layout.item_app_roleinfo_gridview);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder holder, RoleInfo item) {
            ImageView roleCheckIv = (ImageView) holder.getView(R.id.roleCheckIv);
            TextView roleNameTv = (TextView) holder.getView(R.id.roleNameTv);

            // The check mark reflects the selection state that AbsBaseAdapter keeps for this
            // position, which getSelectedItems later reads.
            roleCheckIv.setSelected(isSelected(position));
            roleNameTv.setText(item.getRoleName());
        }
    }
}
