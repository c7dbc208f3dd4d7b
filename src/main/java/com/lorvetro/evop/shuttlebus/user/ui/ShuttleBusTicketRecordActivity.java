/*
 * Hosts the shuttle-bus ticket record list. On creation it checks the login state; if the user is
 * not logged in, it sends a local "loginAction" broadcast and finishes before any layout is set.
 * Otherwise it titles the screen from getName() and adds a ShuttleBusTicketRecordFragmnet into the
 * fragment container. Activity results are passed on to that fragment, which owns the list logic.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

public class ShuttleBusTicketRecordActivity extends AppBaseActivity {

	private ShuttleBusTicketRecordFragmnet shuttleBusTicketRecordFragmnet;

	private TitleBarView titleBar;

	private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isNeedLogin() always returns true here, so the check depends only on
		// loginManager.isLogin().
		if (isNeedLogin() && !loginManager.isLogin()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
			finish();
			// The return is needed: without it the layout, title bar and fragment below would be
			// built for an activity that is already finishing.
			return;
		}
		setContentView(R.layout.activity_shuttle_bus_ticket_record);
		titleBar = (TitleBarView) findViewById(R.id.title);
		titleBar.getTitleTv().setText(getName());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		shuttleBusTicketRecordFragmnet = new ShuttleBusTicketRecordFragmnet();
		ft.add(R.id.fragmentLayout, shuttleBusTicketRecordFragmnet).commit();
	}

	@Override
	public UUID getUUID() {
		return null;
	}

	@Override
	public String getName() {
		return "购票记录";
	}

	@Override
	public String getDescribe() {
		return "购票记录";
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results started through getActivity().startActivityForResult in the fragment arrive at
		// this activity, so they are handed to the fragment here.
		shuttleBusTicketRecordFragmnet.onActivityResult(requestCode,resultCode,data);
	}
}
