/*
 * Describes the shuttle-bus business module to the framework through a fixed UUID from
 * UUIDConstants, a display name, a description and the app entries it offers. getApps builds a new
 * list of the driver and passenger activities on each call and passes it through filterRoles
 * before returning it.
 */
package com.lorvetro.evop.shuttlebus;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShuttleBusBisInfo extends BisBaseInfo {

    public static final String SHUTTLE_BUS_APP_ID = "2";

    @Override
    public UUID getUUID() {
        return UUIDConstants.ShuttleBus.BIS_INFO;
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
    public List<AppBaseInfo> getApps() {
        // A fresh list is created per call, and the same list object is returned after filterRoles
        // has worked on it.
        List<AppBaseInfo> list = new ArrayList<>();
        list.add(new ShuttleBusDriverActivity());
        list.add(new ShuttleBusActivity());

        filterRoles(list);
        return list;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    public static void main(String[] args) {
        // Prints one randomly generated UUID to standard output with no trailing newline; a UUID
        // string contains no '%', so printf prints it unchanged.
        System.out.printf(UUID.randomUUID().toString());
    }

}
