/*
 * Opens the approval screen with two tabs, pending and approved, after two gates in onCreate. A
 * user who is not logged in triggers a local "loginAction" broadcast, and the activity finishes. A
 * logged-in user without the role from getRoleInfos gets a toast, and the activity also finishes.
 * Only when both gates pass are the layout, title bar and tab strip set up. Tab changes arrive in
 * onEndTabSelected, which creates each list fragment the first time its tab is chosen and
 * afterwards only hides and shows it inside fragmentLayout.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 签约用车审批
 */
public class SpecialUseCarApproverActivity extends AppBaseActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener, View.OnClickListener {


    /**
     * Taken once, when the activity object is created, from the shared BisManagerHandle.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private NavigationTabStrip tabStrip;
    private LoadingDialog loadingDialog;

    ApproveOrderListFragment todoFragment;
    ApproveOrderListFragment doneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so the login check always runs.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            // A null local user is handled the same way as a user who lacks the role.
            if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {
                setContentView(R.layout.activity_special_usercar_approve);

                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText("用车审批");
                titleBar.getRightTv().setVisibility(View.GONE);
                titleBar.getRightTv().setText("编辑");
                titleBar.getRightTv().setOnClickListener(this);

                tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
                tabStrip.setTitles(new String[]{"待审批", "已审批"});
                tabStrip.setOnTabStripSelectedIndexListener(this);
                tabStrip.selectIndex(0);

                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            } else {
                T.showLong(getApplicationContext(), "该服务只对签约企业审批人开放");
                finish();
            }
        }
    }


    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.APPROVE_LIST;
    }

    @Override
    public String getName() {
        return "用车审批";
    }

    @Override
    public String getDescribe() {
        return "用车审批";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_approve;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Builds a new one-element list on each call, with role type "1" for application id "1".
        // onCreate passes it to havePermissions.
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("1");
        role.setApplicationId("1");
        roles.add(role);
        return roles;
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {

        // Both existing fragments are hidden first, so that only the selected one is visible after
        // the commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (todoFragment != null) {
            transaction.hide(todoFragment);
        }
        if (doneFragment != null) {
            transaction.hide(doneFragment);
        }

        // Each fragment is added once and later only shown, so it keeps its list and state across
        // tab switches. Index 0 gets query type 1 and index 1 gets query type 2. Any other index
        // leaves both fragments hidden.
        if (index == 0) {
            if (todoFragment == null) {
                todoFragment = new ApproveOrderListFragment();
                todoFragment.setQueryType(1);
                transaction.add(R.id.fragmentLayout, todoFragment);
            } else {
                transaction.show(todoFragment);
            }

        } else if (index == 1) {
            if (doneFragment == null) {
                doneFragment = new ApproveOrderListFragment();
                doneFragment.setQueryType(2);
                transaction.add(R.id.fragmentLayout, doneFragment);
            } else {
                transaction.show(doneFragment);
            }
        }
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
