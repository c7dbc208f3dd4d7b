/*
 * Describes an app entry: UUID (possibly null), name, description, icon resource id, required
 * roles and login requirement. Only the login flag has a default.
 */
package com.lorvetro.evop.framework.bis;

import com.lorvetro.evop.framework.user.RoleInfo;

import java.util.List;
import java.util.UUID;

/**
 * 应用（界面）基础信息
 */
public interface AppBaseInfo {

    /**
     * 应用UUID,用做唯一标识，可为 null
     */
    UUID getUUID();

    /**
     * 应用名称
     */
    String getName();

    /**
     * 应用描述
     */
    String getDescribe();

    /**
     * 应用ICON
     */
    int getIconResId();

    /**
     * 需要的角色权限信息列表
     */
    List<RoleInfo> getRoleInfos();

    /**
     * 是否需要登录。A default (false) because three existing implementors (CctBusActivity,
     * CharteredOrderMgrActivity, RolesListView.MyApp) do not declare it.
     */
    default boolean isNeedLogin() {
        // Override to return true for entries that require a signed-in user.
        return false;
    }
}
