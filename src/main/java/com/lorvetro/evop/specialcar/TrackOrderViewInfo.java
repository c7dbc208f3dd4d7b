/*
 * Registers the order tracking view of the special car app. It supplies the id, the name "订单跟踪",
 * the icon and a required login, opens the view to role types "1" and "2" under
 * SPECIAL_CAR_APP_ID, and builds a TrackOrderView that holds a reference back to this descriptor.
 */
package com.lorvetro.evop.specialcar;

import android.content.Context;
import android.view.View;

import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.ui.TrackOrderView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrackOrderViewInfo extends AppBaseViewInfo {

    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.USER_TRACK_ORDER;
    }

    @Override
    public String getName() {
        return "订单跟踪";
    }

    @Override
    public String getDescribe() {
        return "订单跟踪";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_track;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Two roles are listed, types "1" and "2", which makes this the only view info here that
        // takes more than one role type.
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("1");
        role.setApplicationId(SpecialCarBisInfo.SPECIAL_CAR_APP_ID);
        roles.add(role);

        RoleInfo role1 = new RoleInfo();
        role1.setRoleType("2");
        role1.setApplicationId(SpecialCarBisInfo.SPECIAL_CAR_APP_ID);
        roles.add(role1);

        return roles;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public View createView(Context context) {
        // The view is given this descriptor through setAppBaseInfo before it is returned.
        TrackOrderView view = new TrackOrderView(context);
        view.setAppBaseInfo(this);
        return view;
    }
}
