/*
 * Detail screen for one repair record. After the same login check as the list screen, it sets the
 * title and reads the orderId extra. It then hands that id in an arguments Bundle to a new
 * TroubleShootingDetailFragment placed in fragmentLayout with a fade transition. The fragment does
 * all the loading and display; this activity only passes the id through.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.view.EmptyFragment;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class TroubleShootingDetailActivity extends AppBaseActivity{
    private TitleBarView titleBar;//标题
    private  ILoginManager loginManager=BisManagerHandle.getInstance().getLoginManager();
    private int  orderId;
    private TroubleShootingDetailFragment troubleShootingDetailFragment;
    private EmptyFragment emptyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isNeedLogin()&&!loginManager.isLogin()){
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        }else {
            setContentView(R.layout.activity_trouble_shooting_detail);
            titleBar=(TitleBarView)findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("故障报修详情");
            // The extra must be present: the cast unboxes the returned Integer, which fails with a
            // NullPointerException on null.
            orderId=(int)getIntent().getSerializableExtra("orderId");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            troubleShootingDetailFragment =new TroubleShootingDetailFragment();
            Bundle bundle=new Bundle();
            // The fragment reads the id back from its arguments under the same "orderId" key.
            bundle.putSerializable("orderId",orderId);
            troubleShootingDetailFragment.setArguments(bundle);
            transaction.add(R.id.fragmentLayout,troubleShootingDetailFragment).commit();
        }



    }


    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "故障报修详情";
    }

    @Override
    public String getDescribe() {
        return "故障报修详情";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * Returning true makes onCreate send the login broadcast and close this screen for a visitor
     * who is not logged in.
     */
    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
