/*
 * Driver service screen: it admits only logged-in users who hold the driver role, shows three
 * order lists as tabs, and lets the driver start or stop MqttService with a toggle button. Tab
 * fragments are created on first selection and after that are only hidden and shown, so each keeps
 * its state. MqttService reports back through local broadcasts caught by MqttReceiver. A new order
 * is pushed into the first tab's list and shown in DriverOrderDialog, and connection changes
 * update the toggle. Destroying the activity unregisters the receiver and stops the service, so
 * taking orders lasts only as long as this screen exists.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DriverOrderActivity extends AppBaseActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener, View.OnClickListener, ServiceStartButton.OnToggleListener {

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private ServiceStartButton serviceBtn;
    private NavigationTabStrip tabStrip;

    private DriverOrdersListFragment driverOrdersListFragment;
    private DriverOrdersListFragment driverTodoListFragment;
    private DriverOrdersListFragment driverCompleteListFragment;

    private MqttReceiver mqttReceiver = new MqttReceiver();
    private DriverOrderDialog orderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With login missing, it asks for login through a local "loginAction" broadcast and
        // closes; nothing else in onCreate runs.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(DriverOrderActivity.this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            // The stored user must hold the roles from getRoleInfos; otherwise a message is shown
            // and the activity closes before any layout or receiver is set up.
            if (userInfo == null || !userInfo.havePermissions(getRoleInfos())) {
                T.showLong(getApplicationContext(), "该服务只对专车司机开放");
                finish();
                return;
            }

            // Keeps the screen on while this activity's window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_driver_service);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("司机服务");
            titleBar.getRightTv().setText("报表");
            // The report entry is hidden, but onClick still opens DriverReportActivity if it is
            // made visible.
            titleBar.getRightTv().setVisibility(View.GONE);//隐藏报表
            titleBar.getRightTv().setOnClickListener(this);

            tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
            tabStrip.setTitles(new String[]{"接单", "待完成", "已完成"});
            tabStrip.setOnTabStripSelectedIndexListener(this);
            tabStrip.selectIndex(1);
            serviceBtn = (ServiceStartButton) findViewById(R.id.serviceStartBtn);
            serviceBtn.setOnToggleListener(this);

            orderDialog = new DriverOrderDialog(DriverOrderActivity.this);
            // Closing the new-order dialog, whether by the driver or by its own countdown, reloads
            // the first tab's list once that tab exists.
            orderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (driverOrdersListFragment != null) {
                        driverOrdersListFragment.refresh();
                    }
                }
            });

            // The receiver is registered only on this path, after the login and role checks have
            // passed.
            IntentFilter filter = new IntentFilter();
            filter.addAction("mqttReceiveOrderMessageAction");
            filter.addAction("mqttConnectionLostAction");
            filter.addAction("mqttConnectionStatusAction");
            LocalBroadcastManager.getInstance(DriverOrderActivity.this).registerReceiver(mqttReceiver, filter);
            // Matches the toggle to a service that is already running.
            if (Utils.isServiceWork(getApplicationContext(), MqttService.class.getName())) {
                serviceBtn.setRunning(true);
            }
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
        // Unregistering here pairs with the registration in onCreate, and stopping the service
        // means that leaving this screen ends order taking.
        LocalBroadcastManager.getInstance(DriverOrderActivity.this).unregisterReceiver(mqttReceiver);
        stopService(new Intent(DriverOrderActivity.this, MqttService.class));
    }
    
    @Override
    public UUID getUUID() {
        return UUIDConstants.SpecialCar.DRIVER_ORDER_LIST;
    }

    @Override
    public String getName() {
        return "司机服务";
    }

    @Override
    public String getDescribe() {
        return "司机服务";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_driver_service;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // The driver role: a single role of type "3" in application "1", checked against the
        // stored user in onCreate.
        List<RoleInfo> roles = new ArrayList<RoleInfo>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("3");
        role.setApplicationId("1");
        roles.add(role);
        return roles;
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            Intent intent = new Intent(DriverOrderActivity.this, DriverReportActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onToggle(View view, boolean isRunning) {
        // The toggle state drives the service directly; the connection broadcasts set the button
        // back to off if the connection fails or is lost.
        if (isRunning) {
            startService(new Intent(DriverOrderActivity.this, MqttService.class));
        } else {
            stopService(new Intent(DriverOrderActivity.this, MqttService.class));
        }
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    /**
     * Hides every tab fragment that exists, then shows the one for the chosen index or creates it
     * lazily, all in one fade transaction. Each list fragment gets its query type on creation:
     * index 0 uses 4, index 1 uses 3 and index 2 uses 5. An index outside 0 to 2 leaves every
     * fragment hidden.
     */
    @Override
    public void onEndTabSelected(String title, int index) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (driverOrdersListFragment != null) {
            transaction.hide(driverOrdersListFragment);
        }
        if (driverTodoListFragment != null) {
            transaction.hide(driverTodoListFragment);
        }
        if (driverCompleteListFragment != null) {
            transaction.hide(driverCompleteListFragment);
        }

        if (index == 0) {
            if (driverOrdersListFragment == null) {
                driverOrdersListFragment = new DriverOrdersListFragment();
                driverOrdersListFragment.setQueryType(4);
                transaction.add(R.id.fragmentLayout, driverOrdersListFragment);
            } else {
                transaction.show(driverOrdersListFragment);
            }
        } else if (index == 1) {
            if (driverTodoListFragment == null) {
                driverTodoListFragment = new DriverOrdersListFragment();
                driverTodoListFragment.setQueryType(3);
                transaction.add(R.id.fragmentLayout, driverTodoListFragment);
            } else {
                transaction.show(driverTodoListFragment);
            }
        } else if (index == 2) {
            if (driverCompleteListFragment == null) {
                driverCompleteListFragment = new DriverOrdersListFragment();
                driverCompleteListFragment.setQueryType(5);
                transaction.add(R.id.fragmentLayout, driverCompleteListFragment);
            } else {
                transaction.show(driverCompleteListFragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While the service runs, back leaves only after confirmation. Confirming runs the default
        // back handling, and destroying the activity then stops the service.
        if (serviceBtn.isRunning()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(DriverOrderActivity.this);
            confirmDialog.showDialog("确认", "当前处于接单状态，退出后会停止接单，您确定要退出吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverOrderActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns the service's three broadcast actions into UI changes: new orders, lost connection and
     * the result of a connection attempt.
     */
    private class MqttReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored unless isActivityRunning reports this activity as running.
            if (isActivityRunning(DriverOrderActivity.this)) {
                if ("mqttReceiveOrderMessageAction".equals(action)) {
                    OrderInfo orderInfo = (OrderInfo) intent.getSerializableExtra("mqttReceiveOrderMessageKey");
                    if (orderInfo != null) {
                        // the order list tab is only created once it has been selected
                        if (driverOrdersListFragment != null) {
                            driverOrdersListFragment.addItem(orderInfo, 0);
                        }
                        // Only one order dialog is open at a time; an order that arrives while it
                        // is open goes only into the list.
                        if (!orderDialog.isShowing()) {
                            orderDialog.show(orderInfo);
                        }
                    }

                } else if ("mqttConnectionLostAction".equals(action)) {
                    // A lost connection turns the toggle off without stopping the service.
                    serviceBtn.setRunning(false);
                    T.showShort(context, "连接已断开");
                } else if ("mqttConnectionStatusAction".equals(action)) {
                    // A missing extra reads as false, which turns the toggle off and reports a
                    // failed start.
                    boolean isContected = intent.getBooleanExtra("mqttConnectionStatusKey", false);
                    serviceBtn.setRunning(isContected);
                    if (!isContected) {
                        T.showShort(context, "启动失败");
                    }
                }
            }
        }
    }
}
