/*
 * Shows approval details for one order passed in the intent under "orderInfo". After the login and
 * null checks, it fills CarApproveView with the passed order at once. It then requests the check
 * data by order id and replaces the view's order when the response succeeds. The cancelable field
 * holds the pending request, and the loading dialog's dismiss listener cancels it. Each callback
 * clears the field before dismissing the dialog, so that dismissal cancels nothing.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.IOrderCheckQueryResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class SpecialApproveActivity extends BaseActivity {

    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance()
            .getSpecialCarManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TitleBarView titleBar;
    private CarApproveView carApproveView;

    private OrderInfo orderInfo;
    private LoadingDialog loadingDialog;
    private ICancelable cancelable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No role check is made here; a logged-out user triggers the "loginAction" broadcast and
        // the screen closes.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            // The order arrives as a Serializable extra; when it is missing, a message is shown
            // and the activity finishes before any layout is set.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                setContentView(R.layout.activity_special_approve);
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText("用车审批");
                carApproveView = (CarApproveView) findViewById(R.id.carApproveView);
                // Dismissing this dialog cancels the request still in flight, if there is one.
                loadingDialog = new LoadingDialog(this, new DialogInterface
                        .OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });
                // The intent's order is shown first, so the view has content before the network
                // reply arrives.
                carApproveView.setOrderInfo(orderInfo);
                getOrderDetail();
            }
        }
    }

    private void getOrderDetail() {
        // The handle is stored so that a dialog dismissal can cancel this request.
        cancelable = specialCarManager.getOrderCheckQuery(orderInfo.getId(),
                new ICallback<IOrderCheckQueryResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Cleared before dismiss so the dismiss listener does not cancel a request
                        // that has already ended.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(),
                                R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IOrderCheckQueryResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        // Only state 1 counts as success; any other state shows the server's
                        // message and leaves the order from the intent on screen.
                        if (httpResponse.getState() == 1) {
                            OrderInfo orderDetail = httpResponse.getOrderCheckQuery();
                            carApproveView.setOrderInfo(orderDetail);
                        } else {
                            T.showShort(getApplication(), httpResponse.getMsg());
                        }
                    }
                });

    }


}
