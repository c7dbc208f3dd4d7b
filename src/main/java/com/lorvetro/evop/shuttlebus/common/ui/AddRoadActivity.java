/*
 * Screen where a logged-in user proposes a new shuttle route by picking a boarding place and a
 * drop-off place on the map, adding an optional remark, and sending them through
 * IShuttleBusManager.lineSolicite. Map picks are stored in startLocation and endLocation and
 * echoed into the text views, and submit checks both before sending. While the request runs, its
 * handle is held in cancelable and a LoadingDialog is shown. Dismissing that dialog cancels the
 * request, so both callbacks clear cancelable before they dismiss it.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.ILineSoliciteResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

/**
 * 路线征集
 */
public class AddRoadActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The three managers are fetched from the BisManagerHandle singleton when the activity object
     * is constructed.
     */
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    /**
     * These stay null until a place is picked, and submit refuses to send while either is null.
     */
    private LocationInfo startLocation;
    private LocationInfo endLocation;

    private TitleBarView titleBar;
    private TextView startTv;
    private TextView endTv;
    private EditText remarkEt;

    private Button submitBtn;

    private ICancelable cancelable;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_add_road);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        startTv = (TextView) findViewById(R.id.startTv);
        endTv = (TextView) findViewById(R.id.endTv);
        remarkEt = (EditText) findViewById(R.id.remarkEt);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        startTv.setOnClickListener(this);
        endTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Whenever the loading dialog is dismissed, an in-flight request is cancelled, for example
        // when the user backs out of the dialog.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "路线征集";
    }

    @Override
    public String getDescribe() {
        return "路线征集";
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
    public void onClick(View view) {
        if (view == startTv) {     // 上车地点
            // The map search screen is opened with the previous selection passed in; the callback
            // stores the chosen location and shows its POI name.
            mapManager.searchLocationActivity(this, "上车地点", "", startLocation, 0, new IMapManager.SelectMapLocationCallback() {
                @Override
                public void onSelected(LocationInfo locationInfo) {
                    startLocation = locationInfo;
                    startTv.setText(locationInfo.getPoiName());
                }
            });
        } else if (view == endTv) {
            // 下车地点
            mapManager.searchLocationActivity(this, "下车地点", "", endLocation, 0, new IMapManager.SelectMapLocationCallback() {
                @Override
                public void onSelected(LocationInfo locationInfo) {
                    endLocation = locationInfo;
                    endTv.setText(locationInfo.getPoiName());
                }
            });
        } else if (view == submitBtn) {
            // 提交
            String start = startTv.getText().toString().trim();
            // Both the text and the stored location are required, because the request sends the
            // coordinates as well as the name.
            if (TextUtils.isEmpty(start) || startLocation == null) {
                T.showShort(getApplicationContext(), "请选择建议的上车地点");
                return;
            }

            String end = endTv.getText().toString().trim();
            if (TextUtils.isEmpty(end) || endLocation == null) {
                T.showShort(getApplicationContext(), "请选择建议的下车地点");
                return;
            }

            // The remark is optional and may be sent as an empty string.
            String remark = remarkEt.getText().toString().trim();

            // When the user is not logged in, only a local "loginAction" broadcast is sent and
            // nothing is submitted, so the user must tap submit again after logging in.
            if (!loginManager.isLogin()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            } else {

                // Sends the start and end coordinates with the trimmed place names as displayed;
                // the returned handle lets the dismiss listener cancel the request.
                cancelable = busManager.lineSolicite(startLocation.getLatitude(), startLocation.getLongitude(), start, endLocation.getLatitude(), endLocation.getLongitude(), end, remark, new ICallback<ILineSoliciteResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // cancelable is cleared before dismiss so the dismiss listener does not
                        // cancel a request that has already finished.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(ILineSoliciteResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        // State 1 is treated as saved and closes the screen; any other state shows
                        // the server's message and keeps the input for a retry.
                        if (httpResponse.getState() == 1) {
                            T.showShort(getApplicationContext(), "保存成功");
                            finish();
                        } else {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                        }
                    }
                });
            }
        }
    }
}
