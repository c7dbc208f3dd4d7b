/*
 * Screen for a new repair request that runs only when the user is logged in. When logged out, it
 * broadcasts a local "loginAction" intent and closes itself. When logged in, it shows the title
 * and hosts a TroubleShootingFragment in fragmentLayout with a fade transition. The remaining
 * overrides supply fixed metadata to AppBaseActivity.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.view.EmptyFragment;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class AddRepairActivity extends AppBaseActivity {
    private TitleBarView titleBar;
    private TroubleShootingFragment troubleShootingFragment;
    private EmptyFragment emptyFragment;
    /**
     * Fetched once, when the activity object is created, from the shared BisManagerHandle
     * instance.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true, so this reduces to the login check. The activity
        // finishes before setContentView, so no view is built for a logged-out user.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_trouble_shooting_list_mgr);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("新增报修");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            troubleShootingFragment = new TroubleShootingFragment();
            transaction.add(R.id.fragmentLayout, troubleShootingFragment).commit();
        }
    }

    @Override
    public UUID getUUID() {
        // The UUID and role list are returned as null and the icon as 0, so AppBaseActivity
        // receives no value for any of them.
        return null;
    }

    @Override
    public String getName() {
        return "新增报修";
    }

    @Override
    public String getDescribe() {
        return "新增报修";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
