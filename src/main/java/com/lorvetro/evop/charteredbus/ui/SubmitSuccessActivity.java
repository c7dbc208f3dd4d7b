/*
 * Confirms a submitted charter request. A logged-in user sees the title and a button that replaces
 * this screen with the charter order list. A user who is not logged in triggers the login
 * broadcast, and the screen closes at once.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

public class SubmitSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private TitleBarView titleBar;

    private Button viewOrderBtn;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!loginManager.isLogin()){
            //启动登录的界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        }else{
            setContentView(R.layout.activity_submit_success);

            // 标题栏
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("提交成功");


            viewOrderBtn = (Button) findViewById(R.id.viewOrderBtn);
            viewOrderBtn.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if(v == viewOrderBtn){
            // Finishing before the order list starts removes this screen from the back stack, so
            // backing out of the list does not return here.
            finish();
            Intent intent = new Intent(this,CharteredBusOrderListActivity.class);
            startActivity(intent);
        }
    }
}
