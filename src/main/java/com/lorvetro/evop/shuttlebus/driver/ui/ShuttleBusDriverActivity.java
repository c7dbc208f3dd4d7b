/*
 * Serves as the driver's home screen, opened only for a logged-in user who holds the single role
 * built in getRoleInfos. Otherwise it asks for login by broadcast, or shows a notice, and closes.
 * Two grid modules open the sign-in screen and the check plate list. The check plate list is
 * started for result, and onActivityResult passes that result to the check history fragment. Below
 * the grid, onEndTabSelected swaps between the sign history and check history fragments inside
 * fragmentLayout. Both fragments are built once and reused.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.entity.Module;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 司机模块主界面
 */

public class ShuttleBusDriverActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, NavigationTabStrip.OnTabStripSelectedIndexListener {
    private ILoginManager loginManager;
    private DriverModuleGridView modGv;
    private TitleBarView titleBar;
    /**
     * Both history fragments are created in the constructor and kept for the activity's lifetime.
     * onEndTabSelected adds each one to fragmentLayout on first use, then only hides or shows it,
     * so each keeps its state while the user switches between them.
     */
    private ShuttleBusDriverCheckHistoryFragment checkHistoryFragment;
    private ShuttleBusDriverSignHistoryListViewFragment shuttleBusDriverSignHistoryListViewFragment;

    public ShuttleBusDriverActivity() {
        // Managers and fragments are set up in the constructor, so onCreate and the click handlers
        // can use them without null checks.
        loginManager = BisManagerHandle.getInstance().getLoginManager();
        checkHistoryFragment = new ShuttleBusDriverCheckHistoryFragment();
        shuttleBusDriverSignHistoryListViewFragment = new ShuttleBusDriverSignHistoryListViewFragment();
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.ShuttleBus.DRIVER_MAIN_ACTIVITY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        // The layout is inflated before this check, but when no user is logged in the login
        // broadcast is sent and the activity closes without wiring any views.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            // A missing local user counts as lacking permission. havePermissions is checked
            // against the one-role list from getRoleInfos.
            if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText(getName());
                modGv = (DriverModuleGridView) findViewById(R.id.modGv);
                modGv.setOnItemClickListener(this);
                // The modules are told apart later in onItemClick by their icon resource, not by
                // their position in this call.
                modGv.setModules(new Module("签到记录", "司机排班签到记录", R.mipmap.ic_shuttle_driver_sign), new Module("日常检查", "日常安全检查", R.mipmap.ic_shuttle_driver_check));

                // The arguments must be set before the fragment is attached, and the
                // onEndTabSelected call below is what first adds it.
                Bundle data = new Bundle();
                // 添加参数
                data.putBoolean("onlyToday", true);
                // 设置到fragment
                shuttleBusDriverSignHistoryListViewFragment.setArguments(data);

                // Index 0 selects the sign history fragment as the starting view. The title
                // argument is not read by onEndTabSelected.
                onEndTabSelected("", 0);
            } else {
                T.showLong(getApplicationContext(), "该功能只对穿梭巴士司机开放");
                finish();
            }
        }
    }

    @Override
    public String getName() {
        return "巴士司机";
    }

    @Override
    public String getDescribe() {
        return "巴士司机";
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_shuttle_driver_app;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Builds a fresh list on each call, holding one role with type "4" and application id "2".
        // Both onCreate and the framework permission check read this list.
        List<RoleInfo> infos = new ArrayList<>();
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleType("4");
        roleInfo.setApplicationId("2");
        infos.add(roleInfo);
        return infos;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one onItemClick uses when it starts the check plate list. Only
        // that result is passed on to the check history fragment, and any other code is ignored.
        switch (requestCode) {
            case 100:
                checkHistoryFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == modGv) {
            Module module = ((Module) parent.getItemAtPosition(position));

            if (module != null) {
                // Each module is matched by its icon id, so the grid's order can change as long as
                // the two icons stay different.
                if (module.getIconResId() == R.mipmap.ic_shuttle_driver_sign) {
                    Intent intent = new Intent(this, ShuttleBusDriverSignActivity.class);
                    startActivity(intent);
                }
                if (module.getIconResId() == R.mipmap.ic_shuttle_driver_check) {
                    Intent intent = new Intent(this, ShuttleBusDriverCheckPlateListActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStartTabSelected(String title, int index) {
    }


    @Override
    public void onEndTabSelected(String title, int index) {
        // Builds one transaction that hides whichever fragment is visible, then shows the chosen
        // one or adds it on first use. A single commit keeps the fade transition on both changes.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (shuttleBusDriverSignHistoryListViewFragment.isAdded() && shuttleBusDriverSignHistoryListViewFragment.isVisible()) {
            ft.hide(shuttleBusDriverSignHistoryListViewFragment);
        }
        if (checkHistoryFragment.isAdded() && checkHistoryFragment.isVisible()) {
            ft.hide(checkHistoryFragment);
        }
        // Index 0 means sign history, and any other index falls through to check history.
        if (index == 0) {
            if (shuttleBusDriverSignHistoryListViewFragment.isAdded()) {
                ft.show(shuttleBusDriverSignHistoryListViewFragment).commit();
            } else {
                ft.add(R.id.fragmentLayout, shuttleBusDriverSignHistoryListViewFragment).commit();
            }
        } else {
            if (checkHistoryFragment.isAdded()) {
                ft.show(checkHistoryFragment).commit();
            } else {
                ft.add(R.id.fragmentLayout, checkHistoryFragment).commit();
            }
        }
    }
}
