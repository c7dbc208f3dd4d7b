/*
 * Main shuttle bus screen. It starts the location service on creation and stops it on destruction.
 * It shows a title bar with a help and feedback link, a search bar, a grid of four feature modules
 * and a ShuttleBusFragment in the fragment area. Taps on the grid, on the title's right text and
 * on the search bar each open another activity. The remaining overrides describe the screen to
 * AppBaseActivity: its UUID, the name that also serves as the title, a description, an icon, no
 * role list and no login requirement.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.ui.GaodeLocationService;
import com.lorvetro.evop.shuttlebus.common.ui.HelpAndFeedbackWebViewActivity;
import com.lorvetro.evop.shuttlebus.search.ui.SearchActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.util.List;
import java.util.UUID;

public class ShuttleBusActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private UserModuleGridView modGv;
	private ShuttleBusFragment shuttleBusFragment;

	private TitleBarView titleBar;
	private View searchLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuttlebus);
		//开启高德地图定位服务
		Intent intent = new Intent(this, GaodeLocationService.class);
		// The service is started here and stopped again in onDestroy.
		startService(intent);
		titleBar = (TitleBarView) findViewById(R.id.title);
		// The title text comes from getName below.
		titleBar.getTitleTv().setText(getName());

		titleBar.getRightTv().setText("帮助&反馈");
		titleBar.getRightTv().setVisibility(View.VISIBLE);
		titleBar.getRightTv().setOnClickListener(this);

		searchLayout = findViewById(R.id.searchLayout);
		searchLayout.setOnClickListener(this);

		modGv = (UserModuleGridView) findViewById(R.id.modGv);
		modGv.setOnItemClickListener(this);

		// Grid order is collection, map, ticket records, arrival reminder. onItemClick tells
		// modules apart only by these icon resource ids, so a module's icon here and its branch
		// there must change together.
		modGv.setModules(new com.lorvetro.evop.shuttlebus.common.entity.Module("我的收藏", R.mipmap
						.ic_shuttlebus_collection), new com.lorvetro.evop.shuttlebus.common.entity.Module("地图",
				R.mipmap.ic_shuttlebus_map), new com.lorvetro.evop.shuttlebus.common.entity.Module("购票记录",
						R.mipmap.ic_shuttlebus_ticket_record),
						new com.lorvetro.evop.shuttlebus.common.entity.Module("到站提醒", R.mipmap.ic_shuttlebus_arrival_reminder));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		shuttleBusFragment = new ShuttleBusFragment();
		// The fragment is added into the fragmentLayout container with a fade transition.
		transaction.add(R.id.fragmentLayout, shuttleBusFragment).commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		com.lorvetro.evop.shuttlebus.common.entity.Module module = (com.lorvetro.evop.shuttlebus.common
				.entity.Module) parent.getItemAtPosition(position);
		// Separate ifs compare the icon id, so a module whose icon matches none of the four opens
		// nothing.
		if (module != null) {
			if (module.getIconResId() == R.mipmap.ic_shuttlebus_collection) {// 我的收藏
				Intent intent = new Intent(this, ShuttleBusMyCollectionActivity.class);
				startActivity(intent);
			}
			if (module.getIconResId() == R.mipmap.ic_shuttlebus_map) {// 地图
				Intent intent = new Intent(this, ShuttleNearStationMapActivity.class);
				startActivity(intent);
			}
			if (module.getIconResId() == R.mipmap.ic_shuttlebus_ticket_record) {// 购票记录
				Intent intent = new Intent(this, ShuttleBusTicketRecordActivity.class);
				startActivity(intent);
			}
			if (module.getIconResId() == R.mipmap.ic_shuttlebus_arrival_reminder) {// 到站提醒
				Intent intent = new Intent(this, ShuttleBusArrivalReminderActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(this, GaodeLocationService.class);
		stopService(intent);
	}

	@Override
	public UUID getUUID() {
		return UUIDConstants.ShuttleBus.USER_MAIN_ACTIVITY;
	}

	@Override
	public String getName() {
		return "穿梭巴士";
	}

	@Override
	public String getDescribe() {
		return "穿梭巴士";
	}

	@Override
	public int getIconResId() {
		return R.mipmap.ic_app_shuttlebus;
	}

	@Override
	public List<RoleInfo> getRoleInfos() {
		// No role list is supplied, and isNeedLogin below reports that this screen can be opened
		// without logging in.
		return null;
	}

	@Override
	public boolean isNeedLogin() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// The click source is compared by identity with the title bar's right text view and with
		// the search layout. The first opens the help and feedback page, the second the search
		// screen.
		if (view == titleBar.getRightTv()) {
			Intent intent = new Intent(this, HelpAndFeedbackWebViewActivity.class);
			startActivity(intent);
		}
		if (searchLayout == view) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}
	}
}
