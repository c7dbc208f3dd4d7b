/*
 * Hosts the driver's vehicle-check history list. onCreate applies the same login gate as the
 * details screen, sets the title and places a ShuttleBusDriverCheckHistoryFragment into
 * fragmentLayout; that fragment does the loading and deleting. The metadata overrides return the
 * same values as the details activity.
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
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

/**
 * 描述：司机车辆检查记录
 */

public class ShuttleBusDriverCheckHistoryActivity extends AppBaseActivity {
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private ShuttleBusDriverCheckHistoryFragment checkHistoryFragment;

    {
        // Created in an instance initializer, so each activity object owns one fragment instance
        // that exists before onCreate runs.
        checkHistoryFragment = new ShuttleBusDriverCheckHistoryFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When not logged in, a local "loginAction" broadcast goes out and the activity finishes;
        // the return skips the layout and fragment setup.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }
        setContentView(R.layout.activity_driver_check_history);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("车辆检查记录");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (checkHistoryFragment.isAdded() && checkHistoryFragment.isVisible()) {
            transaction.hide(checkHistoryFragment);
        }
        // An already-added fragment is only shown; otherwise it is added to fragmentLayout, which
        // the activity_driver_check_history layout must contain. Either path commits the one faded
        // transaction.
        if (checkHistoryFragment.isAdded()) {
            transaction.show(checkHistoryFragment).commit();
        } else {
            transaction.add(R.id.fragmentLayout, checkHistoryFragment).commit();
        }
    }

    @Override
    public UUID getUUID() {
        // Same UUID as the details activity, so the framework sees both screens under one
        // identity.
        return UUIDConstants.ShuttleBus.DRIVER_CHECK_ACTIVITY;
    }

    @Override
    public String getName() {
        return "日常检查";
    }

    @Override
    public String getDescribe() {
        return "日常检查";
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_shuttle_driver_check;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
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
