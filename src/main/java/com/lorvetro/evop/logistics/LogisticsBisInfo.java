/*
 * Registers the logistics business: a fixed UUID, the name and description "物流", icon 0 and null
 * roles. getApps creates three activity descriptors in a fixed order (home, car-type order, order
 * management) on each call and passes the list through the inherited filterRoles before returning
 * it.
 */
package com.lorvetro.evop.logistics;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.ui.LogisticsCartypeuporderActivity;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 物流
 */
public class LogisticsBisInfo extends BisBaseInfo {
    @Override
    public UUID getUUID() {
        return UUIDConstants.Logistics.BIS_INFO;
    }

    @Override
    public String getName() {
        return "物流";
    }

    @Override
    public String getDescribe() {
        return "物流";
    }

    @Override
    public int getIconResId() {
        // 0 is returned as the icon resource id; no drawable is referenced here.
        return 0;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        List<AppBaseInfo> apps = new ArrayList<>();

        // The order of adds fixes the order of the returned list, before filterRoles runs.
        apps.add(new LogisticsHomeAcitvity());
        apps.add(new LogisticsCartypeuporderActivity());
        apps.add(new LogisticsOrderManageActivity());

        // filterRoles receives the same list that is returned, so any in-place removal it makes
        // appears in the result.
        filterRoles(apps);
        return apps;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Returns null, where InsuranceBisInfo returns an empty list, so callers must handle both.
        return null;
    }
}
