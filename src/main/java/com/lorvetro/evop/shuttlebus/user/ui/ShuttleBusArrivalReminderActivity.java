/*
 * Hosts the arrival-reminder list screen. On creation it either asks for a login through a local
 * broadcast and closes, or builds the title bar with an add action and attaches the list fragment.
 * The add action opens the reminder setting screen with request code 100. Every activity result is
 * passed straight to the fragment, which reloads its list only when code 100 comes back OK.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

//到站提醒
public class ShuttleBusArrivalReminderActivity extends AppBaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private ShuttleBusArrivalReminderFragmnet shuttleBusArrivalReminderFragmnet;
    /**
     * Taken from the shared manager handle when the activity object is constructed, before
     * onCreate runs.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so only the current login state decides which
        // branch runs.
        if (isNeedLogin() && !loginManager.isLogin()) {
            // The broadcast stays inside the app process. Finishing here skips setContentView, so
            // titleBar and the fragment field stay null for this instance.
            LocalBroadcastManager.getInstance(ShuttleBusArrivalReminderActivity.this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_shuttle_arrival_reminder);
            titleBar = (TitleBarView) findViewById(R.id.title);
            titleBar.getTitleTv().setText(getName());
            titleBar.getRightTv().setText("添加");
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setOnClickListener(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            shuttleBusArrivalReminderFragmnet = new ShuttleBusArrivalReminderFragmnet();
            // The fragment goes into the fragmentLayout container. Its reference is kept so that
            // activity results can be forwarded to it.
            transaction.add(R.id.fragmentLayout, shuttleBusArrivalReminderFragmnet).commit();
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "到站提醒";
    }

    @Override
    public String getDescribe() {
        return "到站提醒";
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
    public void onClick(View v) {
        // Only the right-hand title text is handled; any other view passed in is ignored.
        if(v==titleBar.getRightTv()){
            Intent intent=new Intent(this, ShuttleBusArrivalRemindSettingActivity.class);
            // Code 100 is the same code the fragment uses for its own launches and checks in its
            // result handler.
            startActivityForResult(intent,100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded without filtering. This includes results for launches the fragment
        // starts through getActivity(), since those are delivered to this activity.
        shuttleBusArrivalReminderFragmnet.onActivityResult( requestCode, resultCode, data);
    }
}
