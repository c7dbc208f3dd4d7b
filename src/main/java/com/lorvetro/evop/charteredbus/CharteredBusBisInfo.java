/*
 * Registers the chartered-bus business module with the framework by supplying its fixed UUID from
 * UUIDConstants, its display name and description, its icon, and the two activities that form its
 * app list.
 */
package com.lorvetro.evop.charteredbus;

import com.lorvetro.evop.charteredbus.ui.CharteredBusOrderListActivity;
import com.lorvetro.evop.charteredbus.ui.CharteredBusServeActivity;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CharteredBusBisInfo extends BisBaseInfo {

    @Override
    public UUID getUUID() {
        return UUIDConstants.CharteredBus.BIS_INFO;
    }

    @Override
    public String getName() {
        return "包车";
    }

    @Override
    public String getDescribe() {
        return "包车";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_my_chartered_bus;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        List<AppBaseInfo> apps = new ArrayList<>();
        apps.add(new CharteredBusServeActivity());
        apps.add(new CharteredBusOrderListActivity());

        filterRoles(apps);
        return apps;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }
}
