/*
 * Shows the bill for one order, read from the "orderInfo" and "isDriver" Intent extras, by hosting
 * ConfirmBillFragment with the same values as its arguments. A visitor who is not logged in gets a
 * local "loginAction" broadcast and the screen closes before any layout is set.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

public class ConfirmBillActivity extends AppBaseActivity {
    private ConfirmBillFragment confirmBillFragment;
    private TitleBarView titleBar;
    private OrderInfo orderInfo;
    private boolean isDriver = false;
    private ILoginManager loginManager;

    /**
     * The login manager is fetched at construction and checked in onCreate.
     */
    public ConfirmBillActivity() {
        loginManager = BisManagerHandle.getInstance().getLoginManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true, so the login check always runs here.
        if (isNeedLogin()) {
            if (!loginManager.isLogin()) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(new Intent("loginAction"));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_confirm_bill);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        isDriver = getIntent().getBooleanExtra("isDriver", false);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // With no order the screen closes and no fragment is added.
        if (orderInfo == null) {
            T.showShort(getApplicationContext(), "订单信息不能为空");
            finish();
        } else {

            // An unpaid order (pay status 0) viewed by a non-driver gets the confirm title. Any
            // other case, e.g. a driver viewing an unpaid order, gets the plain bill title.
            titleBar.getTitleTv().setText(orderInfo.getPayStatus() == 0 && isDriver == false ? "确认账单" : "账单");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            confirmBillFragment = new ConfirmBillFragment();
            // The fragment reads both values back from these argument keys.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDriver", isDriver);
            bundle.putSerializable("orderInfo", orderInfo);
            confirmBillFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fragmentLayout, confirmBillFragment).commit();
        }
    }

    /**
     * Metadata overrides: a null UUID and role list, no icon (0), and the same fixed text for name
     * and description.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "确认账单";
    }

    @Override
    public String getDescribe() {
        return "确认账单";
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
