/*
 * Single-screen registration: the user enters a phone number, an SMS verification code and an
 * optional password with confirmation, plus an optional invitation code in a collapsible section,
 * and everything is sent in one register request. onCreateView binds the views and builds a
 * LoadingDialog whose dismissal cancels whatever request `cancelable` currently holds. onClick
 * branches on the clicked view to request a code, submit, or toggle the extra section. A
 * successful code request starts a 61-second countdown that disables the code button. A successful
 * registration finishes the host activity with RESULT_OK, carrying the phone and the returned
 * UserInfo, which may be null.
 */
package com.lorvetro.evop.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.IUserRegisterResponse;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

public class RegistAllFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeTv;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    private EditText invitationCodeEt;
    private Button submitBtn;

    private View moreBtn;
    private ImageView moreIv;
    private TextView moreTv;
    private View moreLayout;

    /**
     * Managers are taken from the BisManagerHandle singleton when the fragment is constructed,
     * before any view exists.
     */
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    /**
     * Holds only the latest request; each new code or register request overwrites it. Dialog
     * dismissal and onDestroy can therefore cancel only the most recent one.
     */
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    //生成的验证码
    private String serveCode;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_all, container, false);

        moreBtn = view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);
        moreIv = (ImageView) view.findViewById(R.id.moreIv);
        moreTv = (TextView) view.findViewById(R.id.moreTv);
        moreTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreLayout = view.findViewById(R.id.moreLayout);
        // The section starts collapsed, so the first moreBtn click takes the expand branch.
        moreLayout.setVisibility(View.GONE);

        phoneEt = (EditText) view.findViewById(R.id.apply_improt_phone);
        codeEt = (EditText) view.findViewById(R.id.apply_improt_code);
        getCodeTv = (TextView) view.findViewById(R.id.getCodeTv);
        getCodeTv.setOnClickListener(this);
        pwdEt = (EditText) view.findViewById(R.id.editText_apply_improt_pwd);
        confirmPwdEt = (EditText) view.findViewById(R.id.confirmPwdEt);
        invitationCodeEt = (EditText) view.findViewById(R.id.invitationCodeEt);
        submitBtn = (Button) view.findViewById(R.id.nextBtn);
        submitBtn.setOnClickListener(this);

        // Every dismissal cancels the current request. This includes the dismiss each callback
        // performs after it has handled a response.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface
                .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null)
                    cancelable.cancel();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // All inputs are read on every click, whichever view was clicked. Phone, code and
        // invitation code are trimmed; passwords are not, so a space stays in and then fails the
        // password pattern.
        final String phone = phoneEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();
        String code = codeEt.getText().toString().trim();
        String invitationCode = invitationCodeEt.getText().toString().trim();

        if (v == getCodeTv) {
            if (phone.length() == 0) {
                T.showShort(getActivity(), "请输入手机号码");
                return;
            }

            // The code request requires "1" followed by exactly ten digits: 13800000000 passes,
            // while 1380000000 (ten digits) and 23800000000 fail. The submit path uses
            // Utils.isModilePhone instead.
            if (!phone.matches("1\\d{10}")) {
                T.showShort(getActivity(), "手机号码格式不正确");
                return;
            }

            // onStart shows the loading dialog and both outcomes dismiss it.
            cancelable = commonManager.getVerifyCode(phone, new ICallback<IGetVerifyCodeResponse>() {

                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    T.showShort(getActivity(), com.lorvetro.evop.ui.R.string.net_error);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IGetVerifyCodeResponse httpResponse) {
                    // State 1 means the code was sent. Any other state only shows the server
                    // message and leaves the button enabled for a retry.
                    if (httpResponse.getState() == 1) {
                        serveCode = httpResponse.getVerifyCode();
                        T.showShort(getActivity(), "验证码已发送到您手机上，请查收");
                        countDownTimer.start();
                    } else {
                        T.showShort(getActivity(), httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }


        // Checks run in order (phone present, phone format, code present, then password), and the
        // first failure toasts and returns before any request is made.
        if (v == submitBtn) {
            if (TextUtils.isEmpty(phone)) {
                T.showShort(getActivity(), "请输入手机号码");
                return;
            }

            if (!Utils.isModilePhone(phone)) {
                T.showShort(getActivity(), "手机号码格式不正确");
                return;
            }

            if (code.length() == 0) {
                T.showShort(getActivity(), "验证码不能为空");
                return;
            }

            // 密码可以不填，填了才校验
            if (pwd.length() != 0) {
                // The pattern takes 6 to 12 ASCII letters or digits; the lookahead rejects strings
                // that are all digits or all letters. For example, "abc123" passes, while
                // "123456", "abcdef" and "ab12" fail.
                if (!pwd.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$")) {
                    T.showShort(getActivity(), "密码必须由6-12位数字与字母组成");
                    return;
                }

                // The confirmation is checked only when a password was typed. With an empty
                // password, whatever is in the confirm field is ignored.
                if (confirmPwd.length() == 0) {
                    T.showShort(getActivity(), "请再次输入密码");
                    return;
                }

                if (!confirmPwd.equals(pwd)) {
                    T.showShort(getActivity(), "两次密码不一致，请重新输入");
                    return;
                }

            }

            // pwd and invitationCode may both be empty strings here, since neither is required.
            cancelable = userManager.userRegister(phone, code, pwd, invitationCode, new
                    ICallback<IUserRegisterResponse>() {

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(IUserRegisterResponse httpResponse) {
                            if (httpResponse.getState() == 1) {
                                UserInfo userInfo = httpResponse.getUserInfo();
                                // Without returned user info, the entered phone is stored as both
                                // account and phone and the user is asked to log in. With user
                                // info, the session is stored locally, account and phone come from
                                // the server's data, and the push alias is set.
                                if (userInfo == null) {
                                    dataManager.save("account", phone);
                                    dataManager.save("phone", phone);
                                    T.showShort(getContext(), "注册成功，请登录");
                                } else {
                                    T.showShort(getContext(), "注册成功，欢迎使用蓝途");
                                    userManager.setLocalUserInfo(userInfo);
                                    dataManager.save("account", userInfo.getAccount());
                                    dataManager.save("phone", userInfo.getPhone());
                                    JPushUtil.setAlias();
                                }
                                // Both success branches return the same result intent, so the
                                // caller must handle a null userInfo extra.
                                Intent data = new Intent();
                                data.putExtra("phone", phone);
                                data.putExtra("userInfo", userInfo);
                                getActivity().setResult(Activity.RESULT_OK, data);
                                getActivity().finish();
                            } else {
                                T.showShort(getContext(), httpResponse.getMsg());
                            }
                            // Runs after finish() too, and dismissal also calls cancel on the
                            // finished request.
                            loadingDialog.dismiss();
                        }
                    });

        }

        // Toggles the extra section, swapping the label and rotating the arrow icon between 0 and
        // 180 degrees over 200 ms.
        if (v == moreBtn) {
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
                moreTv.setText("更多");
                moreIv.animate().rotation(0).setDuration(200).start();
            } else {
                moreLayout.setVisibility(View.VISIBLE);
                moreTv.setText("收起");
                moreIv.animate().rotation(180).setDuration(200).start();
            }
        }
    }

    /**
     * Runs for 61 s with 1 s ticks, showing whole seconds left by integer division: about 60999 ms
     * remaining shows "60s". onFinish restores the label and re-enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setText(String.format("%ss", millisUntilFinished / 1000));
            getCodeTv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeTv.setText("获取");
            getCodeTv.setEnabled(true);
        }
    };


    /**
     * Cancelling the timer stops ticks from touching getCodeTv after destruction, and any pending
     * request is cancelled as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (cancelable != null)
            cancelable.cancel();
    }
}
