/*
 * Describes the special car business: its id, name, icon, the role types "1", "2" and "3" under
 * app id "1", and the apps it offers. getApps builds four activity entries and three view-info
 * entries, then passes the list to the inherited filterRoles before returning it.
 */
package com.lorvetro.evop.specialcar;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialCarActivity;
import com.lorvetro.evop.specialcar.ui.SpecialUseCarApproverActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 专车业务信息类
 */
public class SpecialCarBisInfo extends BisBaseInfo {

    /**
     * App id set on every RoleInfo in this class and in the three view-info classes of this
     * package.
     */
    public static final String SPECIAL_CAR_APP_ID = "1";

    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.BIS_INFO;
    }

    @Override
    public String getName() {
        return "专车";
    }

    @Override
    public String getDescribe() {
        return "专车";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_use_car;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        // New instances are built on every call, and they are added in the order they appear in
        // the list.
        List<AppBaseInfo> apps = new ArrayList<AppBaseInfo>();
        apps.add(new SpecialCarActivity());
        apps.add(new OrderMgrActivity());
        apps.add(new SpecialUseCarApproverActivity());
        apps.add(new DriverOrderActivity());
        apps.add(new MgrReportViewInfo());
        apps.add(new DriverOrdersViewInfo());
        apps.add(new TrackOrderViewInfo());
        filterRoles(apps);
        return apps;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Role types "1", "2" and "3" cover every role type the view infos here ask for: "3" for
        // orders, "1" for reports, and "1" and "2" for tracking.
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("1");
        role.setApplicationId(SPECIAL_CAR_APP_ID);
        roles.add(role);

        RoleInfo role1 = new RoleInfo();
        role1.setRoleType("2");
        role1.setApplicationId(SPECIAL_CAR_APP_ID);
        roles.add(role1);

        RoleInfo role2 = new RoleInfo();
        role2.setRoleType("3");
        role2.setApplicationId(SPECIAL_CAR_APP_ID);
        roles.add(role2);

        return roles;
    }
}
