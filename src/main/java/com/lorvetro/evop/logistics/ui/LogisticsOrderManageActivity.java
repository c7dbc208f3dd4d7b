/*
 * Login-gated screen that splits logistics orders into two tabs, each shown by its own
 * LogisticsOrderListFragment held in a field. onCreate checks login, sets the title and the two
 * tab titles, registers itself as the tab listener and selects the first tab. Fragments appear
 * only in onEndTabSelected, which hides any that exist and then adds the chosen one on first use
 * or shows it again later, so both fields start null and fill lazily. onNewIntent refreshes
 * whichever fragments already exist, and the get* overrides return the identity, label, icon and
 * login flag that the base class asks for.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

/**
 * 功能描述：物流订单管理
 */
public class LogisticsOrderManageActivity extends AppBaseActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Taken from the shared handle when the activity is constructed, so it is ready before
     * onCreate checks login.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();//用户信息

    /*** 自定义标题栏**/
    private TitleBarView titBar;
    /*** Fragment容器**/
    private ViewGroup fragmentLayout;
    /*** 分割导航**/
    private NavigationTabStrip tabStrip;

    /**
     * Each stays null until its tab is first selected; after that the same instance is hidden and
     * shown rather than recreated.
     */
    private LogisticsOrderListFragment inHandFragment;
    private LogisticsOrderListFragment finishedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, a local broadcast with action loginAction is sent and the activity
        // finishes; the return matters because finish() does not stop this method, so the layout
        // and tab setup would otherwise still run.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }
        setContentView(R.layout.activity_logistics_order_manage);
        //初始化UI
        titBar = (TitleBarView) findViewById(R.id.titBar);
        titBar.getTitleTv().setText("订单管理");
        fragmentLayout = (ViewGroup) findViewById(R.id.fragmentLayout);
        tabStrip = (NavigationTabStrip) findViewById(R.id.ntabStrip);
        tabStrip.setTitles(new String[]{"进行中", "已完成"});
        tabStrip.setOnTabStripSelectedIndexListener(this);
        // Makes the first (in progress) tab the starting one; no fragment is created here, only in
        // onEndTabSelected.
        tabStrip.selectIndex(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only fragments already created are refreshed; a tab never opened is still null and is
        // built fresh with its arguments when first chosen.
        if (inHandFragment != null) {
            inHandFragment.refresh();
        }
        if (finishedFragment != null) {
            finishedFragment.refresh();
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.Logistics.ORDER_MGR;
    }

    @Override
    public String getName() {
        return "物流订单";
    }

    @Override
    public String getDescribe() {
        return "物流订单";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_logistics_order_list;
    }

    @Override
    public boolean isNeedLogin() {
        // Always true, so the login check in onCreate always runs.
        return true;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {
        // Begin a transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both existing fragments are hidden before the chosen one is added or shown, so after
        // commit only one is visible in fragmentLayout.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (inHandFragment != null) {
            ft.hide(inHandFragment);
        }
        if (finishedFragment != null) {
            ft.hide(finishedFragment);
        }
        // Index 0 builds a fragment with status 100 and index 1 builds one with status 900; any
        // other index leaves both hidden and shows nothing.
        if (index == 0) {
            if (inHandFragment == null) {
                inHandFragment = new LogisticsOrderListFragment();
                Bundle data = new Bundle();
                data.putInt("status", 100);
                // The status travels in the fragment's arguments bundle, which is set before the
                // fragment is added.
                inHandFragment.setArguments(data);
                ft.add(R.id.fragmentLayout, inHandFragment);
            } else {
                ft.show(inHandFragment);
            }
        } else if (index == 1) {
            if (finishedFragment == null) {
                finishedFragment = new LogisticsOrderListFragment();
                Bundle data = new Bundle();
                data.putInt("status", 900);
                finishedFragment.setArguments(data);
                ft.add(R.id.fragmentLayout, finishedFragment);
            } else {
                ft.show(finishedFragment);
            }
        }
        // The hide, add and show steps are applied together as one transaction.
        ft.commit();
    }
}
