/*
 * Abstract description of a business module: subclasses supply its UUID, name, description, icon
 * resource, app list and role list, and toString prints these through the abstract getters.
 * filterRoles prunes an app list in place against the local user held by BisManagerHandle.
 */
package com.lorvetro.evop.framework.bis;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;

import java.util.List;
import java.util.UUID;

/**
 * 业务基类
 */
public abstract class BisBaseInfo {

    /**
     * 业务UUID,用做唯一标识
     *
     * @return 业务UUID
     */
    public abstract UUID getUUID();

    /**
     * 业务名称
     *
     * @return 业务名称
     */
    public abstract String getName();

    /**
     * 业务描述
     *
     * @return 业务描述
     */
    public abstract String getDescribe();

    /**
     * 业务ICON
     *
     * @return 业务ICON
     */
    public abstract int getIconResId();

    /**
     * 业务组
     *
     * @return 业务组
     */
    public abstract List<AppBaseInfo> getApps();

    /**
     * 角色权限信息列表
     *
     * @return 角色权限信息列表
     */
    public abstract List<RoleInfo> getRoleInfos();

    /**
     * Mutates the passed list: with a logged-in user it drops apps whose roles the user lacks, and
     * with no user it drops view apps that require login.
     */
    protected void filterRoles(List<AppBaseInfo> apps) {
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        int size = apps.size();
        // Walks from the end so removing index i never shifts the lower indices still to visit;
        // the two null checks exclude each other, so an element is removed at most once.
        for (int i = size - 1; i >= 0; i--) {
            AppBaseInfo abi = apps.get(i);
            if (userInfo != null && !userInfo.havePermissions(abi.getRoleInfos())) {
                apps.remove(i);
            }
            if (userInfo == null && abi instanceof AppBaseViewInfo) {

                //未登录时过滤需要登录的界面
                if (abi.isNeedLogin()) {
                    apps.remove(i);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "BisBaseInfo{" +
                "uuid=" + getUUID() +
                ", name='" + getName() + '\'' +
                ", describe='" + getDescribe() + '\'' +
                ", iconResId=" + getIconResId() +
                ", roles=" + (getRoleInfos() == null ? "null" : getRoleInfos()) +
                "}";
    }
}
