/*
 * Shows one driver vehicle-check record read-only. After a login gate, onCreate takes the
 * DriverCheckInfo passed in the launching intent and fills the plate, period-and-time and result
 * text views from it. It also hands the same record to a ShuttleBusDriverCheckItemFragment with
 * editing switched off. The remaining overrides return fixed metadata for the base activity.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.List;
import java.util.UUID;

/**
 * 描述：司机车辆检查详情
 */

public class ShuttleBusDriverCheckDetailsActivity extends AppBaseActivity {
    /**
     * Fetched when the activity object is constructed, so it is ready for the login check at the
     * top of onCreate.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private TextView carNoTv;
    private TextView checkTypeTv;
    private TextView resultTv;
    private ShuttleBusDriverCheckItemFragment checkItemFragment;
    private DriverCheckInfo driverCheckInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user, a local "loginAction" broadcast is sent and the activity
        // closes; the return keeps the layout from being inflated on a finishing activity.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }
        // The launcher must put the record under the "driverCheckInfo" extra; a missing extra ends
        // the activity before any view is set up.
        driverCheckInfo = (DriverCheckInfo) getIntent().getSerializableExtra("driverCheckInfo");
        if (driverCheckInfo == null) {
            T.showShort(getApplicationContext(), "检查记录不能为空");
            finish();
        } else {
            setContentView(R.layout.activity_driver_bus_check_details);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("车辆检查详情");
            carNoTv = (TextView) findViewById(R.id.carNoTv);
            checkTypeTv = (TextView) findViewById(R.id.checkTypeTv);
            resultTv = (TextView) findViewById(R.id.resultTv);
            checkItemFragment = new ShuttleBusDriverCheckItemFragment();
            Bundle data = new Bundle();
            data.putSerializable("driverCheckInfo", driverCheckInfo);
            // The item fragment receives the same record plus editable=false, so it lists the
            // checked items for viewing only.
            data.putSerializable("editable", false);
            checkItemFragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.add(R.id.fragmentLayout, checkItemFragment).commit();
            carNoTv.setText(driverCheckInfo.getBusPlate());
            // Joins the period label and the check time with a full-width space; the time is
            // formatted year first, to the minute.
            checkTypeTv.setText(driverCheckInfo.getCheckPeriodString() + "　" + TimeUtils.format(driverCheckInfo.getCheckTime(), "yyyy-MM-dd HH:mm"));
            resultTv.setText(driverCheckInfo.getResultStr());
        }

    }

    @Override
    public UUID getUUID() {
        // Returns the same constant as ShuttleBusDriverCheckHistoryActivity, so both screens
        // report one identity to the framework.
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
        // Makes the login check at the start of onCreate apply every time this screen opens.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
