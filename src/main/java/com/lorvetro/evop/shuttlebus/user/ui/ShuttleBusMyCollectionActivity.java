/*
 * Hosts the user's collected shuttle bus routes. After a login check, it inflates its layout, sets
 * the title from getName and adds a ShuttleBusRouteCollectionFragment into fragmentLayout with a
 * fade transition. Without a login, it broadcasts "loginAction" and finishes instead.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class ShuttleBusMyCollectionActivity extends AppBaseActivity {

    private ILoginManager       loginManager   = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView        titleBar;

    private ShuttleBusRouteCollectionFragment shuttleBusFragment;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin returns true here, so this reduces to the login check alone.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_shuttle_bus_my_collection);
            titleBar = (TitleBarView) findViewById(R.id.title);
            titleBar.getTitleTv().setText(getName());

            // The fragment is created only on the logged-in path, so a closing activity never
            // commits a transaction.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            shuttleBusFragment = new ShuttleBusRouteCollectionFragment();
            transaction.add(R.id.fragmentLayout, shuttleBusFragment).commit();

        }
    }

    /**
     * The metadata methods below return fixed values: no UUID, icon id 0 and no role list, while
     * the name and the description share the same title text.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "我的收藏";
    }

    @Override
    public String getDescribe() {
        return "我的收藏";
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
