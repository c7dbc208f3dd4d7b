/*
 * Registers the insurance business with the framework: a fixed UUID, the name and description
 * "保险", no icon (0), and an empty role list. getApps builds a new list on each call holding one
 * InsuranceActivity descriptor and passes it to the inherited filterRoles before returning it.
 */
package com.lorvetro.evop.insurance;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.insurance.ui.InsuranceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 保险业务
 */
public class InsuranceBisInfo extends BisBaseInfo {
    @Override
    public UUID getUUID() {
        return UUIDConstants.Insurance.BIS_INFO;
    }

    @Override
    public String getName() {
        return "保险";
    }

    @Override
    public String getDescribe() {
        return "保险";
    }

    @Override
    public int getIconResId() {
        // 0 is returned as the icon resource id; no drawable is referenced here.
        return 0;
    }

    @Override
    public List<AppBaseInfo> getApps() {
        List<AppBaseInfo> apps = new ArrayList<>();

        // Constructing the activity here runs its constructor, which looks up the login manager
        // through BisManagerHandle.
        apps.add(new InsuranceActivity());

        // The list is handed to filterRoles before it is returned, so any in-place change
        // filterRoles makes shows up in the result.
        filterRoles(apps);

        return apps;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Returns an empty list, not null as LogisticsBisInfo does.
        List<RoleInfo> roleInfos = new ArrayList<>();
        return roleInfos;
    }

}
