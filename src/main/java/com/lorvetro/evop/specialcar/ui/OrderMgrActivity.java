/*
 * Gates an order-management screen behind login and a role check, then shows two tabs that each
 * host a SpecialCarOrderListFragment. onCreate takes one of three paths. It broadcasts
 * "loginAction" and finishes; or it shows a message and finishes when the local user lacks the
 * roles from getRoleInfos; or it builds the title bar and the tab strip. Fragments are created
 * only in onEndTabSelected, one per tab, and are then hidden and shown rather than rebuilt, so
 * each list keeps its data while another tab is visible.
 */
package com.lorvetro.evop.specialcar.ui;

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
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrderMgrActivity extends AppBaseActivity implements NavigationTabStrip
        .OnTabStripSelectedIndexListener {

    /**
     * Obtained once when the activity object is constructed, from the shared manager handle; only
     * read in onCreate.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private NavigationTabStrip tabStrip;
    private SpecialCarOrderListFragment underWayFragment;
    private SpecialCarOrderListFragment finishedFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so only the login state decides this; finishing
        // before setContentView means titleBar and tabStrip stay null on this path.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager()
                    .getLocalUserInfo();
            // A null local user is rejected the same way as one without the roles; havePermissions
            // receives the two entries built by getRoleInfos.
            if (userInfo == null || !userInfo.havePermissions(getRoleInfos())) {
                T.showLong(getApplicationContext(), "该服务只对签约企业开放");
                finish();
            } else {
                setContentView(R.layout.activity_order_list_mgr);
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText(R.string.order_mgr);
                tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
                tabStrip.setTitles(new String[]{"进行中", "已完成"});
                tabStrip.setOnTabStripSelectedIndexListener(this);
                // The only place a tab is chosen on start; since fragments are created only in
                // onEndTabSelected, this selection is what leads to the first list being added.
                tabStrip.selectIndex(0);
            }
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.ORDER_MGR;
    }

    @Override
    public String getName() {
        return "专车订单";
    }

    @Override
    public String getDescribe() {
        return "专车订单";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_order_list;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Builds a new list on every call with two entries: role types "1" and "2", both with
        // application id "1".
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


    /**
     * Left empty; all fragment switching happens when a selection ends.
     */
    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Hiding both existing fragments first leaves the one shown or added below as the only
        // visible fragment; a null field means that tab has never been selected.
        if (underWayFragment != null) {
            fragmentTransaction.hide(underWayFragment);
        }
        if (finishedFragment != null) {
            fragmentTransaction.hide(finishedFragment);
        }
        // Example: the first call with index 0 adds a list with query type 1; a later index 1
        // hides it and adds a second list with query type 2; returning to 0 only shows the first
        // one again. Any other index leaves both hidden.
        if (index == 0) {
            if (underWayFragment == null) {
                underWayFragment = new SpecialCarOrderListFragment();
                // Must be set before the fragment loads, since the fragment passes this value
                // straight to orderQuerys.
                underWayFragment.setQueryType(1);
                fragmentTransaction.add(R.id.fragmentLayout, underWayFragment);
            } else {
                fragmentTransaction.show(underWayFragment);
            }
        } else if (index == 1) {
            if (finishedFragment == null) {
                finishedFragment = new SpecialCarOrderListFragment();
                finishedFragment.setQueryType(2);
                fragmentTransaction.add(R.id.fragmentLayout, finishedFragment);
            } else {
                fragmentTransaction.show(finishedFragment);
            }
        }
        fragmentTransaction.commit();
    }


}
