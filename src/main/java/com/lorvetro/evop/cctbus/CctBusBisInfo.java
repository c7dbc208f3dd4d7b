/*
 * Describes the free shuttle-bus business package to the framework. It has a fixed UUID, the same
 * name and description, icon resource 0, no role list (null), and one app entry, CctBusActivity.
 */
package com.lorvetro.evop.cctbus;

import android.content.Context;

import com.lorvetro.evop.cctbus.ui.CctBusActivity;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.user.RoleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 免费穿梭巴士业务包
 */

public class CctBusBisInfo extends BisBaseInfo {

    @Override
    public UUID getUUID() {
        // A constant UUID, so the package has the same identity on every run.
        return UUID.fromString("d49a9c70-8fe3-4deb-9692-dc445886734c");
    }

    @Override
    public String getName() {
        return "免费穿梭巴士";
    }

    @Override
    public String getDescribe() {
        return "免费穿梭巴士";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        // Builds a new list with a new CctBusActivity on each call.
        List<AppBaseInfo> apps = new ArrayList<>();
        apps.add(new CctBusActivity());
        return apps;
    }
}
