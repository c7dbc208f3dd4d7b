/*
 * An Android login screen that signs the user in either with an account and password (mode 1) or
 * with a phone number and a texted verification code (mode 2, the starting mode). onCreate binds
 * the views, prefills the saved account and applies the mode through changeLoginType. onClick
 * checks the input and sends login or code requests through the business managers, with the
 * loading dialog shown when a request starts and dismissed when it ends. The fields loginType,
 * cancelable and countDownTimer are shared across these steps. A successful login, or a
 * registration that returns user info, stores data, sends the local "loginSuccessAction" broadcast
 * and finishes the activity.
 */
package com.lorvetro.evop.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.message.JPushUtil;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.login.ILoginResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

public class LoginAppAcitvity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    /**
     * Holds only the most recent request handle, replaced by each onResume update check and each
     * login call, so dismissing the dialog or destroying the activity cancels only that latest
     * request.
     */
    private ICancelable cancelable;
    private TextView phoneLoginCodeTv;
    private EditText loginAccountEt;
    private EditText loginPwdEt;
    private Button loginBtn;
    private TextView forgetPwdTv;
    private TextView registerTv;
    private ImageView imageViewloginWay;
    private ImageView imageViewIconUser;
    private TextView loginTypeTv;
    private LoadingDialog loadingDialog;
    private ImageView loginBgIv;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    /**
     * 1 means account and password, 2 means phone and code; only changeLoginType assigns it, which
     * keeps the hints, icons and prefilled text consistent with the mode.
     */
    private int loginType = 2;

    /**
     * Runs 61 seconds with one-second ticks and starts only after a code request succeeds; the
     * code label stays disabled until onFinish re-enables it, which blocks repeated requests.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms remaining is shown as "45s".
            phoneLoginCodeTv.setText(String.format("%ss", millisUntilFinished / 1000));
            phoneLoginCodeTv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            phoneLoginCodeTv.setText("获取验证");
            phoneLoginCodeTv.setEnabled(true);
        }
    };
    private ImageView logoIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initStatusBar(0xFFF1FFFE);

        initImage();

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        phoneLoginCodeTv = (TextView) findViewById(R.id.phoneLoginCodeTv);
        phoneLoginCodeTv.setOnClickListener(this);
        // Hidden at first; the changeLoginType call below makes it visible again in mode 2.
        phoneLoginCodeTv.setVisibility(View.GONE);
        imageViewloginWay= (ImageView) findViewById(R.id.imageViewloginWay);
        imageViewIconUser = (ImageView) findViewById(R.id.imageViewIconUser);
        loginPwdEt = (EditText) findViewById(R.id.loginPwdEt);
        loginAccountEt = (EditText) findViewById(R.id.loginAccountEt);
        loginTypeTv = (TextView) findViewById(R.id.loginTypeTv);
        loginTypeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginTypeTv.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        forgetPwdTv = (TextView) findViewById(R.id.forgetPwdTv);
        forgetPwdTv.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.registerTv);
        registerTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerTv.setOnClickListener(this);

        // Stored as "account" after each successful login; in the default mode 2, changeLoginType
        // below replaces this text with the saved "phone" value.
        String account = dataManager.getString("account", "");
        loginAccountEt.setText(account);

        // Every dismissal cancels the pending handle, including the dismissals the callbacks make
        // after a request has already finished.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        // Must run after all views are bound, because it sets icons, hints, padding and text on
        // them.
        changeLoginType(loginType);
        loginPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any of these IME actions, or an Enter key release, submits through performClick,
                // so the same onClick validation runs as for a button tap.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_PREVIOUS
                        || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                        ) {
                    handled = true;
                    loginBtn.performClick();
                }
                return handled;
            }
        });
    }

    /**
     * The background is decoded at a sample size for the screen dimensions and set when the
     * callback delivers the bitmap; the logo is decoded directly and also registered as a click
     * target.
     */
    private void initImage() {
        loginBgIv= (ImageView) findViewById(R.id.loginBgIv);
        int screenWidth= ScreenUtils.getWidthPixels(this);
        int screenHeight=ScreenUtils.getHeightPixels(this);
        ImageUtils.decodeSampledBitmapFromResource(this,R.drawable.bg_login,screenWidth,screenHeight, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                loginBgIv.setImageBitmap(bitmap);
            }
        });

        logoIv= (ImageView) findViewById(R.id.logoIv);
        logoIv.setOnClickListener(this);
        logoIv.setImageBitmap( ImageUtils.decodeSampleBitmapFromResource(this,R.drawable.logo));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, overwriting any earlier handle held in cancelable.
        cancelable = commonManager.checkAndShowUpdateDialog(this, true);
    }

    @Override
    public void onClick(View v) {
        if (backBtn == v) {
            onBackPressed();
        }

        if (v == loginBtn) {
            // The account is trimmed but the password or code is used exactly as typed.
            final String accountStr = loginAccountEt.getText().toString().trim();
            final String pwd = loginPwdEt.getText().toString();
            // Mode 1 checks only that the account is non-empty; mode 2 requires a non-empty value
            // that passes isModilePhone, plus a non-empty code.
            if (loginType == 1) {
                if (accountStr.length() == 0) {
                    T.showShort(this, "账户不能为空");
                    return;
                }
            } else if (loginType == 2) {
                if (TextUtils.isEmpty(accountStr)) {
                    T.showShort(this, "请输入手机号码");
                    return;
                }
                if (!Utils.isModilePhone(accountStr)) {
                    T.showShort(this, "手机号码格式不正确");
                    return;
                }
                if (pwd.length() == 0) {
                    T.showShort(this, "验证码不能为空");
                    return;
                }
            }

            cancelable = loginManager.login(accountStr, pwd, loginType,
                    new ICallback<ILoginResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            T.showLong(LoginAppAcitvity.this,
                                    com.lorvetro.evop.ui.R.string.net_error);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ILoginResponse httpResponse) {

                            // State 1 is success; state 13 in mode 1 moves the user to phone
                            // login; any other state just shows the server message.
                            if (httpResponse.getState() == 1) {
                                //登录成功
                                userManager.setLocalUserInfo(httpResponse
                                        .getUserInfo());
                                // These saved values are what changeLoginType later prefills for
                                // each mode.
                                dataManager.save("account", httpResponse.getUserInfo().getAccount());
                                dataManager.save("phone", httpResponse.getUserInfo().getPhone());
                                JPushUtil.setAlias();
                                LocalBroadcastManager.getInstance(getApplication())
                                        .sendBroadcast(new Intent("loginSuccessAction"));

                                T.showShort(getApplication(), "登录成功");
                                finish();
                            } else if (loginType == 1
                                    && httpResponse.getState() == 13) {
                                //转到手机号码登录
                                changeLoginType(2);
                                // changeLoginType(2) has just filled the field with the saved
                                // phone; this overrides it with the typed account if that passes
                                // isModilePhone, and clears the field otherwise.
                                if (Utils.isModilePhone(accountStr)) {
                                    loginAccountEt.setText(accountStr);
                                } else {
                                    loginAccountEt.setText("");
                                }
                                T.showLong(LoginAppAcitvity.this, httpResponse.getMsg());
                            } else {
                                T.showLong(LoginAppAcitvity.this, httpResponse.getMsg());
                            }

                            // Reached on every onSuccess path, including after finish().
                            loadingDialog.dismiss();
                        }
                    });
        }
        if (v == forgetPwdTv) {
            Intent intent = new Intent(this, FindPwdActivity.class);
            startActivity(intent);
        }

        if (v == registerTv) {
            Intent intent = new Intent(this, RegistActivity.class);
            // Request code 100 is the one onActivityResult checks for.
            startActivityForResult(intent, 100);
        }

        if (v == loginTypeTv) {
            // Toggles 1 to 2 and 2 to 1.
            changeLoginType((loginType == 1 ? 2
                    : 1));
        }

        if (v == phoneLoginCodeTv) {
            // Only emptiness is checked here, not the phone format that login requires.
            String phone = loginAccountEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "手机号不能为空");
                return;
            }

            commonManager.getVerifyCode(phone, new ICallback<IGetVerifyCodeResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    loadingDialog.dismiss();
                    T.showShort(LoginAppAcitvity.this,
                            com.lorvetro.evop.ui.R.string.net_error);
                }

                @Override
                public void onSuccess(IGetVerifyCodeResponse httpResponse) {
                    if (httpResponse.getState() == 1) {
                        T.showShort(LoginAppAcitvity.this, "验证码已发送到您手机上，请查收");
                        countDownTimer.start();
                    } else {
                        // String concatenation turns a null message into the text "null" rather
                        // than throwing.
                        T.showLong(LoginAppAcitvity.this, ""
                                + httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }
        if(v==logoIv){
            // A tap on the logo opens SeviceSettingDialog.
            SeviceSettingDialog dialog=new SeviceSettingDialog(this);
            dialog.showDialog();
        }
    }

    private void changeLoginType(int loginType) {
        // The parameter shadows the field, so the qualified name is needed to update the field.
        LoginAppAcitvity.this.loginType = loginType;
        if (loginType == 2) {
            imageViewIconUser.setImageResource(com.lorvetro.evop.ui.R.drawable.icon_phone);
            loginAccountEt.setHint("请输入手机号");
            loginPwdEt.setHint("请输入验证码");
            loginPwdEt.setText("");
            // In code mode the second field shows plain text, and its right padding is widened to
            // 96 dp while the code label is visible.
            loginPwdEt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            int padding_left = loginPwdEt.getPaddingLeft();
            int padding_top = loginPwdEt.getPaddingTop();
            loginPwdEt.setPadding(padding_left, padding_top,
                    ScreenUtils.dip2px(this, 96), padding_top);
            phoneLoginCodeTv.setVisibility(View.VISIBLE);
            phoneLoginCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            imageViewloginWay.setImageResource(com.lorvetro.evop.ui.R.drawable.icon_user_sm);
            // The toggle text names the other mode, the one a tap on it switches to.
            loginTypeTv.setText("账号登录");
            String account = dataManager.getString("phone", "");
            loginAccountEt.setText(account);

        } else if (loginType == 1) {
            imageViewIconUser.setImageResource(com.lorvetro.evop.ui.R.drawable.icon_user);
            loginAccountEt.setHint("请输入账户名");
            loginPwdEt.setHint("请输入密码");
            loginPwdEt.setText("");
            // In password mode the input is masked, the code label is hidden and the right padding
            // returns to 20 dp.
            loginPwdEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            phoneLoginCodeTv.setVisibility(View.GONE);
            int padding_left = loginPwdEt.getPaddingLeft();
            int padding_top = loginPwdEt.getPaddingTop();
            loginPwdEt.setPadding(padding_left, padding_top,
                    ScreenUtils.dip2px(this, 20), padding_top);

            imageViewloginWay.setImageResource(R.drawable.icon_phone_blue);
            loginTypeTv.setText("手机号登录");
            String account = dataManager.getString("account", "");
            loginAccountEt.setText(account);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing also fires the dismiss listener, and cancelling the timer keeps onTick from
        // touching views after the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        countDownTimer.cancel();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from registration: if the result carries user info the user counts as logged
        // in, so the activity broadcasts and finishes; otherwise it only prefills the returned
        // phone.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            if (userInfo != null) {
                LocalBroadcastManager.getInstance(getApplication())
                        .sendBroadcast(new Intent("loginSuccessAction"));
                finish();
            } else {
                String phone = data.getStringExtra("phone");
                loginAccountEt.setText(phone);
            }
        }
    }
}
