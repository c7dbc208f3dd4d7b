/*
 * Registers the "爱车统计" statistics entry with the framework. It supplies a fixed id, a name, an
 * icon and a login requirement. Its factory builds a MyCarInfoView and links it back to this
 * descriptor through setAppBaseInfo.
 */
package com.lorvetro.evop.rentcar;

import android.content.Context;
import android.view.View;

import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.rentcar.ui.MyCarInfoView;

import java.util.List;
import java.util.UUID;

public class MyCarInfoViewInfo extends AppBaseViewInfo {
    @Override
    public UUID getUUID() {
        return UUIDConstants.RentCar.CAR_INFO;
    }

    @Override
    public String getName() {
        return "爱车统计";
    }

    @Override
    public String getDescribe() {
        return "爱车统计";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_mycar_info;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public View createView(Context context) {
        // Each call builds a new view, but it shows cached totals at once because MyCarInfoView
        // keeps its statistics in static fields.
        MyCarInfoView view = new MyCarInfoView(context);
        view.setAppBaseInfo(this);
        return view;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
