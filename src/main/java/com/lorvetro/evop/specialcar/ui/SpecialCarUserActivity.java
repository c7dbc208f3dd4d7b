/*
 * Collects the car user's name, phone, reason and an approver, and returns them to the caller as a
 * CarUserInfo extra under "userInfo" with RESULT_OK. When nobody is logged in, it broadcasts
 * "loginAction" and finishes before any view is set up. The form is prefilled from an incoming
 * "userInfo" extra, or else from the locally stored user. Tapping the approver button requests the
 * approver list and shows it in a pull-down popup. The field cancelable links that request to the
 * loading dialog, so dismissing the dialog cancels a request that is still pending.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.Approver;
import com.lorvetro.evop.framework.specialcar.IGetApproversResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.entity.CarUserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;

/**
 * 专车信息/用车人
 */
public class SpecialCarUserActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar;
	private EditText carUserEt;
	private EditText carUserPhoneEt;
	private EditText carUserReasonEt;
	private PullDownListView<Approver> approverPdlv;
	private TextView approverBtn;
	private TextView confirmBtn;

	/**
	 * Holds the pending approver request. Both callbacks reset it to null before dismissing the
	 * dialog, so a dismissal after the request completes cancels nothing.
	 */
	private ICancelable cancelable;
	private LoadingDialog loadingDialog;

	private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
	private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

	private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch no layout or views are assigned. finish() closes the screen, and the
        // broadcast leaves it to any receiver of "loginAction" to start the login.
        if(!loginManager.isLogin())	{
        	LocalBroadcastManager manager =  LocalBroadcastManager.getInstance(this);
        	Intent intent = new Intent("loginAction");
        	manager.sendBroadcast(intent);
        	finish();
        }else {
        	setContentView(R.layout.activity_special_car_user);
        	titleBar = (TitleBarView) findViewById(R.id.titleBar);
        	titleBar.getTitleTv().setText("用车人信息");

        	carUserEt = (EditText) findViewById(R.id.carUserEt);
        	carUserPhoneEt = (EditText) findViewById(R.id.carUserPhoneEt);
        	carUserReasonEt = (EditText) findViewById(R.id.carUserReasonEt);

        	approverPdlv = new PullDownListView<Approver>(this);
			approverPdlv.setOnItemClickListener(new PullDownListView.OnItemClickListener() {
				@Override
				public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
					// Records the tapped approver's phone in the field phone. This is separate
					// from the phone typed into carUserPhoneEt, which onClick reads into a local
					// variable of the same name.
					Approver approver = approverPdlv.getItem(position);
					phone = approver.getPhone();
				}
			});

        	approverBtn = (TextView) findViewById(R.id.carUserApproverBtn);
			approverBtn.setText("");
        	confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        	approverBtn.setOnClickListener(this);
        	confirmBtn.setOnClickListener(this);

			// Reads the same extra key that the result is written under, so a caller can pass back
			// an earlier result for editing. Setting the selected item also lets confirm succeed
			// without reopening the approver list.
			CarUserInfo carUserInfo = (CarUserInfo) this.getIntent().getSerializableExtra("userInfo");
			if (carUserInfo != null) {
				carUserEt.setText(carUserInfo.getUsername());
				carUserPhoneEt.setText(carUserInfo.getPhone());
				carUserReasonEt.setText(carUserInfo.getReason());
				approverBtn.setText(carUserInfo.getApproverName());
				approverPdlv.setSelectedItem(carUserInfo.getApprover());
			} else {
				// If no local user is stored, both fields are set to an empty string rather than
				// left untouched.
				UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
				carUserEt.setText(userInfo == null ? "" : userInfo.getName());
				carUserPhoneEt.setText(userInfo == null ? "" : userInfo.getPhone());
			}

			loadingDialog = new LoadingDialog(SpecialCarUserActivity.this, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cancelable != null)
						cancelable.cancel();
				}
			});
		}
    }

	@Override
	public void onClick(View view) {
		if(view == confirmBtn) {
			// Only the name is trimmed. A phone or reason made only of spaces is not empty, so it
			// passes its check.
			String name = carUserEt.getText().toString().trim();
			if(TextUtils.isEmpty(name))	{
				T.showShort(getApplicationContext(),"请填写用车人姓名");
				return;
			}
			String phone = carUserPhoneEt.getText().toString();
			if(TextUtils.isEmpty(phone)) {
				T.showShort(getApplicationContext(),"请填写用车人联系电话");
				return;
			}
			String reason = carUserReasonEt.getText().toString();
			if(TextUtils.isEmpty(reason)) {
				T.showShort(getApplicationContext(),"请填写用车原因");
				return;
			}
			// The approver comes from the list selection. That selection is set either by the
			// prefill above or by a tap in the popup, not by the button text.
			Approver approver = approverPdlv.getSelectedItem();
			if(approver == null) {
				T.showShort(getApplicationContext(),"请选择审批人");
				return ;
			}

			approver.getName();
			approver.getId();
			Intent intent = new Intent();
			intent.putExtra("userInfo", new CarUserInfo(name, phone, reason, approver));
			setResult(RESULT_OK, intent);
			finish();
		}
		if(view == approverBtn) {
			if(approverPdlv.getCount() > 0){
				approverPdlv.showPopupwindow(view);
			}

			// A request is issued on every tap. A state of 1 means success: the returned list
			// replaces the items, and the popup opens anchored on the tapped button, or a toast
			// says there are no approvers. Any other state shows the server's message.
			cancelable = specialCarManager.getApprovers(new ICallback<IGetApproversResponse>() {
				@Override
				public void onStart() {
					loadingDialog.show();
				}

				@Override
				public void onFailure(Exception exception) {
					cancelable = null;
					loadingDialog.dismiss();
					T.showShort(getApplicationContext(), R.string.net_error);
				}

				@Override
				public void onSuccess(IGetApproversResponse httpResponse) {
					cancelable = null;
					loadingDialog.dismiss();

					if(httpResponse.getState() ==1) {
						List<Approver> approverList = httpResponse.getApprevers();
						approverPdlv.setItems(approverList);

						if(approverList.size() >0){
							approverPdlv.showPopupwindow(view);
						}else{
							T.showShort(getApplication(),"暂无审批人员");
						}
					}else{
						T.showShort(getApplicationContext(), httpResponse.getMsg());
					}
				}
			});
		}
	}
}
