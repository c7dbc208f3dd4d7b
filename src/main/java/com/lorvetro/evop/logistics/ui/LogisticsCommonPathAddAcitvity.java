/*
 * Lets a logged-in user create a new common route or edit an existing one. A CommonPathInfo passed
 * as the "commonPathInfo" extra selects edit mode and fills the name field and PathsListView. The
 * save button then sends either an add or a modify request through the logistics manager. Both
 * requests share one cancelable handle and one loading dialog, and dismissing the dialog cancels
 * whatever request is still pending. A response with state 1 closes the screen with RESULT_OK,
 * while any other state keeps the form and shows the server message.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.ICommonRouteAddResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteModifyResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;

/**
 * 新增或修改常用路线
 */
public class LogisticsCommonPathAddAcitvity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private PathsListView pathLv;
    private Button saveBtn;

    private EditText pathNameEt;
    private View addPathBtn;

    private LoadingDialog loadingDialog;
    /**
     * Handle of the request in flight. The callbacks reset it to null when the request completes,
     * so a later dialog dismissal or onDestroy cancels only a request that is still pending.
     */
    private ICancelable cancelable;

    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    /**
     * The route being edited, or null in add mode until a save tap creates a fresh instance. add()
     * and modify() write the form values into it before sending it.
     */
    private CommonPathInfo commonPathInfo;
    /**
     * True when no extra was passed, e.g. when started from the list screen's add button. In that
     * case the title reads "新增常用路线" and save sends the add request.
     */
    private boolean isAdd;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All view setup happens only in the logged-in branch; the other branch closes at once and
        // leaves the view fields null.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            commonPathInfo = (CommonPathInfo) getIntent().getSerializableExtra("commonPathInfo");
            isAdd = commonPathInfo == null;
            setContentView(R.layout.activity_logistics_addpath);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(isAdd ? "新增常用路线" : "修改常用路线");
            pathNameEt = (EditText) findViewById(R.id.pathNameEt);
            addPathBtn = findViewById(R.id.addPathBtn);
            addPathBtn.setOnClickListener(this);
            pathLv = (PathsListView) findViewById(R.id.pathLv);
            saveBtn = (Button) findViewById(R.id.saveBtn);
            saveBtn.setOnClickListener(this);
            // Any dismissal of the dialog cancels the pending request, if cancelable still holds
            // one.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null)
                        cancelable.cancel();
                }
            });

            refreshData();
        }
    }

    /**
     * Prefills the form in edit mode; in add mode the fields keep their layout defaults.
     */
    private void refreshData() {
        if (commonPathInfo != null) {
            pathNameEt.setText(commonPathInfo.getName());
            pathLv.setLocations(commonPathInfo.getLocationInfos());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null)
            cancelable.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == addPathBtn) {
            pathLv.addLocation();
        }
        if (v == saveBtn) {
            if (isAdd) {
                // Add mode builds a new CommonPathInfo on every save tap, so each attempt starts
                // from an empty object.
                commonPathInfo = new CommonPathInfo();
                add();
            } else
                modify();
        }
    }

    private void add() {
        String name = pathNameEt.getText().toString().trim();
        // The name is checked first, and a whitespace-only name counts as empty after trim(). The
        // path list's isEmpty() is checked second. A request is sent only when both checks pass.
        if (TextUtils.isEmpty(name)) {
            T.showShort(getApplicationContext(), "请输入路线名称");
        } else if (pathLv.isEmpty()) {
            T.showShort(getApplicationContext(), "请完善位置信息");
        } else {
            commonPathInfo.setName(name);
            commonPathInfo.setLocationInfos(pathLv.getLocationInfos());

            cancelable = logisticsManager.commonRouteAdd(commonPathInfo, new ICallback<ICommonRouteAddResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    // cancelable is cleared before dismiss(), so the dismiss listener does not
                    // cancel the request that has just finished.
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getApplication(), R.string.net_error);
                }

                @Override
                public void onSuccess(ICommonRouteAddResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // State 1 means success: the caller gets RESULT_OK with an empty Intent and
                    // this screen finishes. Any other state shows the server's message and leaves
                    // the form for another try.
                    if (httpResponse.getState() == 1) {
                        T.showShort(getApplication(), "添加成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        T.showShort(getApplication(), httpResponse.getMsg());
                    }
                }
            });
        }
    }

    private void modify() {
        // Edit mode writes the current form values into the object received from the caller and
        // sends that object.
        commonPathInfo.setName(pathNameEt.getText().toString().trim());
        commonPathInfo.setLocationInfos(pathLv.getLocationInfos());

        cancelable = logisticsManager.commonRouteModify(commonPathInfo, new ICallback<ICommonRouteModifyResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Uses the same completion order as add(): clear the handle, then dismiss.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplication(), R.string.net_error);
            }

            @Override
            public void onSuccess(ICommonRouteModifyResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(getApplication(), "修改成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.i("requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            // Results for request code 100 are handed to the path list view; any other code is
            // only logged.
            case 100:
                pathLv.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }
}
