/*
 * Lets the user pick extra services for a dispatch organisation and truck type, and returns the
 * picks to the caller. onCreate shows the selection passed in, then starts an asynchronous service
 * query whose success fills the grid and shows the first service's remarks. The loading dialog and
 * the pending query are tied together: dismissing the dialog cancels the query, and onDestroy
 * cancels it too. The submit button returns the grid's current selection under
 * "selectExtraService" with RESULT_OK and closes the screen.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.IAdditionServiceQueryResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

public class LogisticsExtraServiceActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the intent extras and passed unchanged to the service query.
     */
    private String dispatchOrgId;
    private String truckType;
    private TitleBarView titleBar;
    private ExtraServiceGridView extraServiceGridView;
    private TextView remarkTv;
    private LoadingDialog loadingDialog;

    /**
     * Handle of the pending service query. It is set when the query starts and cleared in both
     * callbacks, so a later dismissal of the dialog cancels nothing.
     */
    private ICancelable cancelable;
    private ILogisticsManager logisticsManager;
    private Button button_sbt;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    public LogisticsExtraServiceActivity() {
        this.logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin returns false in this class, so the login state is never checked here.
        if (isNeedLogin() && !loginManager.isLogin()) {
            //应用没有登录
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_extraservice);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);

            titleBar.getTitleTv().setText("额外服务");
            extraServiceGridView = (ExtraServiceGridView) findViewById(R.id.serviceGv);
            extraServiceGridView.setEmptyView(findViewById(R.id.emptyTv));
            extraServiceGridView.setOnItemClickListener(this);

            // Closing the loading dialog, for example with the back key, cancels the pending
            // query.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            remarkTv = (TextView) findViewById(R.id.remarkTv);
            remarkTv.setText("");

            button_sbt = (Button) findViewById(R.id.button_sbt);
            button_sbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    // Sends back whatever is selected at the moment of the tap, under the same
                    // extra name used for the preselection.
                    data.putExtra("selectExtraService", extraServiceGridView.getSelectedItems());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });


            dispatchOrgId = getIntent().getStringExtra("dispatchOrgId");
            truckType = getIntent().getStringExtra("truckType");
            // Unchecked cast of the caller's earlier selection, passed to the grid as it is, even
            // when the extra is absent.
            List<AdditionServiceInfo> selectExtraServices = (List<AdditionServiceInfo>) getIntent().getSerializableExtra("selectExtraService");
            extraServiceGridView.setSelectedItems(selectExtraServices);

            // Shows the remarks for the first item only if the grid already has items before the
            // query returns.
            if (extraServiceGridView.getCount() > 0) {
                AdditionServiceInfo additionServiceInfo = (AdditionServiceInfo) extraServiceGridView.getItemAtPosition(0);
                refreshRemarks(additionServiceInfo);
            }

            cancelable = logisticsManager.additionServiceQuery(dispatchOrgId, "", 1, truckType, new ICallback<IAdditionServiceQueryResponse>() {

                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    T.showShort(getApplication(), e.getMessage());
                    // cancelable is cleared before dismiss because dismissing runs the listener
                    // above, which would otherwise cancel a request that has already finished.
                    cancelable = null;
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IAdditionServiceQueryResponse response) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // A state of 1 counts as success. Any other state shows the server message and
                    // leaves the grid as it was.
                    if (response.getState() == 1) {
                        List<AdditionServiceInfo> additionServiceInfos = response.getAdditionServiceInfos();
                        // Remarks follow the first returned service. An empty list leaves the
                        // previous remarks text in place.
                        if (additionServiceInfos.size() > 0) {
                            AdditionServiceInfo additionServiceInfo = additionServiceInfos.get(0);
                            refreshRemarks(additionServiceInfo);
                        }
                        extraServiceGridView.setItems(additionServiceInfos);
                    } else {
                        T.showShort(getApplication(), response.getMsg());
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a query still in flight and nulls the handle first, so the dismiss that follows
        // does not cancel it a second time.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the remarks text from scratch, one bullet per remark followed by a blank line.
     * Remarks "A" and "B" give "● A\n\n● B\n\n", and no remarks leave the text empty.
     */
    private void refreshRemarks(AdditionServiceInfo additionServiceInfo) {
        remarkTv.setText("");
        for (String remark : additionServiceInfo.getRemarks()) {
            remarkTv.append(String.format("● %s\n\n", remark));
        }
    }

    /**
     * Overrides required by AppBaseActivity. Each returns null, 0 or false.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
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
        // Returning false makes onCreate skip the login check and always build the screen.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping a service shows its remarks under the grid.
        AdditionServiceInfo additionServiceInfo = (AdditionServiceInfo) extraServiceGridView.getItemAtPosition(position);
        refreshRemarks(additionServiceInfo);
    }
}
