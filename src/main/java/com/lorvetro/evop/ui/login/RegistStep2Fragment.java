/*
 * Second registration step: takes an optional password with confirmation and passes it to the
 * host's NextCallback as step 3, together with the phone and code supplied beforehand through
 * setPhone and setCode. No network request is made here. Validation happens only on the next
 * button or the confirm field's keyboard action.
 */
package com.lorvetro.evop.ui.login;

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
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.utils.T;

public class RegistStep2Fragment extends BaseFragment implements View.OnClickListener {

    private String phone;
    private String code;

    private EditText pwdEt;
    private EditText confirmPwdEt;
    private Button nextBtn;
    private RegistActivity.NextCallback nextCallback;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_step2, container, false);

        pwdEt = (EditText) view.findViewById(R.id.editText_apply_improt_pwd);
        confirmPwdEt = (EditText) view.findViewById(R.id.confirmPwdEt);
        // The NEXT keyboard action on the confirm field becomes a nextBtn click in the listener
        // below.
        confirmPwdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        confirmPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        pwdEt.requestFocus();

        return view;
    }

    /**
     * Refocuses the password field whenever the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pwdEt.requestFocus();
        }
    }


    @Override
    public void onClick(View v) {

        // Passwords are not trimmed, so surrounding spaces make the pattern fail.
        String pwd = pwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();


        if (v == nextBtn) {
            // 密码可以不填，填了才校验
            if (pwd.length() != 0) {
                // Needs 6 to 12 ASCII letters or digits that are not all digits and not all
                // letters: "pass12" passes, "123456" fails. An empty password skips all of these
                // checks.
                if (!pwd.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$")) {
                    T.showShort(getActivity(), "密码必须由6-12位数字与字母组成");
                    return;
                }

                if (confirmPwd.length() == 0) {
                    T.showShort(getActivity(), "请再次输入密码");
                    return;
                }

                if (!confirmPwd.equals(pwd)) {
                    T.showShort(getActivity(), "两次密码不一致，请重新输入");
                    return;
                }

            }

            if (nextCallback != null) {
                // phone and code are whatever the setters stored and stay null if the host never
                // called them; the invitation code is left empty.
                nextCallback.next(3, phone, code, pwd, "");
            }

        }

    }



    public void setNextCallback(RegistActivity.NextCallback nextCallback) {
        this.nextCallback = nextCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
