/*
 * List view that groups roles by application name, one row per application, each row showing that
 * application's roles in a RolesGridView whose items carry a delete control. Roles live inside
 * MyApp objects, which are equal when their names match, so indexOf finds the group for a role's
 * application; addRole and setRoles add a role to that group or start a new one, and getRoles
 * flattens the groups back into one list. Deleting the last role of a group removes its whole row.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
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

/**
 * 可配置的权限列表
 */
public class RolesListView extends ListView {
    /**
     * Holds one MyApp per application name; its items are the only store of the roles shown.
     */
    private MyAdapter adapter;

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
        // Measures with the largest size the spec can carry (the mode takes the top two bits,
        // hence the shift), so the list reports the full height of all its rows and can sit
        // unscrolled inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void init() {
        adapter = new MyAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * 添添加角色
     *
     * @param roleInfo 需要添加的角色
     * @return 是否重复
     */
    public boolean addRole(RoleInfo roleInfo) {
        // A new MyApp holding only the name serves as the lookup key, since equality is by name
        // alone; e.g. two roles of application A end up in one row, while a role the group already
        // contains (by RoleInfo.equals) is not added again and the method returns true.
        boolean exists = false;
        MyApp app = new MyApp(roleInfo.getApplicationName());

        int index = adapter.getItems().indexOf(app);
        if (index >= 0) {// 已存在
            if (!adapter.getItem(index).getRoleInfos().contains(roleInfo)) {
                adapter.getItem(index).getRoleInfos().add(roleInfo);
                adapter.notifyDataSetChanged();
            } else {
                exists = true;
            }

        } else {//不存在
            app.getRoleInfos().add(roleInfo);
            adapter.addItem(app);
        }

        return exists;
    }

    /**
     * 重新设置角色权限列表
     *
     * @param roleInfos 权限列表
     */
    public void setRoles(List<RoleInfo> roleInfos) {
        // Same grouping as addRole, but groups are added straight to the backing list and the
        // adapter is notified once at the end; with null, only the clear runs.
        adapter.clear();

        if (roleInfos != null) {
            for (RoleInfo r : roleInfos) {
                MyApp app = new MyApp(r.getApplicationName());
                int index = adapter.getItems().indexOf(app);
                if (index >= 0) {
                    if (!adapter.getItem(index).getRoleInfos().contains(r)) {
                        adapter.getItem(index).getRoleInfos().add(r);
                    }

                } else {
                    app.getRoleInfos().add(r);
                    adapter.getItems().add(app);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取权限列表
     *
     * @return List<RoleInfo>
     */
    public List<RoleInfo> getRoles() {
        List<RoleInfo> list = new ArrayList<>();
        // Roles come out group by group, each group's roles in insertion order, so roles of one
        // application stay together.
        for (AppBaseInfo app : adapter.getItems()) {
            list.addAll(app.getRoleInfos());
        }

        return list;
    }

    class MyAdapter extends AbsBaseAdapter<AppBaseInfo> {
        public MyAdapter(Context context) {
            super(context, null, R.layout.item_app_roleinfo_listview);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, AppBaseInfo item) {
            TextView tv = hd.getView(R.id.nameTv);
            RolesGridView rolesGv = hd.getView(R.id.rolesGridView);

            tv.setText(item.getName());
            // A fresh grid adapter on each bind, built on the group's own role list, so deletes in
            // the grid change the data getRoles returns.
            rolesGv.setAdapter(new RolesGridViewAdapter(context, item));
        }
    }

    class RolesGridViewAdapter extends AbsBaseAdapter<RoleInfo> {
        private final AppBaseInfo app;

        public RolesGridViewAdapter(Context context, AppBaseInfo app) {
            super(context, app.getRoleInfos(), R.layout.item_app_roleinfo_gridview);
            this.app = app;
        }

        @Override
        public void binding(final int position, View convertView, IViewHolder hd, RoleInfo item) {
            TextView nameTv = hd.getView(R.id.roleNameTv);
            TextView orgTv = hd.getView(R.id.orgTv);
            View deleteIv = hd.getView(com.lorvetro.evop.ui.R.id.deleteIv);

            nameTv.setText(item.getRoleName());
            orgTv.setText(item.getOrgName());

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the bound position, then drops the whole row if the group is now
                    // empty, otherwise refreshes the outer list, which rebinds this grid.
                    app.getRoleInfos().remove(position);
                    if (app.getRoleInfos().isEmpty()) {
                        adapter.remove(app);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Minimal AppBaseInfo used only as a named group of roles; equals and hashCode use the name
     * alone, which the indexOf lookups in addRole and setRoles rely on.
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
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MyApp myApp = (MyApp) o;
            return getName().equals(myApp.getName());
        }

        @Override
        public int hashCode() {
            return getName().hashCode();
        }

        @Override
        public boolean isNeedLogin() {
            return false;
        }

        @Override
        public List<RoleInfo> getRoleInfos() {
            return roleInfos;
        }
    }


}
