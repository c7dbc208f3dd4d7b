/*
 * Lets the user set a first password or change an existing one, with the mode taken from the
 * firstSetPwd intent extra. onCreate relabels the fields and hides the current-password row in
 * first-set mode. onClick checks the input in a fixed order, asks for confirmation, then calls
 * modifyPassword. On success it stores the MD5 of the new password in the local UserInfo and
 * closes, so later local checks and the caller's label use the new value.
 */
package com.lorvetro.evop.ui.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.user.IModifyPasswordResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.MD5;
import com.lorvetro.evop.utils.T;

public class UserPasswordAlterActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    private Button button_Password_Save;
    private Button button_Get_Verification_Code;
    private EditText teditText_NowPassword;
    private EditText editText_NewPassword;
    private EditText editText_To_NewPassword;
    private EditText editText_Verification_Code;

    private TextView newPwdTv, toNewPwdTv;
    private View oldPwdLayout;

    private LoadingDialog loadingDialog;

    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();

    private ICancelable cancelable;
    /**
     * Defaults to false when the extra is missing, so the screen then acts as a change and needs
     * the current password.
     */
    private boolean firstSetPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit_pwd);
        firstSetPwd = getIntent().getBooleanExtra("firstSetPwd", false);
        // 初始化标题栏
        titleBarView = (TitleBarView) findViewById(R.id.titleBarView_head);
        titleBarView.getTitleTv().setText(firstSetPwd ? "设置密码" : "修改密码");

        teditText_NowPassword = (EditText) findViewById(R.id.editText_NowPassword);
        editText_NewPassword = (EditText) findViewById(R.id.editText_NewPassword);
        editText_To_NewPassword = (EditText) findViewById(R.id.editText_To_NewPassword);

        oldPwdLayout = findViewById(R.id.oldPwdLayout);
        newPwdTv = (TextView) findViewById(R.id.newPwdTv);
        toNewPwdTv = (TextView) findViewById(R.id.toNewPwdTv);

        oldPwdLayout = findViewById(R.id.oldPwdLayout);

        editText_NewPassword.setHint(firstSetPwd ? "请输入密码" : "请输入新密码");
        editText_To_NewPassword.setHint(firstSetPwd ? "请输入确认密码" : "请输入确认新密码");
        newPwdTv.setText(firstSetPwd ? "密码" : "新密码");
        toNewPwdTv.setText(firstSetPwd ? "确认密码" : "确认新密码");
        // In first-set mode the old-password row is gone, and onClick sends an empty string as the
        // old password.
        oldPwdLayout.setVisibility(firstSetPwd ? View.GONE : View.VISIBLE);
        button_Password_Save = (Button) findViewById(R.id.button_Password_Save);
        button_Password_Save.setOnClickListener(this);

        // Dismissing the loading dialog cancels the pending modifyPassword request held in
        // cancelable.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        /* 保存密码 */
        if (v == button_Password_Save) {
            // All three fields are trimmed, so leading and trailing spaces never count toward the
            // password or the match checks.
            final String oldPwd = firstSetPwd ? "" : teditText_NowPassword.getText().toString().trim();
            final String newPassword = editText_NewPassword.getText().toString().trim();
            String toNewPass = editText_To_NewPassword.getText().toString().trim();

            if (!firstSetPwd && oldPwd.length() == 0) {
                T.showShort(UserPasswordAlterActivity.this, "请输入当前密码");
                return;
            }
            // Compares the MD5 of the typed password with the hash stored locally; if no local
            // UserInfo exists, this check is skipped and the server decides.
            if (!firstSetPwd && userManager.getLocalUserInfo() != null && !MD5.getMD5(oldPwd).equals(userManager.getLocalUserInfo().getPassword())) {
                T.showShort(UserPasswordAlterActivity.this, "当前密码不正确");
                return;
            }
            if (newPassword.length() == 0) {
                T.showShort(UserPasswordAlterActivity.this, firstSetPwd ? "请输入密码" : "请输入新密码");
                return;
            }

            // Allows 6 to 12 letters or digits, but not all digits or all letters: "abc123"
            // passes, "123456" and "abcdefg" fail the lookahead, and "ab12" is too short.
            if (!newPassword.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$")) {
                T.showShort(UserPasswordAlterActivity.this, "密码必须由6-12位数字与字母组成");
                return;
            }

            if (toNewPass.length() == 0) {
                T.showShort(UserPasswordAlterActivity.this, firstSetPwd ? "请输入确认密码" : "请输入确认新密码");
                return;
            }
            // Checked only after both fields are non-empty, so an empty confirmation gets its own
            // message first.
            if (!newPassword.equals(toNewPass)) {
                T.showShort(UserPasswordAlterActivity.this, "两次密码输入不一致");
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            String dialogMessage = firstSetPwd ? "是否确认设置密码？" : "是否确认修改密码？";
            confirmDialog.showDialog("确认", dialogMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request starts only when the user confirms; oldPwd and newPassword are
                    // final so this callback can use them.
                    cancelable = userManager.modifyPassword(oldPwd, newPassword, new ICallback<IModifyPasswordResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            T.showShort(UserPasswordAlterActivity.this, exception.getMessage());
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(IModifyPasswordResponse httpResponse) {
                            if (httpResponse.getState() == 1) {
                                T.showShort(UserPasswordAlterActivity.this, firstSetPwd ? "密码设置成功" : "密码修改成功");
                                UserInfo userInfo = userManager.getLocalUserInfo();
                                // The hash is stored in the same form that the local old-password
                                // check compares against, so the next change on this device checks
                                // the new password.
                                userInfo.setPassword(MD5.getMD5(newPassword));
                                userManager.setLocalUserInfo(userInfo);
                                finish();
                            } else {
                                // A non-1 state keeps the screen open with the server message so
                                // the user can try again.
                                T.showShort(UserPasswordAlterActivity.this, httpResponse.getMsg());
                            }
                            loadingDialog.dismiss();
                        }
                    });

                }
            });

        }
    }
}
