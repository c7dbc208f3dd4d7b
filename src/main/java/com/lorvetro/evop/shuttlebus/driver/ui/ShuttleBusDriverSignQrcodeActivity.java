/*
 * Shows a driver's sign-in QR code for an outgoing or returning shuttle-bus run; the code is
 * fetched from the shuttle-bus manager and drawn into an image. onCreate turns away logged-out
 * users and users without the role from getRoleInfos. It then reads the isOut flag and the
 * DriverSignInfo extra, sets up the views and starts a pull-to-refresh whose listener calls
 * driverQueryQrcode; every later pull runs the same call. The request's ICancelable is kept in a
 * field while in flight, cleared by both callbacks, and cancelled on destroy or when the loading
 * dialog is dismissed. A successful response with a non-empty code is drawn by QRCodeUtil at a
 * size derived from the screen height.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.DriverInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverSignInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryQrcodeResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.QRCodeUtil;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ShuttleBusDriverSignQrcodeActivity extends AppBaseActivity {

    /**
     * Both managers are taken from the BisManagerHandle singleton when the activity object is
     * constructed, before onCreate runs.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    private TwinklingRefreshLayout refreshLayout;
    private MaterialProgressBar progressBar;

    private TextView routeNameTv;

    private View loadingView;

    private ImageView ivbarcode;

    private TitleBarView titbar;
    private LoadingDialog loadingDialog;

    /**
     * Required intent extra: its id is sent with every QR query, and its route name and direction
     * fill the header.
     */
    private DriverSignInfo driverSignInfo;

    /**
     * Handle of the pending QR request. It is non-null only between the call and its success or
     * failure callback, so onDestroy and the dialog dismissal act only on a request still in
     * flight.
     */
    private ICancelable cancelable;

    /**
     * Each pull-to-refresh issues a new QR query, including the one started by code at the end of
     * onCreate.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            driverQueryQrcode();
        }
    };

    /**
     * true for the outgoing sign-in and false for the return one; it selects both the title and
     * the request type.
     */
    private boolean isOut = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so a logged-out user triggers the app-wide login
        // broadcast and this screen closes before any view is built.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }

        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        // A missing local user is handled like a user without the role from getRoleInfos: a toast
        // is shown and the activity finishes.
        if (userInfo == null || !userInfo.havePermissions(getRoleInfos())) {
            T.showLong(getApplicationContext(),"该功能只对穿梭巴士司机开放");
            finish();
            return;
        }

        isOut = getIntent().getBooleanExtra("isOut", true);

        driverSignInfo = (DriverSignInfo)getIntent().getSerializableExtra("driverSignInfo");
        if (driverSignInfo == null) {
            T.showShort(this, "签到排班信息不能为空");
            return;
        }

        setContentView(R.layout.activity_driver_sign_qrcode);

        titbar = (TitleBarView) findViewById(R.id.titbar);
        String title = isOut ? "出车签到" : "收车签到";
        titbar.getTitleTv().setText(title);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateTintList(
            getResources().getColorStateList(com.lorvetro.evop.ui.R.color.progress_color)
        );

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        routeNameTv = (TextView) findViewById(R.id.routeNameTv);
        // The header shows the route name followed by its direction in full-width parentheses.
        routeNameTv.setText(String.format("%s（%s）", driverSignInfo.getRouteName(), driverSignInfo.getDirectionStr()));

        // Dismissing the loading dialog cancels the current request, if one is pending.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        // Starting the refresh fires listenerAdapter.onRefresh, which performs the first load.
        // Every view used by the callbacks must already be set up before this call.
        refreshLayout.startRefresh();
    }

    private void driverQueryQrcode() {
        // Request type is 1 for an outgoing sign-in and 2 for a return; for example, isOut=false
        // sends 2.
        int t = isOut ? 1 : 2;

        cancelable = busManager.driverQueryQrcode(t, driverSignInfo.getId(), new ICallback<IDriverQueryQrcodeResponse>() {


            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                // The handle is cleared first so that later cancel calls skip a finished request.
                // finishRefreshing stops the pull spinner on both outcomes.
                cancelable = null;
                T.showShort(getApplicationContext(), R.string.net_error);
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onSuccess(IDriverQueryQrcodeResponse httpResponse) {
                cancelable = null;
                refreshLayout.finishRefreshing();

                // State 1 marks a successful query; any other state shows the server's message
                // instead of a code.
                if (httpResponse.getState() == 1) {
                    DriverInfo driverInfo = httpResponse.getDriver();

                    if (driverInfo != null) {
                        String qrCode = driverInfo.getQrCode();
                        if (qrCode.length() > 0) {
                            ivbarcode = (ImageView) findViewById(R.id.ivbarcode);

                            // Image side length in pixels is the screen height minus 56dp, scaled
                            // by 5/7, minus 70dp, all in integer arithmetic with the multiply done
                            // before the divide. For example, with a 1920 px screen and 168 px and
                            // 210 px for the two dp values: (1920-168)*5/7-210 = 1251-210 = 1041.
                            int barcodeWidth = (ScreenUtils.getHeightPixels(getApplicationContext())
                                    - ScreenUtils.dip2px(getApplicationContext(), 56)) * 5 / 7
                                    - ScreenUtils.dip2px(getApplicationContext(), 70);

                            // Generation is asynchronous, with ivbarcode passed as the target
                            // view. loadingView stays visible from onStart until onResult delivers
                            // the bitmap.
                            QRCodeUtil.showQrCodeAsync(
                                getApplicationContext(),
                                qrCode,
                                barcodeWidth,
                                ivbarcode,
                                0,
                                new QRCodeUtil.ShowQrCodeCallback() {
                                    @Override
                                    public void onStart() {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onResult(Bitmap bitmap) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }
                            );
                        } else {
                            T.showShort(getApplicationContext(), "二维码生成失败");
                        }
                    } else {
                        T.showShort(getApplicationContext(), "二维码生成失败，请重试");
                    }
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Identity values (UUID, name, description, icon) returned to the AppBaseActivity contract.
     */
    @Override
    public UUID getUUID() {
        return UUIDConstants.ShuttleBus.DRIVER_SIGN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "司机签到";
    }

    @Override
    public String getDescribe() {
        return "司机签到";
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_shuttle_driver_sign;
    }

    /**
     * A new list holding a single role (type "4", application "2") is built on each call. onCreate
     * passes it to UserInfo.havePermissions, and users for whom that returns false are turned
     * away.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that has not yet reported success or failure.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
