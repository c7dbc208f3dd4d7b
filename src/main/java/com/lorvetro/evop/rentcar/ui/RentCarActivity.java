/*
 * Main rent-car screen: a title bar whose right text opens the order list, and a two-tab strip for
 * long-term and short-term rental. Tab 0 shows a RentCarFragment with rental type 1; tab 1 shows
 * an EmptyFragment with a not-yet-open message. Each fragment is added on its first selection and
 * afterwards only hidden and shown, so its state survives tab switches. The remaining overrides
 * give the base activity this screen's UUID, name, description, icon and a null role list.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.view.EmptyFragment;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class RentCarActivity extends AppBaseActivity implements View.OnClickListener, NavigationTabStrip.OnTabStripSelectedIndexListener {
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private NavigationTabStrip tabStrip;
    private RentCarFragment longRentCarFragment, shortRentCarFragment;
    private EmptyFragment emptyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With isNeedLogin returning false this branch is never taken here. When it applies and
        // the user is not logged in, a local "loginAction" broadcast is sent and the activity
        // finishes without setting any layout.
        if (isNeedLogin() && !loginManager.isLogin()) {
            Intent loginIntent = new Intent("loginAction");
            LocalBroadcastManager.getInstance(this).sendBroadcast(loginIntent);
            finish();
        } else {
            setContentView(R.layout.activity_rent_car);

            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setOnClickListener(this);

            tabStrip = (NavigationTabStrip) findViewById(R.id.ntabStrip);
            tabStrip.setTitles(new String[]{"长租", "短租"});
            tabStrip.setOnTabStripSelectedIndexListener(this);
            // Selects the long-term tab as the starting tab.
            tabStrip.selectIndex(0);
        }
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.RentCar.MAIN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "租车";
    }

    @Override
    public String getDescribe() {
        return "租车";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_rentcar;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    /**
     * Each switch uses one transaction: the visible fragment is hidden first and the target is
     * then added or shown, so only one fragment is visible in fragmentLayout. An index other than
     * 0 or 1 leaves the transaction uncommitted.
     */
    @Override
    public void onEndTabSelected(String title, int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (longRentCarFragment != null && longRentCarFragment.isAdded() && longRentCarFragment.isVisible()) {
            transaction.hide(longRentCarFragment);
        }

        if (emptyFragment != null && emptyFragment.isAdded() && emptyFragment.isVisible()) {
            transaction.hide(emptyFragment);
        }

        if (index == 0) {
            if (longRentCarFragment == null) {
                longRentCarFragment = new RentCarFragment();
                Bundle data = new Bundle();
                // Rental type 1 means long-term rental; RentCarFragment passes it on to each
                // car-type list.
                data.putInt("rentalType", 1);
                longRentCarFragment.setArguments(data);
                transaction.add(R.id.fragmentLayout, longRentCarFragment).commit();
            } else {
                transaction.show(longRentCarFragment).commit();
            }
        } else if (index == 1) {
            if (emptyFragment == null) {
                emptyFragment = new EmptyFragment();
                Bundle data = new Bundle();
                data.putString("message", "该业务暂未开放");
                emptyFragment.setArguments(data);
                transaction.add(R.id.fragmentLayout, emptyFragment).commit();
            } else {
                transaction.show(emptyFragment).commit();
            }
        }
    }
}
