/*
 * Insurance screen that also acts as its own app descriptor, giving a UUID, name, drawable icon,
 * null roles and a login requirement flag. On creation it may send the local "loginAction"
 * broadcast and close itself.
 */
package com.lorvetro.evop.insurance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.insurance.R;

import java.util.List;
import java.util.UUID;

/**
 * 保险
 */
public class InsuranceActivity extends AppBaseActivity {

    private ILoginManager loginManager;

    /**
     * Also runs when InsuranceBisInfo.getApps builds a descriptor, not only when Android launches
     * the screen.
     */
    public InsuranceActivity() {
        loginManager = BisManagerHandle.getInstance().getLoginManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs only when isNeedLogin() is true and loginManager reports no login.
        if (isNeedLogin()){
            if(!loginManager.isLogin()){
                Intent intent = new Intent("loginAction");
                // LocalBroadcastManager keeps the broadcast inside this app's process; the
                // broadcast is sent before finish() closes the screen.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.Insurance.MAIN_ACTIVITY;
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
        return R.drawable.ic_app_insurance;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Returns null rather than an empty list, so callers reading roles from this descriptor
        // must handle null.
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        // Decides whether onCreate runs the login check at all.
        return false;
    }
}
