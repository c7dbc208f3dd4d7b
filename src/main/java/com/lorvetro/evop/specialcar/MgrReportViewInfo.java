/*
 * Registers the management report view of the special car app. It supplies the id, the name
 * "管理报告", the icon and a required login, limits the view to role type "1" under
 * SPECIAL_CAR_APP_ID, and builds a MgrReportView that holds a reference back to this descriptor.
 */
package com.lorvetro.evop.specialcar;

import android.content.Context;
import android.view.View;

import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.ui.MgrReportView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MgrReportViewInfo extends AppBaseViewInfo {

    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.MGR_REPORT;
    }

    @Override
    public String getName() {
        return "管理报告";
    }

    @Override
    public String getDescribe() {
        return "管理报告";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_mgr_report;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // A new one-element list is built on every call: role type "1" for app id
        // SPECIAL_CAR_APP_ID.
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("1");
        role.setApplicationId(SpecialCarBisInfo.SPECIAL_CAR_APP_ID);
        roles.add(role);

        return roles;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public View createView(Context context) {
        // The view is given this descriptor through setAppBaseInfo before it is returned.
        MgrReportView view = new MgrReportView(context);
        view.setAppBaseInfo(this);
        return view;
    }
}
