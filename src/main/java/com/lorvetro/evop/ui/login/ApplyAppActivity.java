/*
 * Registration screen: the user enters a phone number, requests an SMS verification code, then
 * submits the code with a password to create an account. Both requests go through managers from
 * BisManagerHandle and report through ICallback's onStart, onFailure and onSuccess. The loading
 * dialog is shown on start and dismissed on either outcome. The latest request's ICancelable is
 * kept in one field, and dismissing the dialog cancels it. A 61-second timer locks the code button
 * after a code is sent, and a successful registration shows a dialog that leads to the login
 * screen.
 */
package com.lorvetro.evop.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.IUserRegisterResponse;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class ApplyAppActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titBar;

    private ICommonManager iCommonManager = BisManagerHandle.getInstance().getCommonManager();
    private IUserManager iUserManager = BisManagerHandle.getInstance().getUserManager();
    private EditText apply_improt_phone;
    private EditText apply_improt_code;
    /**
     * Filled with the code returned by a successful getVerifyCode call.
     */
    private String serveCode;
    private TextView getCodeTv;
    private EditText editText_apply_improt_pwd;
    private Button su_button;
    private LoadingDialog loadingDialog;
    /**
     * Holds only the most recent request; starting another request overwrites it.
     */
    private ICancelable cancelable;


    /**
     * Started only after the server reports state 1 for a code request, then counts 61 s in 1 s
     * ticks.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so the first tick, which arrives just under 61000 ms,
            // shows 60s, and later ticks count down from there while the button stays disabled.
            getCodeTv.setText(String.format("%ss", millisUntilFinished/1000));
            getCodeTv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so another code can be requested.
            getCodeTv.setText("获取");
            getCodeTv.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_user_apply);
        titBar = (TitleBarView) findViewById(R.id.titBar);
        titBar.getTitleTv().setText("注册");
        titBar.getBackBtn().setImageResource(R.drawable.ic_titlebar_back_blue);
        titBar.getTitleTv().setTextColor(0xFF0083C7);
        titBar.setBackgroundColor(0x0);
        apply_improt_phone = (EditText) findViewById(R.id.apply_improt_phone);
        apply_improt_code = (EditText) findViewById(R.id.apply_improt_code);
        getCodeTv = (TextView) findViewById(R.id.getCodeTv);
        getCodeTv.setOnClickListener(this);

        editText_apply_improt_pwd = (EditText) findViewById(R.id.editText_apply_improt_pwd);
        su_button = (Button) findViewById(R.id.su_button);
        su_button.setOnClickListener(this);

        // Any dismissal, including the ones the request callbacks perform themselves, calls cancel
        // on the last stored request.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null)
                    cancelable.cancel();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, whichever view was tapped. Only phone and code
        // are trimmed, so spaces in the password reach the pattern check and fail it.
        final String phone = apply_improt_phone.getText().toString().trim();
        final String pwd = editText_apply_improt_pwd.getText().toString();
        final String code = apply_improt_code.getText().toString().trim();

        if (v == getCodeTv) {

            if (phone.length() == 0) {
                T.showShort(this, "请输入手机号码");
            } else if (!phone.matches("1\\d{10}")) {
                T.showShort(this, "手机号码格式不正确");
            } else {
                cancelable = iCommonManager.getVerifyCode(phone, new ICallback<IGetVerifyCodeResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();

                    }

                    @Override
                    public void onFailure(Exception e) {
                        T.showShort(ApplyAppActivity.this, com.lorvetro.evop.ui.R.string.net_error);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IGetVerifyCodeResponse iGetVerifyCodeResponse) {
                        // State 1 means the code was sent; any other state shows the server's
                        // message and leaves the button usable without starting the timer.
                        if (iGetVerifyCodeResponse.getState() == 1) {
                            serveCode = iGetVerifyCodeResponse.getVerifyCode();
                            T.showShort(ApplyAppActivity.this, "验证码已发送到您手机上,请查收");
                            countDownTimer.start();
                        } else {
                            T.showShort(ApplyAppActivity.this, iGetVerifyCodeResponse.getMsg());
                        }
                        loadingDialog.dismiss();
                    }

                });
            }

        }

        if (v == su_button) {
            if (TextUtils.isEmpty(phone)) {
                T.showShort(ApplyAppActivity.this, "请输入手机号码");
            } else if (!phone.matches("1\\d{10}")) {
                T.showShort(ApplyAppActivity.this, "手机号码格式不正确");
            } else if (code.length()==0) {
                T.showShort(ApplyAppActivity.this, "验证码不能为空");
            } else if (pwd.length() == 0) {
                T.showShort(ApplyAppActivity.this, "请输入密码");
            } else if(!pwd.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$")){
                T.showShort(ApplyAppActivity.this, "密码必须由6-12位数字与字母组成");
            }else {
                // The fourth argument is passed as an empty string.
                cancelable = iUserManager.userRegister(phone, code, pwd, "", new ICallback<IUserRegisterResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Shows the exception's own message, unlike the code request, which shows
                        // the net_error string.
                        T.showShort(ApplyAppActivity.this, e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(final IUserRegisterResponse iUserRegisterResponse) {

                        if (iUserRegisterResponse.getState() == 1) {
                            // The login screen starts only when the dialog's button is tapped, and
                            // this activity is not finished here.
                            new ConfirmDialog(ApplyAppActivity.this).showDialog("用户注册", "注册成功", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(ApplyAppActivity.this, LoginAppAcitvity.class);
                                            startActivity(intent);

                                        }
                                    }
                            );
                        } else {
                            T.showShort(ApplyAppActivity.this, iUserRegisterResponse.getMsg());
                        }
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating getCodeTv after the activity is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}
