/*
 * Runs the daily vehicle check form for a permitted, logged-in driver. It may edit an existing
 * DriverCheckInfo passed as an intent extra, or start a new one when none is given. The tab strip
 * picks the check period. Typing in the plate field searches matching buses through the bus
 * manager and lists them in busPlateLv, and picking one fills the field. On submit the plate is
 * validated and confirmed, the record from ShuttleBusDriverCheckItemFragment is sent as an add or
 * an update, and the activity finishes with RESULT_OK, sometimes after a vehicle-change warning.
 * Every request is kept in cancelable, so closing the loading dialog or destroying the activity
 * cancels it.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverModifyCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCarNoResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 司机车辆检查主界面
 */
public class ShuttleBusDriverCheckActivity extends AppBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, NavigationTabStrip.OnTabStripSelectedIndexListener {

    /**
     * Comes from the "driverCheckInfo" intent extra and is null when a new check is started. It
     * prefills the plate field and the tab, and is passed on to the check item fragment.
     */
    private DriverCheckInfo driverCheckInfo;
    private TitleBarView titleBar;
    /**
     * Holds the most recent request, whether a plate search or a submit. Each callback sets it
     * back to null when the request ends.
     */
    private ICancelable cancelable;
    private ILoginManager loginManager;
    private IShuttleBusManager busManager;
    private EditText carNoEt;
    private Button submitBtn;
    private ShuttleBusDriverCheckItemFragment checkItemFragment;
    /**
     * Set just before the plate field is filled from a list selection. The text watcher then
     * resets it and skips the search that the change would otherwise start.
     */
    private boolean isSelect;
    /**
     * The results page passed to driverQueryCarNo. Each search click sets it back to 1 before
     * searching.
     */
    private int busPlatePage;
    private View searchBtn;
    private BusPlateListView busPlateLv;
    private LoadingDialog loadingDialog;
    private NavigationTabStrip tabStrip;

    public ShuttleBusDriverCheckActivity() {
        loginManager = BisManagerHandle.getInstance().getLoginManager();
        busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.ShuttleBus.DRIVER_CHECK_ACTIVITY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the driver home screen, the layout is inflated only after the login and
        // permission checks pass.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
            if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {
                driverCheckInfo = (DriverCheckInfo) getIntent().getSerializableExtra("driverCheckInfo");
                setContentView(R.layout.activity_driver_bus_check);

                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText("车辆检查");
                // The "check records" text is hidden, but it still gets a click listener, which
                // handles it in onClick if it is ever shown.
                titleBar.getRightTv().setVisibility(View.GONE);
                titleBar.getRightTv().setText("检查记录");
                titleBar.getRightTv().setOnClickListener(this);

                busPlateLv = (BusPlateListView) findViewById(R.id.busPlateLv);
                busPlateLv.setVisibility(View.GONE);
                busPlateLv.setOnItemClickListener(this);

                tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
                tabStrip.setTitles(new String[]{"出车检查", "收车检查"});
                tabStrip.setIcons(new int[]{R.mipmap.ic_bus_out_check, R.mipmap.ic_bus_in_check});
                tabStrip.setOnTabStripSelectedIndexListener(this);
                // Starts on the first tab. If an existing record is given, the block at the end of
                // onCreate moves the tab to match it.
                tabStrip.selectIndex(0);

                carNoEt = (EditText) findViewById(R.id.carNoTv);
                carNoEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (isSelect) {
                            isSelect = false;
                        } else {
                            // Every change to the text starts a search except one made by a list
                            // selection. searchBtn is assigned only below, but the first setText
                            // call and any user typing both happen after that assignment.
                            searchBtn.performClick();
                        }
                    }
                });
                searchBtn = findViewById(R.id.searchBtn);
                searchBtn.setOnClickListener(this);

                submitBtn = (Button) findViewById(R.id.submitBtn);
                submitBtn.setOnClickListener(this);

                // The fragment receives the same record, which may be null, so it can fill in
                // earlier check answers. Its data is read back through getCheckData on submit.
                checkItemFragment = new ShuttleBusDriverCheckItemFragment();
                Bundle data = new Bundle();
                data.putSerializable("driverCheckInfo", driverCheckInfo);
                checkItemFragment.setArguments(data);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.add(R.id.fragmentLayout, checkItemFragment).commit();

                // Closing the dialog cancels any running request. The callbacks clear cancelable
                // before they dismiss it, so a request that has already finished is not cancelled
                // again.
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });

                // Filling the plate here passes through the text watcher while isSelect is false,
                // so it also starts a search. Check period 1 selects the first tab, and any other
                // value selects the second.
                if (driverCheckInfo != null) {
                    carNoEt.setText(driverCheckInfo.getBusPlate());
                    tabStrip.setTabIndex(driverCheckInfo.getCheckPeriod() == 1 ? 0 : 1);
                }
            } else {
                T.showLong(getApplicationContext(), "该功能只对穿梭巴士司机开放");
                finish();
            }
        }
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
        List<RoleInfo> infos = new ArrayList<>();
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleType("4");
        roleInfo.setApplicationId("2");
        infos.add(roleInfo);
        return infos;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (searchBtn == v) {
            busPlatePage = 1;
            searchBusPlate();
        }
        if(titleBar.getRightTv()==v){
            Intent intent=new Intent(v.getContext(),ShuttleBusDriverCheckActivity.class);
            startActivity(intent);
        }
        if (v == submitBtn) {
            // The plate is checked in this order: empty, then plate format, then the fragment's
            // own checkSubmit. Only after all three pass does the confirmation dialog appear. Its
            // confirm button calls driverModifyCheckInfo with the trimmed plate.
            final String busPlate = carNoEt.getText().toString().trim();
            if (TextUtils.isEmpty(busPlate)) {
                T.showShort(getApplicationContext(), "车牌号不能为空");
            } else if (!Utils.isCarPlate(busPlate)) {
                T.showShort(getApplicationContext(), "请填写正确的车牌号码");
            } else if (checkItemFragment.checkSubmit()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.getConfirmBtn().setText("确认一致");
                confirmDialog.getCancelBtn().setText("重选");
                confirmDialog.showDialog("检查确认", "您要提交的车牌号是【" + busPlate + "】，请确认是否与实际检查车辆一致？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        driverModifyCheckInfo(busPlate);
                    }
                });
            }
        }
    }

    private void driverModifyCheckInfo(String busPlate) {
        // Fills the fragment's data with the confirmed plate, a fixed result of 3 and the check
        // period taken from the current tab.
        DriverCheckInfo driverCheckInfo = checkItemFragment.getCheckData();
        driverCheckInfo.setBusPlate(busPlate);
        driverCheckInfo.setResult(3);
        // 第一个标签为出车检查(1)，否则为收车检查(2)
        driverCheckInfo.setCheckPeriod(tabStrip.getTabIndex() == 0 ? 1 : 2);

        // An empty check id means a new record, so type is 1. A returned id such as "17" gives
        // type 2, an update of that record.
        int type = driverCheckInfo.getCheckId().length() == 0 ? 1 : 2;//1代表添加，2代表更新
        cancelable = busManager.driverModifyCheckInfo(driverCheckInfo, type, new ICallback<IDriverModifyCheckInfoResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // cancelable is cleared before the dismiss, so the dialog's dismiss listener does
                // not cancel a request that has already ended.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDriverModifyCheckInfoResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // Only state 1 counts as success. Any other state shows the server's message and
                // keeps the form open so it can be sent again.
                if (httpResponse.getState() == 1) {
                    T.showShort(getApplicationContext(), "检查提交成功");
                    handleCheckResult();
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }

            // A blocking warning appears only when the first (outbound) tab was used and the
            // fragment reports an abnormality. Its confirm button opens a fresh check activity for
            // another vehicle and then finishes this one with RESULT_OK. In every other case the
            // activity finishes with RESULT_OK straight away.
            private void handleCheckResult() {
                String abnormalStr = checkItemFragment.getAbnormalStr();
                if (tabStrip.getTabIndex() == 0 && checkItemFragment.hasAbnormal()) {
                    // Both overrides return false, so neither back nor a tap outside can close the
                    // warning. The user must press a button, which always ends in finish.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(ShuttleBusDriverCheckActivity.this) {
                        @Override
                        public boolean getCancelable() {
                            return false;
                        }

                        @Override
                        public boolean getCanceledOnTouchOutside() {
                            return false;
                        }
                    };
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == confirmDialog.getCancelBtn()) {
                                setResult(Activity.RESULT_OK);
                                finish();

                            } else if (confirmDialog.getConfirmBtn() == v) {
                                Intent intent=new Intent(v.getContext(),ShuttleBusDriverCheckActivity.class);
                                startActivity(intent);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                        }
                    };
                    confirmDialog.getCancelBtn().setOnClickListener(clickListener);
                    // The cancel button gets the same listener and the "否" label, but it is
                    // hidden, leaving "好的" as the only visible way out.
                    confirmDialog.setCancelBtnVisibility(View.GONE);
                    confirmDialog.getCancelBtn().setText("否");
                    confirmDialog.getConfirmBtn().setText("好的");

                    confirmDialog.showDialog("换车提醒", "您的车辆存在异常：\n" + abnormalStr + "------------\n为了您的行车安全，请更换其他车辆！", clickListener);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

        });
    }

    private void searchBusPlate() {
        String keyword = carNoEt.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            busPlateLv.setVisibility(View.GONE);
        } else {
            // Asks for up to 50 matching buses on the current page. The returned handle replaces
            // cancelable, so only the latest search can be cancelled.
            cancelable = busManager.driverQueryCarNo(keyword, busPlatePage, 50, new ICallback<IDriverQueryCarNoResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(Exception exception) {
                    cancelable = null;
                    busPlateLv.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(IDriverQueryCarNoResponse httpResponse) {
                    cancelable = null;
                    // A failure, a non-1 state or an empty list all hide the suggestions. A
                    // non-empty list replaces the items and shows them.
                    if (httpResponse.getState() == 1) {
                        List<BusInfo> list = httpResponse.getBusInfos();
                        busPlateLv.setItems(list);
                        busPlateLv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        busPlateLv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whatever request is still running so its callbacks do not reach views that are
        // being torn down.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BusInfo info = (BusInfo) parent.getItemAtPosition(position);
        // isSelect must be set before setText, because setText calls the watcher right away.
        // Without it, choosing a bus would start another search and reopen the list.
        isSelect = true;
        carNoEt.setText(info.getBusNum());
        busPlateLv.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open suggestion list takes the back press and is closed before the activity itself
        // can be left.
        if (busPlateLv.getVisibility() == View.VISIBLE) {
            busPlateLv.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {

    }
}
