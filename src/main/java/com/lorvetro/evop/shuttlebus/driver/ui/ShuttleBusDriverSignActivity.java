/*
 * Shows the driver's sign-in history: after a login check and a role check, it inflates a layout
 * with a title bar and places a history list fragment into fragmentLayout. The fragment instance
 * is created together with the activity, and the role list is the same single role type "4" in
 * application "2" used by the vehicle check screen. Users who are not logged in trigger the
 * "loginAction" broadcast, and users without the role see a message; both cases finish without
 * showing content.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShuttleBusDriverSignActivity extends AppBaseActivity {
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titbar;
    private ShuttleBusDriverSignHistoryListViewFragment shuttleBusDriverSignHistoryListViewFragment = new ShuttleBusDriverSignHistoryListViewFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both refusal paths call finish before setContentView, so titbar stays unset on those
        // paths.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {
                setContentView(R.layout.activity_driver_sign_history);
                titbar = (TitleBarView) findViewById(R.id.titleBar);
                titbar.getTitleTv().setText("签到记录");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // For the instance created with this activity isAdded is false on first creation,
                // so the add branch runs; the hide and show branches only matter once the fragment
                // is already attached.
                if (shuttleBusDriverSignHistoryListViewFragment.isAdded() && shuttleBusDriverSignHistoryListViewFragment.isVisible()) {
                    transaction.hide(shuttleBusDriverSignHistoryListViewFragment);
                }
                if (shuttleBusDriverSignHistoryListViewFragment.isAdded()) {
                    transaction.show(shuttleBusDriverSignHistoryListViewFragment).commit();
                } else {
                    transaction.add(R.id.fragmentLayout, shuttleBusDriverSignHistoryListViewFragment).commit();
                }
            } else {
                T.showLong(getApplicationContext(), "该功能只对穿梭巴士司机开放");
                finish();
            }
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.ShuttleBus.DRIVER_SIGN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "司机签到";
    }

    @Override
    public String getDescribe() {
        return "司机签到";
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_shuttle_driver_sign;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // havePermissions in onCreate receives this one-element list, so only users holding this
        // role reach the history list.
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("4");
        role.setApplicationId("2");
        roles.add(role);
        return roles;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
