/*
 * Shows one ride order's details and offers the actions allowed for its status. onCreate leaves at
 * once if the user is not logged in or no order was passed; otherwise it draws the order from the
 * intent. onResume then reloads it from the special-car manager, and refreshData redraws the
 * fields and buttons from the current orderInfo. The query and the cancel request share one
 * cancelable handle and one loading dialog, so dismissing the dialog or destroying the screen
 * stops whichever request is running.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.specialcar.IOrderQueryResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

/**
 * <p>
 * <b>行程面板</b>
 */

public class SpecialMyTripActivity extends BaseActivity implements View.OnClickListener
{
	private TitleBarView titleBar; // 标题栏
	private TextView statusTv; // 订单状态
	private TextView locationTv; // 出发地
	private TextView destinationTv; // 目的地
	private TextView numTv; // 乘车人数
	private TextView userTimeTv; // 用车时间
	private TextView orderTimeTv; // 下单时间
	private TextView carManTv; // 用车人
	private TextView phoneTv; // 用车人联系方式
	private TextView reasonTv; // 用车理由
	private TextView approverTv; // 审批人
	private TextView costTv; // 费用总计
	private TextView chargeTv; // 计费说明
	private LinearLayout confirmBillLy;
	private ImageView arrowIv;
	private TextView payStatusTv;
	private Button cancelBtn; // 取消
	private Button trackBtn; // 跟踪
	private Button deleteBtn; // 删除
	private Button scoreBtn; // 评分
	/**
	 * Handle of the request in flight, either the order query or the cancel update; each new
	 * request overwrites it, and each callback clears it before dismissing the dialog so the
	 * dismiss listener does not cancel a finished call.
	 */
	private ICancelable cancelable;
	private LoadingDialog loadingDialog;
	/**
	 * Starts as the intent's copy and is replaced by the server's version after a successful
	 * query; track, score and bill screens receive whichever is current.
	 */
	private OrderInfo orderInfo;
	private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
	/**
	 * Read from the "isDriver" extra, false when absent; a driver never sees cancel, track or
	 * score.
	 */
	private boolean isDriver = false;
	private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Calling finish inside onCreate skips onStart and onResume, so getOrderDetail never runs
		// with a null orderInfo on either early exit.
		if (!loginManager.isLogin())
		{
			LocalBroadcastManager.getInstance(SpecialMyTripActivity.this).sendBroadcast(new Intent("loginAction"));
			SpecialMyTripActivity.this.finish();
			return;
		}

		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		isDriver = getIntent().getBooleanExtra("isDriver", false);

		if (orderInfo == null)
		{
			T.showShort(getApplicationContext(), "订单信息不能为空");
			this.finish();
			return;
		}

		// The layout is set only after both checks pass; refreshData and the click handler depend
		// on the views found below.
		setContentView(R.layout.activity_special_my_trip);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		statusTv = (TextView) findViewById(R.id.statusTv);
		locationTv = (TextView) findViewById(R.id.locationTv);
		destinationTv = (TextView) findViewById(R.id.destinationTv);
		numTv = (TextView) findViewById(R.id.numTv);
		userTimeTv = (TextView) findViewById(R.id.userTimeTv);
		orderTimeTv = (TextView) findViewById(R.id.orderTimeTv);
		carManTv = (TextView) findViewById(R.id.carManTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		reasonTv = (TextView) findViewById(R.id.reasonTv);
		approverTv = (TextView) findViewById(R.id.approverTv);
		costTv = (TextView) findViewById(R.id.costTv);
		chargeTv = (TextView) findViewById(R.id.chargeTv);

		confirmBillLy = (LinearLayout) findViewById(R.id.ConfirmBillLy);
		confirmBillLy.setOnClickListener(this);
		arrowIv = (ImageView) findViewById(R.id.arrowIv);
		payStatusTv = (TextView) findViewById(R.id.payStatusTv);

		cancelBtn = (Button) findViewById(R.id.cancleBt);
		cancelBtn.setOnClickListener(this);
		trackBtn = (Button) findViewById(R.id.trackBt);
		trackBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.deleteBt);
		deleteBtn.setOnClickListener(this);
		scoreBtn = (Button) findViewById(R.id.scoreBt);
		scoreBtn.setOnClickListener(this);

		// All four buttons start hidden; refreshData decides which of cancel, track and score to
		// show, and delete stays hidden.
		cancelBtn.setVisibility(View.GONE);
		trackBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.GONE);
		scoreBtn.setVisibility(View.GONE);

		// Dismissing the dialog, including by the user, cancels the running request through the
		// shared handle.
		loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dialog)
			{
				if (cancelable != null)
				{
					cancelable.cancel();
				}
			}
		});

		// Fills the screen from the intent's data at once; onResume follows with a server query
		// that may replace it.
		refreshData();
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Runs on every return to this screen, so changes made in the bill, grade or track screens
		// are picked up here.
		getOrderDetail();

	}

	/**
	 * Rebuilds all text and button visibility from orderInfo; it is safe to call repeatedly
	 * because every status branch sets the visibility of cancel, track and score.
	 */
	private void refreshData()
	{
		titleBar.getTitleTv().setText("订单号：" + orderInfo.getId());

		statusTv.setText(DriverOrderUtils.getActionNameByOrderStatus(false, CarMdOrderStatus.get(orderInfo.getOrderStatus())));
		locationTv.setText(orderInfo.getStartPlace());
		destinationTv.setText(orderInfo.getEndPlace());
		numTv.setText(orderInfo.getPassengerNum() + "人");
		userTimeTv.setText(orderInfo.getUseTime());
		orderTimeTv.setText(orderInfo.getOrderTime());
		carManTv.setText(orderInfo.getUserName());
		phoneTv.setText(orderInfo.getPhone());
		reasonTv.setText(orderInfo.getUseReason());
		approverTv.setText(orderInfo.getAuditPersonName() + " " + orderInfo.getAuditPersonPhone());
		chargeTv.setText(DriverOrderUtils.getChargeByOrderStatus(orderInfo.getOrderStatus()));
		costTv.setText(orderInfo.getOrderFee() + "元");
		// Pay status 0 to 3 map to a label; any other value shows empty text. For example, 3 gives
		// "司机未确认".
		payStatusTv.setText(orderInfo.getPayStatus() == 0 ? "乘客未确认"
				: orderInfo.getPayStatus() == 1 ? "未付款"
						: orderInfo.getPayStatus() == 2 ? "已付款" : orderInfo.getPayStatus() == 3 ? "司机未确认" : "");

		// 我的行程页面 状态对应的按钮显示
		if (orderInfo.getOrderStatus() == 1)
		{
			cancelBtn.setText("取消");
			cancelBtn.setVisibility(isDriver ? View.GONE : View.VISIBLE);
			trackBtn.setVisibility(View.GONE);
			statusTv.setTextColor(Color.parseColor("#FF9803"));
			scoreBtn.setVisibility(View.GONE);
		}
		else if (orderInfo.getOrderStatus() == 3
				|| orderInfo.getOrderStatus() == 5
				|| orderInfo.getOrderStatus() == 6
				|| orderInfo.getOrderStatus() == 7
				|| orderInfo.getOrderStatus() == 8
		)
		{
			cancelBtn.setText("取消");
			cancelBtn.setVisibility(View.GONE);
			trackBtn.setVisibility(isDriver ? View.GONE : View.VISIBLE);
			statusTv.setTextColor(Color.parseColor("#A2A2A2"));
			scoreBtn.setVisibility(View.GONE);
		}
		else if (orderInfo.getOrderStatus() == 9)
		{
			cancelBtn.setText("删除");
			statusTv.setTextColor(Color.parseColor("#A2A2A2"));
			cancelBtn.setVisibility(View.GONE);
			trackBtn.setVisibility(View.GONE);
			scoreBtn.setVisibility(isDriver ? View.GONE : View.VISIBLE);
		}
		else
		{
			statusTv.setTextColor(Color.parseColor("#A2A2A2"));
			cancelBtn.setVisibility(View.GONE);
			trackBtn.setVisibility(View.GONE);
			scoreBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads this order by id; the dialog shows while it runs.
	 */
	private void getOrderDetail()
	{
		cancelable = specialCarManager.orderQuery(orderInfo.getId(), new ICallback<IOrderQueryResponse>()
		{
			@Override public void onStart()
			{
				loadingDialog.show();
			}

			@Override public void onFailure(Exception exception)
			{
				cancelable = null;
				loadingDialog.dismiss();
				T.showShort(getApplicationContext(), R.string.net_error);
			}

			@Override public void onSuccess(IOrderQueryResponse httpResponse)
			{
				cancelable = null;
				loadingDialog.dismiss();
				// State 1 counts as success; a success with a null order keeps the current data,
				// and any other state shows the server's message.
				if (httpResponse.getState() == 1)
				{
					OrderInfo orderDetail = httpResponse.getOrderInfo();
					if (orderDetail != null)
					{
						orderInfo = orderDetail;
						refreshData();
					}
				}
				else
				{
					T.showShort(getApplicationContext(), httpResponse.getMsg());
				}
			}
		});
	}

	@Override public void onClick(View v)
	{
		// 取消按钮
		if (v == cancelBtn)
		{
			// Sends 11 as the new status along with the current fee; only a response state of 1
			// marks the local order canceled and closes the screen, and otherwise the server's
			// message is shown.
			cancelable = specialCarManager.orderUpate(orderInfo.getId(), 11, orderInfo.getOrderFee(), new ICallback<IOrderUpateResponse>()
			{
				@Override public void onStart()
				{
					loadingDialog.show();
				}

				// A failed cancel only closes the dialog and leaves the screen as it was, without
				// a message.
				@Override public void onFailure(Exception exception)
				{
					cancelable = null;
					loadingDialog.dismiss();
				}

				@Override public void onSuccess(IOrderUpateResponse httpResponse)
				{
					cancelable = null;
					loadingDialog.dismiss();
					if (1 == httpResponse.getState())
					{
						T.showShort(getApplication(), "订单已取消");
						orderInfo.setOrderStatus(CarMdOrderStatus.Canceled.getValue());
						finish();
					}
					else
					{
						T.showShort(getApplication(), httpResponse.getMsg());
					}
				}
			});
		}

		// 跟踪按钮
		if (v == trackBtn)
		{
			Intent gpsIntent = new Intent(this, TrackOrderActivity.class);
			gpsIntent.putExtra("orderInfo", orderInfo);
			startActivity(gpsIntent);
		}

		// 删除按钮
		if (v == deleteBtn)
		{
			T.showShort(getBaseContext(), "删除");
		}

		// 评分按钮
		if (v == scoreBtn)
		{
			Intent gradeIntent = new Intent(this, SpecialGradeAcitvity.class);
			gradeIntent.putExtra("orderInfo", orderInfo);
			startActivity(gradeIntent);
		}

		// The bill row is always clickable; the flags below choose which bill screen opens.
		if (v == confirmBillLy)
		{
			int orderStatus = orderInfo.getOrderStatus();
			// A driver opens the driver bill screen only when the pay status is 3 and the order
			// status is 9 to 12. For example, a driver with pay status 3 and status 10 gets
			// DriverConfirmBillActivity; the same order with pay status 2 gets
			// ConfirmBillActivity.
			boolean isDriverConfirm = isDriver && orderInfo.getPayStatus() == 3 && (
					orderStatus == 9 || orderStatus == 10 || orderStatus == 11
							|| orderStatus == 12);

			Intent confirmIntent = new Intent(this, isDriverConfirm ? DriverConfirmBillActivity.class : ConfirmBillActivity.class);
			confirmIntent.putExtra("orderInfo", orderInfo);
			confirmIntent.putExtra("isDriver", isDriver);

			startActivity(confirmIntent);
		}
	}

	/**
	 * Leaving the screen cancels any unfinished query or cancel request so its callback cannot
	 * touch destroyed views.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (cancelable != null)
		{
			cancelable.cancel();
		}
	}
}
