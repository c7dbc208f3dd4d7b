/*
 * Gates on login, then hosts the bill-confirmation fragment. When login is required and missing,
 * onCreate sends a local "loginAction" broadcast and finishes without inflating anything.
 * Otherwise it reads the serialized order from the launching intent under "orderInfo". It hands
 * that order to a new DriverConfirmBillFragment through an arguments bundle under the same key,
 * which the fragment reads in onCreateView.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class DriverConfirmBillActivity extends AppBaseActivity {

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private OrderInfo orderInfo;
    private DriverConfirmBillFragment driverConfirmBillFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(DriverConfirmBillActivity.this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_driver_confirm_bill);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("确认账单");

            // The launching intent must carry the order as a Serializable under "orderInfo"; the
            // fragment reads its mileage and fees from it without a null check.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            driverConfirmBillFragment = new DriverConfirmBillFragment();

            Bundle b = new Bundle();
            b.putSerializable("orderInfo", orderInfo);
            // The fragment gets the order only through these arguments, not through any field on
            // this activity.
            driverConfirmBillFragment.setArguments(b);

            transaction.add(R.id.fragmentLayout, driverConfirmBillFragment).commit();
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "司机确认帐单";
    }

    @Override
    public String getDescribe() {
        return "司机确认帐单";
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
        // Always true, so the login check in onCreate runs on every launch.
        return true;
    }
}
