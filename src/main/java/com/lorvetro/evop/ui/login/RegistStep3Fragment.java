/*
 * Final registration step: it collects an optional invitation code and submits it with the phone,
 * code and password that the host passes in through the setters. The registration call shows a
 * loading dialog while it runs. Dismissing that dialog, or destroying the fragment, cancels the
 * pending request through the stored handle. If the server reports state 1, the fragment saves the
 * account details, returns the phone and any user info to the host activity as RESULT_OK and
 * finishes it. Any other state only shows the server's message.
 */
package com.lorvetro.evop.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.message.JPushUtil;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.IUserRegisterResponse;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

public class RegistStep3Fragment extends BaseFragment implements View.OnClickListener {

    private Button submitBtn;
    private EditText invitationCodeEt;

    /**
     * phone, code and pwd come from the setters at the bottom and go to userRegister as they are.
     */
    private String phone;
    private String code;
    private String pwd;
    private String serveCode;

    private LoadingDialog loadingDialog;
    /**
     * Handle to the latest registration request; each submit replaces it.
     */
    private ICancelable cancelable;

    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_step3, container, false);
        invitationCodeEt = (EditText) view.findViewById(R.id.invitationCodeEt);
        // The Done action set here is the one the editor listener below turns into a submit.
        invitationCodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        submitBtn = (Button) view.findViewById(R.id.nextBtn);
        submitBtn.setOnClickListener(this);
        // Any dismissal, including the dismiss calls in the callbacks below, cancels whatever
        // request cancelable currently holds.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        invitationCodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action; any other action returns false and gets
                // its default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitBtn.performClick();// 模拟点击提交按钮
                    flag = true;
                }
                return flag;
            }
        });
        invitationCodeEt.requestFocus();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Move focus back to the field each time the fragment is shown again through show/hide.
        if (!hidden) {
            invitationCodeEt.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // A blank or whitespace-only entry becomes an empty string and is still sent as the
        // invitation code.
        final String invitationCode = invitationCodeEt.getText().toString().trim();
        if (v == submitBtn) {
            // Each click starts a new request and overwrites cancelable.
            cancelable = userManager.userRegister(phone, code, pwd, invitationCode, new ICallback<IUserRegisterResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    // Every failure shows the same network error, whatever the exception was.
                    T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IUserRegisterResponse httpResponse) {
                    // Only state 1 counts as success; otherwise the message is shown and the user
                    // stays on this screen.
                    if (httpResponse.getState() == 1) {
                        UserInfo userInfo = httpResponse.getUserInfo();
                        // With no user info, the entered phone is saved under both "account" and
                        // "phone", and the user is asked to log in.
                        if (userInfo == null) {
                            dataManager.save("account", phone);
                            dataManager.save("phone", phone);
                            T.showShort(getContext(), "注册成功，请登录");
                        } else {
                            T.showShort(getContext(), "注册成功，欢迎使用小猪出行");
                            // With user info, the user is logged in at once: the info is stored
                            // locally and the server's account and phone replace the entered ones.
                            userManager.setLocalUserInfo(userInfo);
                            dataManager.save("account", userInfo.getAccount());
                            dataManager.save("phone", userInfo.getPhone());
                            //绑定极光推送
                            JPushUtil.setAlias();
                        }
                        // userInfo is null in the log-in-required branch, so the caller must check
                        // the extra before using it.
                        Intent data = new Intent();
                        data.putExtra("phone", phone);
                        data.putExtra("userInfo", userInfo);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancel any outstanding registration request before the fragment goes away.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }

    /**
     * All three setters must run before the submit button is used; otherwise userRegister gets
     * null for the missing values.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
