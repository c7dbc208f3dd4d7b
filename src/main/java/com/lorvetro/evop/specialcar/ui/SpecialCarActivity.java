/*
 * Entry screen for calling a car. It checks login and the same two roles as the order screen, then
 * sets up a title bar whose right text opens OrderMgrActivity. The screen hosts a single
 * CarUseFragment in contentLayout. Location permission is requested through Utils before the
 * fragment is added. Results for request code 100 are passed to the fragment only when they are
 * RESULT_OK; other codes and results are not forwarded.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpecialCarActivity extends AppBaseActivity implements View.OnClickListener {

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private ViewGroup contentLayout;

    private CarUseFragment carUseFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin returns true, so this depends only on the login manager; the activity
        // finishes without setting a layout.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager()
                    .getLocalUserInfo();
            // Null user info is rejected together with a user who lacks the roles.
            if (userInfo == null || !userInfo.havePermissions(getRoleInfos())) {
                T.showLong(getApplicationContext(), "该服务只对签约企业用户开放");
                finish();
            } else {
                setContentView(R.layout.activity_special_car);
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText("一键叫车");
                // Made visible and wired to onClick, which opens the order list.
                titleBar.getRightTv().setVisibility(View.VISIBLE);
                titleBar.getRightTv().setOnClickListener(this);
                contentLayout = (ViewGroup) findViewById(R.id.contentLayout);
                Utils.requestLocationPermission(this);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Kept in a field so onActivityResult can forward results to it; a new fragment is
                // added on each onCreate that passes the checks.
                carUseFragment = new CarUseFragment();
                fragmentTransaction.add(R.id.contentLayout, carUseFragment).commit();
            }
        }
    }


    @Override
    public boolean isNeedLogin() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's right text is handled; clicks from other views do nothing.
        if (v == titleBar.getRightTv()) {
            Intent intent = new Intent(this, OrderMgrActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled, and the fragment receives it only with RESULT_OK, so
        // cancelled results never reach it.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    carUseFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }


    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.MAIN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "叫车";
    }

    @Override
    public String getDescribe() {
        return "叫车";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_call;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Same two roles as OrderMgrActivity, types "1" and "2" with application id "1", rebuilt
        // on every call.
        List<RoleInfo> roleInfos = new ArrayList<>();

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleType("1");
        roleInfo.setApplicationId("1");
        roleInfos.add(roleInfo);
        RoleInfo roleInfo2 = new RoleInfo();
        roleInfo2.setRoleType("2");
        roleInfo2.setApplicationId("1");
        roleInfos.add(roleInfo2);
        return roleInfos;
    }
}
