/*
 * First step of a multi-step registration: collects and checks the phone number and SMS
 * verification code, then hands them to the host's NextCallback as step 2. The verification-code
 * request, loading dialog and 61-second countdown work as a self-contained unit: the dialog's
 * dismissal cancels the request stored in `cancelable`, and a successful send disables the code
 * button until the countdown ends. The host must call setNextCallback; without it the next button
 * validates input and then does nothing.
 */
package com.lorvetro.evop.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

public class RegistStep1Fragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeTv;
    private Button nextBtn;
    private RegistActivity.NextCallback nextCallback;
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_step1, container, false);

        phoneEt = (EditText) view.findViewById(R.id.apply_improt_phone);
        codeEt = (EditText) view.findViewById(R.id.apply_improt_code);
        // The code field's keyboard action is NEXT, and the listener below turns that action into
        // a nextBtn click, so the keyboard runs the same validation as the button.
        codeEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        getCodeTv = (TextView) view.findViewById(R.id.getCodeTv);
        getCodeTv.setOnClickListener(this);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getContext(), new DialogInterface
                .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, including the callbacks' own, cancels the stored request.
                if (cancelable != null)
                    cancelable.cancel();
            }
        });

        codeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        phoneEt.requestFocus();

        return view;
    }


    /**
     * When the fragment is shown again after being hidden, focus returns to the phone field.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            phoneEt.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();

        if (v == getCodeTv) {
            if (phone.length() == 0) {
                T.showShort(getActivity(), "请输入手机号码");
                return;
            }

            // Requires "1" plus exactly ten digits, e.g. 13800000000. The next button checks with
            // Utils.isModilePhone instead.
            if (!phone.matches("1\\d{10}")) {
                T.showShort(getActivity(), "手机号码格式不正确");
                return;
            }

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
                    // Only state 1 starts the countdown; otherwise the server message is shown and
                    // the button stays usable.
                    if (httpResponse.getState() == 1) {
                        httpResponse.getVerifyCode();
                        T.showShort(getActivity(), "验证码已发送到您手机上，请查收");
                        countDownTimer.start();
                    } else {
                        T.showShort(getActivity(), httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }


        // Phone presence, phone format and code presence are checked in that order; the first
        // failure stops with a toast.
        if (v == nextBtn) {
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

            if (nextCallback != null) {
                // Step index 2 with empty password and invitation code, since this step collects
                // neither.
                nextCallback.next(2, phone, code, "", "");
            }

        }

    }

    /**
     * 61 s with 1 s ticks; the label shows remaining whole seconds (about 60999 ms gives "60s")
     * and is re-enabled on finish.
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
     * Must be set by the host before the user taps next.
     */
    public void setNextCallback(RegistActivity.NextCallback nextCallback) {
        this.nextCallback = nextCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks after destruction and cancels any pending code request.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (cancelable != null)
            cancelable.cancel();
    }
}
