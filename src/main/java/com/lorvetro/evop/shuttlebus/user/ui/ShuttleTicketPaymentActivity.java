/*
 * Shows a shuttle ticket's line, stops, times, price and order id, and lets a logged-in user pay
 * for it with WeChat Pay. onCreate checks the login, reads the TicketInfo extra, binds the views
 * and registers a local broadcast receiver. The pay button leads to weixinPay, which asks the pay
 * manager for a prepay id and hands it to sendWXPay. The payment result comes back later as a
 * local broadcast, and on success the receiver opens PaySuccessActivity with the same ticket. The
 * cancelable field holds the running prepay request, so closing the loading dialog or destroying
 * the activity can cancel it.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.pay.IChooseWXPayResponse;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.model.PayType;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PayTypeListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

/**
 * 确认支付
 */
public class ShuttleTicketPaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TitleBarView titleBar;
	private PayTypeListView payTypeLv;
	
	private TextView startPlaceTv;
	private TextView busTimeTv;
	private TextView priceTv;
	private TextView orderNoTv;
	private Button payBtn;
	
	private TicketInfo ticketInfo;
	
	private IPayManager payManager = BisManagerHandle.getInstance().getPayManager();
	private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
	private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a login the activity sends the "loginAction" local broadcast and finishes before
		// any layout is set, so on this path none of the view fields are assigned.
		if (!loginManager.isLogin()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
			finish();
		} else {
			setContentView(R.layout.activity_shuttle_ticket_payment);

			// The ticket must arrive as a Serializable extra under "ticketInfo", the same key used
			// when it is forwarded to PaySuccessActivity.
			ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");

			if (ticketInfo == null) {
				T.showShort(getApplicationContext(), "票据信息不能为空");
				finish();
			} else {
				titleBar = (TitleBarView) findViewById(R.id.titleBar);
				titleBar.getTitleTv().setText(ticketInfo.getLineName());

				payTypeLv = (PayTypeListView) findViewById(R.id.payTypeLv);

				payTypeLv.setOnItemClickListener(this);

				// WeChat Pay is set and also preselected, so the pay button works without the user
				// touching the list.
				payTypeLv.setPayType(PayType.WEIXIN);
				payTypeLv.setSelectItem(PayType.WEIXIN);

				startPlaceTv = (TextView) findViewById(R.id.startPlaceTv);
				busTimeTv = (TextView) findViewById(R.id.busTimeTv);
				priceTv = (TextView) findViewById(R.id.priceTv);
				orderNoTv = (TextView) findViewById(R.id.orderNoTv);
				payBtn = (Button) findViewById(R.id.payBtn);

				payBtn.setOnClickListener(this);

				// refresh writes into the TextViews found above, so it has to run after those
				// findViewById calls.
				refresh();

				// Dismissing the dialog, including by the user, cancels any pending prepay request
				// still held in cancelable.
				loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (cancelable != null)
							cancelable.cancel();
					}
				});

				// Only the success action and the WeChat failure action are listened for;
				// onDestroy unregisters this receiver.
				IntentFilter filter = new IntentFilter("wxPayResultFailAction");
				filter.addAction("PayResultSuccessAction");
				LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
			}
		}
	}
	
	/**
	 * On the success action it forwards the ticket to PaySuccessActivity and closes this screen;
	 * the failure action leaves the screen open, so the user can press pay again.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("PayResultSuccessAction".equals(intent.getAction())) {
				
				Intent it = new Intent(ShuttleTicketPaymentActivity.this, PaySuccessActivity.class);
				it.putExtra("ticketInfo", ticketInfo);
				startActivity(it);
				finish();
				
			} else if ("wxPayResultFailAction".equals(intent.getAction())) {

			}

		}
	};

	private void refresh() {
		if (ticketInfo != null) {
			startPlaceTv.setText(Html.fromHtml(String.format("%s <font color='#16C939'>➞</font> %s", ticketInfo.getFirstSiteName(), ticketInfo.getLastSiteName())));
			// Both times are formatted as HH:mm, so first 07:30 and last 18:00 give "首07:30 -
			// 末18:00".
			busTimeTv.setText(String.format("首%s - 末%s", TimeUtils.format(ticketInfo.getFirstTime(), "HH:mm"), TimeUtils.format(ticketInfo.getLastTime(), "HH:mm")));
			// Only a price of exactly 0 shows the free label; any other value is joined with the
			// yuan suffix.
			if (ticketInfo.getPrice() == 0)
				priceTv.setText("免费");
			else
				priceTv.setText(ticketInfo.getPrice() + "元");
			orderNoTv.setText(ticketInfo.getOrderId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		if (v == payBtn) {
			// Only WEIXIN has a branch, so a null selection or any other type does nothing.
			PayType payType = payTypeLv.getSelectedPayType();
			if (payType != null) {
				switch (payType) {
					case WEIXIN:
						weixinPay();
						break;
				}
			}
		}
	}
	
	/**
	 * Handle of the running prepay request, or null when none is running; the callbacks clear it,
	 * while dialog dismissal and onDestroy cancel it.
	 */
	private ICancelable cancelable;
	
	private LoadingDialog loadingDialog;

	private void weixinPay() {
		// Requests a prepay order for the ticket's order id; onStart shows the loading dialog and
		// both outcomes dismiss it.
		cancelable = payManager.chooseWXPay("1", ticketInfo.getOrderId(), new ICallback<IChooseWXPayResponse>() {

			@Override
			public void onStart() {
				loadingDialog.show();
				loadingDialog.setMsg("正在生成支付订单...");
			}

			@Override
			public void onFailure(Exception exception) {
				// Clearing the handle before dismissing means the dialog's dismiss listener finds
				// no request to cancel.
				cancelable = null;
				loadingDialog.dismiss();
				T.showShort(getApplication(), R.string.net_error);
			}

			@Override
			public void onSuccess(IChooseWXPayResponse httpResponse) {
				cancelable = null;
				loadingDialog.dismiss();

				// State 1 means the prepay order was created, and its id goes to sendWXPay; the
				// outcome of that payment arrives later through the receiver. Any other state
				// shows the server's message.
				if (httpResponse.getState() == 1) {
					payManager.sendWXPay(getApplication(), httpResponse.getPrepayId());
				} else {
					T.showShort(getApplication(), httpResponse.getMsg());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a prepay request that is still pending, so its callbacks do not act on the
		// dialog of a destroyed activity.
		if (cancelable != null)
			cancelable.cancel();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	public void onBackPressed() {
		// Tells the caller the payment was abandoned when the user leaves with Back.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
