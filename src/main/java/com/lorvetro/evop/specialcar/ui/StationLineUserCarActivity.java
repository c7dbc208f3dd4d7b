/*
 * Collects the car user's name, phone, reason for use and an approver, and checks them in that
 * order when confirm is pressed. A user who is not logged in triggers a local "loginAction"
 * broadcast, and the activity finishes before any view is set. Because of that, the click handlers
 * are wired only for a logged-in user. The approver choices come from a fixed list of three names,
 * filled in the constructor and shown in a pull-down popup from the approver button.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车人信息界面
 */
public class StationLineUserCarActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private EditText carUserEt;
    private EditText carUserPhoneEt;
    private EditText carUserReasonEt;
    private TextView approverBtn;
    private TextView confirmBtn;
    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private ICancelable cancelable;
    private PullDownListView<String> approverPdlv;
    /**
     * Filled in the constructor, before onCreate hands it to the pull-down list.
     */
    private List<String> approvers = new ArrayList<>();

    private ILoginManager loginManager;

    /**
     * The login manager is fetched here, so it is already set when onCreate checks it.
     */
    public StationLineUserCarActivity() {
        approvers.add("张珊");
        approvers.add("李仕");
        approvers.add("王武");
        loginManager = BisManagerHandle.getInstance().getLoginManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_special_car_user);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("用车人信息");

            carUserEt = (EditText) findViewById(R.id.carUserEt);
            carUserPhoneEt = (EditText) findViewById(R.id.carUserPhoneEt);
            carUserReasonEt = (EditText) findViewById(R.id.carUserReasonEt);
            approverBtn = (TextView) findViewById(R.id.carUserApproverBtn);
            confirmBtn = (TextView) findViewById(R.id.confirmBtn);

            approverPdlv = new PullDownListView<>(this);
            approverPdlv.setItems(approvers);

            approverBtn.setOnClickListener(this);
            confirmBtn.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Each check stops at the first empty field and shows that field's own toast. Only the
        // name is trimmed, so a phone or reason made only of spaces passes.
        if (v == confirmBtn) {
            String username = carUserEt.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                T.showShort(getApplicationContext(), "请填写用车人姓名");
                return;
            }
            String phone = carUserPhoneEt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(getApplicationContext(), "请填写用车人联系电话");
                return;
            }

            String reason = carUserReasonEt.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                T.showShort(getApplicationContext(), "请填写用车原因");
                return;
            }

            String approver = approverPdlv.getSelectedItem();

            // TextUtils.isEmpty treats both null and an empty string as no approver chosen.
            if (TextUtils.isEmpty(approver)) {
                T.showShort(getApplicationContext(), "请选择审批人");
                return;
            }

            // Read from the launching intent under the "orderInfo" key.
            OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");


        }

        if (v == approverBtn) {

            // The popup is anchored to the approver button that was clicked.
            approverPdlv.showPopupwindow(v);

        }
    }
}
