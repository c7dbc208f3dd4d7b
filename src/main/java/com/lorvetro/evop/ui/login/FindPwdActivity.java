/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. onCreate binds the views and builds a loading
 * dialog whose dismissal cancels the request held in cancelable. onClick branches on the clicked
 * view, validates the fields, and starts either the code request or the reset request, keeping the
 * returned handle in cancelable. A successful code request starts a countdown that locks the "获取"
 * label, and a successful reset closes the activity. onDestroy stops the countdown.
 */
package com.lorvetro.evop.ui.login;

import android.content.DialogInterface;
import android.graphics.Color;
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
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.login.IResetPasswordResponse;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener
{
	private TitleBarView title;
	private EditText phoneModiflypwd;
	private EditText newpwd;
	private EditText newpwdtwo;
	private Button button;
	private EditText code;
	private String serveCode;//记录服务器返回验证码
	private TextView getCodeTv;
	private LoadingDialog loadingDialog;
	private ICancelable cancelable;
	/**
	 * Runs for 61 seconds with one tick per second. The label shows the remaining time by integer
	 * division, so a tick with 60999 ms left shows "60s". The label stays disabled until onFinish
	 * restores it.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(61000, 1000)
	{
		@Override
		public void onTick(long l)
		{
			getCodeTv.setText(String.format("%ss", l / 1000));
			getCodeTv.setEnabled(false);
		}

		@Override
		public void onFinish()
		{
			getCodeTv.setText("获取");
			getCodeTv.setEnabled(true);
		}
	};
	private ICommonManager iCommonManager = BisManagerHandle.getInstance().getCommonManager();
	private ILoginManager iLoginManager = BisManagerHandle.getInstance().getLoginManager();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		//标题栏
		title = (TitleBarView) findViewById(com.lorvetro.evop.ui.R.id.title);
		title.getTitleTv().setText("密码重置");
		title.getTitleTv().setTextColor(0xff0083C7);
		title.getBackBtn().setImageResource(R.drawable.ic_titlebar_back_blue);
		title.setBackgroundColor(Color.TRANSPARENT);

		phoneModiflypwd = (EditText) findViewById(R.id.phoneModiflypwd);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwdtwo = (EditText) findViewById(R.id.newpwdtwo);
		code = (EditText) findViewById(R.id.code);
		getCodeTv = (TextView) findViewById(R.id.getCodeTv);
		getCodeTv.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// cancelable refers to whichever request was started last. Every dismiss,
				// including the one after a success, calls cancel on it.
				if(cancelable != null)
				{
					cancelable.cancel();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// All four fields are read and trimmed on every click, even though each branch uses only
		// some of them.
		String phone = phoneModiflypwd.getText().toString().trim();
		String cod = code.getText().toString().trim();
		String newspwd = newpwd.getText().toString().trim();
		String newspwdtwo = newpwdtwo.getText().toString().trim();
     //验证码逻辑
		if(v == getCodeTv)
		{
			if(TextUtils.isEmpty(phone))
			{
				T.showShort(this, "请输入手机号码");
			}//手机号码格式校验
			else if(!phone.matches("1\\d{10}"))
			{
				T.showShort(this, "手机号码不正确");
			}//真正获取验证码
			else
			{
				cancelable = iCommonManager.getVerifyCode(phone, new ICallback<IGetVerifyCodeResponse>()
				{
					@Override
					public void onStart()
					{
						loadingDialog.show();
					}

					@Override
					public void onFailure(Exception e)
					{
						T.showShort(FindPwdActivity.this, com.lorvetro.evop.ui.R.string.net_error);
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(IGetVerifyCodeResponse httpResponse)
					{
						// State 1 means the code was sent. Any other state shows the server
						// message and does not start the countdown, so the user can request again
						// right away.
						if(httpResponse.getState() == 1)
						{
							serveCode = httpResponse.getVerifyCode() ;
							T.showShort(FindPwdActivity.this, "验证码已经发送到您手机上，请查收");
							countDownTimer.start();
						}
						else
						{
							T.showShort(FindPwdActivity.this, httpResponse.getMsg());
						}
						// Dismissing here also runs the dialog's dismiss listener, which cancels
						// the finished request.
						loadingDialog.dismiss();
					}
				});
			}
		}
		//重置密码
		if(v == button)
		{
              //手机号码不能为空
			if(TextUtils.isEmpty(phone))
			{
				T.showShort(this, "请输入手机号码");
			}
			else if(!phone.matches("1\\d{10}"))
			{
				T.showShort(this, "手机号码格式不正确");
			}
               //验证码不能为空
			else if(cod.length() == 0)
			{
				T.showShort(this, "验证码不能为空");
			}

			else if(!newspwd.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$"))
			{
				T.showShort(this,"密码必须由6-12位数字与字母组成");
			}
			else if(!newspwdtwo.matches("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,12}$"))
			{
				T.showShort(this, "密码必须由6-12位数字与字母组成");
			}
			else if(!newspwd.equals(newspwdtwo))
			{
				T.showShort(this, "两次密码输入不一致");
			}
			else
			{   //真正请求
				cancelable = iLoginManager.resetPassword(phone, cod, newspwd, new ICallback<IResetPasswordResponse>()
				{
					@Override
					public void onStart()
					{
						loadingDialog.show();
					}

					@Override
					public void onFailure(Exception e)
					{
						// Unlike the code request, a failure here shows the exception's own
						// message instead of the network-error string.
						T.showShort(FindPwdActivity.this, e.getMessage());
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(IResetPasswordResponse httpResponse)
					{

						if(httpResponse.getState() == 1)
						{
							// The toast is given the application context because finish() closes
							// this activity right after.
							T.showShort(FindPwdActivity.this.getApplication(), "密码修改成功");
							finish();
						}
						else
						{
							T.showShort(FindPwdActivity.this, httpResponse.getMsg());
						}
						loadingDialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops later ticks from updating getCodeTv once the activity is gone.
		countDownTimer.cancel();
	}
}
