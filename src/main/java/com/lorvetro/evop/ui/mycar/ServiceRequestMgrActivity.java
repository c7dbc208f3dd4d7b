/*
 * Screen with a two-tab strip that swaps fragments in one container: tab 0 shows the add-service
 * fragment and tab 1 the troubleshooting fragment. Each fragment is created on its first
 * selection. After that it is hidden and shown rather than replaced, so it keeps its state across
 * tab switches. The remaining overrides supply the fixed name, description and login requirement
 * that the base activity asks for.
 */
package com.lorvetro.evop.ui.mycar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.view.EmptyFragment;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

/**
 * 服务请求
 */

public class ServiceRequestMgrActivity extends AppBaseActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener {
    private TitleBarView titleBar;
    private NavigationTabStrip tabStrip;

    private AddServiceFragment addServiceFragment;
    private TroubleShootingFragment troubleShootingFragment;
    private EmptyFragment emptyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list_mgr);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("添加请求");
        tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
        tabStrip.setTitles("服务请求", "故障保修");
        // The listener is registered before selectIndex(0) so that the initial selection can reach
        // onEndTabSelected and show the first tab.
        tabStrip.setOnTabStripSelectedIndexListener(this);
        tabStrip.selectIndex(0);
    }

    @Override
    public UUID getUUID() {
        // No identifier, icon or role list is supplied: these overrides return null or 0.
        return null;
    }

    @Override
    public String getName() {
        return "服务请求";
    }

    @Override
    public String getDescribe() {
        return "服务请求";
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

    @Override
    public void onStartTabSelected(String title, int index) {
    }

    /**
     * Fragments are switched only when a selection ends; onStartTabSelected does nothing.
     */
    @Override
    public void onEndTabSelected(String title, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Every visible fragment is hidden first so that only the chosen one ends up visible. The
        // null and isAdded checks skip fragments not yet created.
        if (addServiceFragment != null && addServiceFragment.isAdded() && addServiceFragment.isVisible()) {
            transaction.hide(addServiceFragment);
        }
        if (troubleShootingFragment != null && troubleShootingFragment.isAdded() && troubleShootingFragment.isVisible()) {
            transaction.hide(troubleShootingFragment);
        }
        if (emptyFragment != null && emptyFragment.isAdded() && emptyFragment.isVisible()) {
            transaction.hide(emptyFragment);
        }
        // Only indexes 0 and 1 commit the transaction. For any other index it is never committed,
        // so the hides queued above do not take effect.
        if (index == 0) {
            if (addServiceFragment == null) {
                addServiceFragment = new AddServiceFragment();
                // The first selection adds the fragment to the container; later selections show
                // the existing instance, which keeps its views and state.
                transaction.add(R.id.fragmentLayout,addServiceFragment).commit();
            } else {
                transaction.show(addServiceFragment).commit();
            }
        } else if (index == 1) {
            if (troubleShootingFragment == null) {
                troubleShootingFragment = new TroubleShootingFragment();
                transaction.add(R.id.fragmentLayout,troubleShootingFragment).commit();

            } else {
                transaction.show(troubleShootingFragment).commit();
            }
        }
    }
}
