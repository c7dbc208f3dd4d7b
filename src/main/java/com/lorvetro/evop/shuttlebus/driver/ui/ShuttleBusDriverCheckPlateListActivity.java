/*
 * Lets a logged-in driver who holds the required role choose one of their scheduled buses and
 * submit an outbound or return vehicle check. onCreate checks login and role, builds the title
 * bar, the two tabs, the check-item fragment, a loading dialog and a popup plate list, then
 * queries the driver's plates. The first returned plate becomes busPlate, and tapping the plate
 * text either retries the query or opens the popup to pick another. Submitting validates the plate
 * and the fragment's data, asks for confirmation, then sends the data with a check period taken
 * from the selected tab. The field cancelable holds the one request in flight, so dismissing the
 * loading dialog or destroying the screen can cancel it.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverModifyCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverBusPlateResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShuttleBusDriverCheckPlateListActivity extends AppBaseActivity
		implements View.OnClickListener, NavigationTabStrip.OnTabStripSelectedIndexListener, PullDownListView.OnItemClickListener<BusInfo> {
	private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
	private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
	private NavigationTabStrip tabStrip;
	private TextView carNoTv;
	private View busPlateArrow;
	private Button submitBtn;
	private TitleBarView titleBar;
	/**
	 * Handle of the request currently running; each callback clears it on success or failure, so a
	 * later cancel only reaches an unfinished request.
	 */
	private ICancelable cancelable;
	/**
	 * Stays null until a query succeeds; an empty list means the driver has no scheduled bus, and
	 * onClick treats both cases as "query again".
	 */
	private List<BusInfo> busInfos;
	private PullDownListView<BusInfo> busInfoPullDownListView;
	private ShuttleBusDriverCheckItemFragment checkItemFragment;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the screen broadcasts "loginAction" and finishes before any view is set
		// up, so cancelable stays null and onDestroy has nothing to cancel.
		if (isNeedLogin() && !loginManager.isLogin()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
			finish();
		} else {
			UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
			// A null user falls into the refusal branch just like a user whose roles do not match
			// getRoleInfos.
			if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {
				setContentView(R.layout.activity_driver_bus_check_cannot_select_plate);
				titleBar = findViewById(R.id.titleBar);
				titleBar.getTitleTv().setText("车辆检查");
				titleBar.getRightTv().setVisibility(View.VISIBLE);
				titleBar.getRightTv().setText("检查记录");
				titleBar.getRightTv().setOnClickListener(this);
				tabStrip = findViewById(R.id.tabStrip);
				tabStrip.setTitles(new String[] { "出车检查", "收车检查" });
				tabStrip.setIcons(new int[] { R.mipmap.ic_bus_out_check, R.mipmap.ic_bus_in_check });
				tabStrip.setOnTabStripSelectedIndexListener(this);
				// Tab 0 is the outbound check; driverModifyCheckInfo and handleCheckResult read
				// this index at submit time.
				tabStrip.selectIndex(0);
				busPlateArrow = findViewById(R.id.busPlateArrow);
				busPlateArrow.setVisibility(View.GONE);
				carNoTv = findViewById(R.id.carNoTv);
				carNoTv.setOnClickListener(this);
				submitBtn = findViewById(R.id.submitBtn);
				submitBtn.setOnClickListener(this);

				checkItemFragment = new ShuttleBusDriverCheckItemFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.add(R.id.fragmentLayout, checkItemFragment).commit();

				// Any dismiss, whether from a callback or from the user, cancels a pending request
				// through this listener.
				loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						if (cancelable != null) {
							cancelable.cancel();
						}
					}
				});
				busInfoPullDownListView = new PullDownListView<>(this);
				busInfoPullDownListView.setCancellable(false);
				busInfoPullDownListView.setOnItemClickListener(this);

				// The query runs last because its callbacks touch carNoTv and busPlateArrow, which
				// must already be bound.
				queryDrvierBusPlate();
			} else {
				T.showLong(getApplicationContext(), "该功能只对穿梭巴士司机开放");
				finish();
			}
		}
	}

	private void queryDrvierBusPlate() {
		// onStart disables the plate text so it cannot trigger a second query; both failure paths
		// enable it again with a retry message.
		cancelable = busManager.queryDrvierBusPlate(new ICallback<IQueryDriverBusPlateResponse>() {
			@Override public void onStart() {
				carNoTv.setText("正在获取车牌号…");
				carNoTv.setEnabled(false);
			}

			@Override public void onFailure(Exception exception) {
				cancelable = null;
				carNoTv.setText("车牌号获取失败，点击重试");
				carNoTv.setEnabled(true);
			}

			@Override public void onSuccess(IQueryDriverBusPlateResponse httpResponse) {
				carNoTv.setEnabled(true);
				cancelable = null;
				// State 1 counts as success; for example three returned buses preselect the first
				// one, while zero buses leave busPlate null and show the no-scheduled-vehicle
				// text.
				if (httpResponse.getState() == 1) {
					busInfos = httpResponse.getBusInfos();
					if (busInfos.size() > 0) {
						busPlate = busInfos.get(0);
					} else {
						busPlate = null;
					}
					refreshBusPlate();
				} else {
					carNoTv.setText("车牌号获取失败，点击重试");
				}
			}
		});
	}

	/**
	 * The arrow only appears when a plate is selected, hinting that the popup can be opened.
	 */
	private void refreshBusPlate() {
		busPlateArrow.setVisibility(busPlate == null ? View.GONE : View.VISIBLE);
		carNoTv.setText(busPlate == null ? "暂无排班车辆" : String.format("车牌号：%s", busPlate.getBusNum()));
	}

	@Override
	public UUID getUUID() {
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
		List<RoleInfo> roles = new ArrayList<>();
		RoleInfo role = new RoleInfo();
		role.setRoleType("4");
		role.setApplicationId("2");
		roles.add(role);
		return roles;
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}

	/**
	 * Currently selected bus, set from the first query result or from a popup choice; null blocks
	 * submission.
	 */
	private BusInfo busPlate;

	@Override
	public void onClick(View v) {
		// With no plate list (failed or empty query) a tap re-runs the query; otherwise the popup
		// opens under the view at its width with the current plate marked.
		if (carNoTv == v) {
			if (busInfos == null || busInfos.isEmpty()) {
				queryDrvierBusPlate();
			} else {
				busInfoPullDownListView.showPopupwindow(v, v.getWidth(), busInfos, busPlate);
			}
		}
		if (titleBar.getRightTv() == v) {
			// 跳转检查记录
			Intent intent = new Intent(v.getContext(), ShuttleBusDriverCheckHistoryActivity.class);
			startActivity(intent);
		}
		if (v == submitBtn) {
			// Submission checks run in order: plate present, plate format, then the fragment's own
			// checkSubmit; only when all pass does the confirmation dialog appear.
			if (busPlate == null || TextUtils.isEmpty(busPlate.getBusNum())) {
				T.showShort(getApplicationContext(), "暂无排班车辆，无法提交车辆检查");
			} else if (!Utils.isCarPlate(busPlate.getBusNum())) {
				T.showShort(getApplicationContext(), "车牌号码格式不正确，正确格式如：粤T12345");
			} else if (checkItemFragment.checkSubmit()) {
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.getConfirmBtn().setText("确认一致");
				confirmDialog.getCancelBtn().setText("重选");
				confirmDialog.showDialog("检查确认", "您要提交的车牌号是【" + busPlate + "】，请确认是否与实际检查车辆一致？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						driverModifyCheckInfo();
					}
				});
			}
		}
	}

	/**
	 * Result is always 3; tab 0 maps to check period 1 and tab 1 to period 2, and type is 1 when
	 * the fragment's check id is empty, 2 otherwise.
	 */
	private void driverModifyCheckInfo() {
		DriverCheckInfo driverCheckInfo = checkItemFragment.getCheckData();
		driverCheckInfo.setBusPlate(busPlate.getBusNum());
		driverCheckInfo.setResult(3);
		driverCheckInfo.setCheckPeriod(tabStrip.getTabIndex() == 0 ? 1 : 2);
		int type;
		if (driverCheckInfo.getCheckId().length() == 0) {
			type = 1;
		} else {
			type = 2;
		}
		cancelable = busManager.driverModifyCheckInfo(driverCheckInfo, type, new ICallback<IDriverModifyCheckInfoResponse>() {
			@Override public void onStart() {
				loadingDialog.show();
			}

			@Override public void onFailure(Exception exception) {
				// cancelable is cleared before dismiss so the dismiss listener does not cancel the
				// request that just finished.
				cancelable = null;
				loadingDialog.dismiss();
				T.showShort(getApplicationContext(), R.string.net_error);
			}

			@Override public void onSuccess(IDriverModifyCheckInfoResponse httpResponse) {
				cancelable = null;
				loadingDialog.dismiss();
				if (httpResponse.getState() == 1) {
					T.showShort(getApplicationContext(), "检查提交成功");
					handleCheckResult();
				} else {
					T.showShort(getApplicationContext(), httpResponse.getMsg());
				}
			}

			// Only an outbound check with abnormal items shows the warning dialog; every other
			// successful submit ends the screen with RESULT_OK.
			private void handleCheckResult() {
				String abnormalStr = checkItemFragment.getAbnormalStr();
				// 出车检查且有异常则弹窗提示
				if (tabStrip.getTabIndex() == 0 && checkItemFragment.hasAbnormal()) {
					// Both overrides return false, so back and outside touches cannot close the
					// dialog and the driver must press a button.
					final ConfirmDialog confirmDialog = new ConfirmDialog(ShuttleBusDriverCheckPlateListActivity.this) {
						@Override public boolean getCancelable() {
							return false;
						}

						@Override public boolean getCanceledOnTouchOutside() {
							return false;
						}
					};
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v == confirmDialog.getCancelBtn()) {
								setResult(RESULT_OK);
								finish();
							} else if (confirmDialog.getConfirmBtn() == v) {
								Intent intent = new Intent(v.getContext(), ShuttleBusDriverCheckActivity.class);
								startActivity(intent);
								setResult(RESULT_OK);
								finish();
							}
						}
					};
					confirmDialog.getCancelBtn().setOnClickListener(clickListener);
					// The cancel button is hidden, so only the confirm path is reachable in
					// practice: it opens ShuttleBusDriverCheckActivity and finishes with
					// RESULT_OK.
					confirmDialog.setCancelBtnVisibility(View.GONE);
					confirmDialog.getCancelBtn().setText("否");
					confirmDialog.getConfirmBtn().setText("好的");
					confirmDialog.showDialog("换车提醒", "您的车辆存在异常：\n" + abnormalStr +
							"------------\n" + "为了您的行车安全，请更换其他车辆！", clickListener);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Cancels a request still running when the screen goes away, so its callbacks do not reach
		// torn-down views.
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	/**
	 * Both tab callbacks do nothing; the selected index is read only when the check is submitted.
	 */
	@Override public void onStartTabSelected(String s, int index) {

	}

	@Override public void onEndTabSelected(String s, int index) {

	}

	@Override public void onItemClick(PullDownListView<BusInfo> parent, View view, int position, boolean isSelected) {
		// Replaces the selected bus with the tapped item and updates the plate text and arrow.
		busPlate = parent.getItem(position);
		refreshBusPlate();
	}
}
