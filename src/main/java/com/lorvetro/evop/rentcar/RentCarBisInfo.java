/*
 * Groups the module's three entries (the car list, the order list and the statistics view) under
 * one business descriptor with a fixed id and name. getApps builds fresh instances in that order
 * on every call and hands the list to the inherited filterRoles before returning it.
 */
package com.lorvetro.evop.rentcar;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.rentcar.ui.OrderListActivity;
import com.lorvetro.evop.rentcar.ui.RentCarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RentCarBisInfo extends BisBaseInfo {

    @Override
    public int getIconResId() {
        // Zero is not a valid resource id, so this descriptor supplies no icon.
        return 0;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        List<AppBaseInfo> apps = new ArrayList<>();
        apps.add(new RentCarActivity());
        apps.add(new OrderListActivity());
        apps.add(new MyCarInfoViewInfo());
        filterRoles(apps);
        return apps;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public String getDescribe() {
        return "租车";
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.RentCar.BIS_INFO;
    }

    @Override
    public String getName() {
        return "租车";
    }

}
