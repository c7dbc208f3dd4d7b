/*
 * Screen shown after a ticket purchase, offering to view the order or to use the ticket right
 * away. onCreate closes the screen before any layout is set if the user is not logged in, first
 * broadcasting "loginAction" locally, or if the "ticketInfo" extra is missing. View order opens
 * the ticket record list. Use now requests a QR code for the ticket; on success it updates the
 * ticket, announces it by local broadcast and opens the QR code screen. Both buttons end this
 * activity once their action completes, whether the request succeeds or fails.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.ICreateTicketQrCodeResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

/**
 * 支付成功界面，拥有查看订单和立即使用选项
 */

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private ILoginManager			loginManager	= BisManagerHandle.getInstance().getLoginManager();
	private IShuttleBusManager		busManager		= BisManagerHandle.getInstance().getShuttleBusManager();
	private TitleBarView			titleBar;
	private Button					viewOrderBtn;
	private Button					useBtn;
	private TicketInfo				ticketInfo;
	private LoadingDialog			loadingDialog;
	/**
	 * Handle of the QR code request in flight, or null when there is none. It is cancelled when
	 * the loading dialog is dismissed or the activity is destroyed.
	 */
	private ICancelable	cancelable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!loginManager.isLogin()) {
			LocalBroadcastManager.getInstance(PaySuccessActivity.this).sendBroadcast(new Intent("loginAction"));
			finish();
			return;
		}
		ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
		if (ticketInfo == null) {
			T.showShort(getApplicationContext(), "票据信息不能为空");
			finish();
			return;
		}
		setContentView(R.layout.activity_shuttle_pay_success);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.getTitleTv().setText("购票成功");
		viewOrderBtn = (Button) findViewById(R.id.viewOrderBtn);
		useBtn = (Button) findViewById(R.id.useBtn);
		viewOrderBtn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
		loadingDialog = new LoadingDialog(PaySuccessActivity.this, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cancelable != null) {
					cancelable.cancel();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent ifs. A view matches at most one button.
		if (v == viewOrderBtn) {// 查看订单
			Intent intent = new Intent(PaySuccessActivity.this, ShuttleBusTicketRecordActivity.class);
			startActivity(intent);
			finish();
		}
		if (v == useBtn) {// 立即使用
			// Each tap on use now starts a new request and overwrites cancelable. The loading
			// dialog shown in onStart is dismissed by either result.
			cancelable = busManager.createTicketQrCode(ticketInfo.getId(), new ICallback<ICreateTicketQrCodeResponse>() {
						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception e) {
							cancelable = null;
							loadingDialog.dismiss();
							// On a failure an error toast is shown and the screen closes without a
							// QR code.
							T.showShort(getApplicationContext(), R.string.net_error);
							finish();
						}

						@Override
						public void onSuccess(ICreateTicketQrCodeResponse httpResponse) {
							cancelable = null;
							loadingDialog.dismiss();
							// State 1 carries the new QR code and use state. They are copied into
							// the local ticket before it is sent both in the
							// "actionPaySuccessAndUseTicket" broadcast and to the QR code screen.
							// Any other state shows the server message and closes the screen.
							if (httpResponse.getState() == 1) {
								ticketInfo.setQrcode(httpResponse.getTicketInfo().getQrcode());
								ticketInfo.setUseState(httpResponse.getTicketInfo().getUseState());
								Intent broadIntent = new Intent("actionPaySuccessAndUseTicket");
								broadIntent.putExtra("ticketInfo", ticketInfo);
								LocalBroadcastManager.getInstance(PaySuccessActivity.this.getApplication()).sendBroadcast(broadIntent);
								Intent intent = new Intent(PaySuccessActivity.this, ShuttleBusQrcodeActivity.class);
								intent.putExtra("ticketInfo", ticketInfo);
								startActivity(intent);
								finish();
							} else {
								T.showShort(getApplicationContext(), httpResponse.getMsg());
								finish();
							}
						}
			});
		}
	}
}
