/*
 * Confirmation screen shown after an order is accepted. onCreate repeats the sign-in check,
 * broadcasting "loginAction" and finishing when the user is signed out; otherwise it binds the
 * title bar and the view-order button. Tapping that button closes this screen and opens the order
 * list.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

/**
 * 提交成功页面
 **/
public class SubmitSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private Button viewOrderBtn;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike SubmitOrderActivity, there is no isNeedLogin override; the login state alone
        // decides.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_submit_success);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(R.string.submit_success);
            viewOrderBtn = (Button) findViewById(R.id.viewOrderBtn);
            viewOrderBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == viewOrderBtn) {
            // Finishing first removes this screen from the back stack, so back from
            // OrderListActivity does not return here.
            finish();
            Intent intent = new Intent(SubmitSuccessActivity.this, OrderListActivity.class);
            startActivity(intent);
        }
    }
}
