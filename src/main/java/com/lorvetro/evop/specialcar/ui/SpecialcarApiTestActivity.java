/*
 * Lists ten special-car service API calls and, when a row is tapped, sends the matching request
 * through ISpecialCarManager with fixed arguments. The manager is fetched in the constructor,
 * while the list, its adapter and the loading dialog are built in onCreate, so taps only work
 * after onCreate has run. Every request callback shows the loading dialog when the request starts
 * and dismisses it when it finishes. On failure the callback passes the exception message to
 * T.showLong; on success it passes the response's state and msg. The shared cancelable field holds
 * the handle of the latest request, and dismissing the dialog cancels it.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IDriverStatusResponse;
import com.lorvetro.evop.framework.specialcar.IGetCarPriceResponse;
import com.lorvetro.evop.framework.specialcar.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.specialcar.IGetRouteListResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQueryResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQuerysResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.IReceiveOrderResponse;
import com.lorvetro.evop.framework.specialcar.IServiceScoreResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.ISubmitCarOrderResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.specialcar.SpecialServiceDetailList;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own list click listener; onCreate registers it on the ListView, and
 * onItemClick maps the tapped row to an API call.
 */
public class SpecialcarApiTestActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The manager comes from the BisManagerHandle singleton at construction time, before onCreate,
	 * so it is ready for every tap in onItemClick.
	 */
	public SpecialcarApiTestActivity() {
		specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();

	}

	private ISpecialCarManager specialCarManager;
	private TitleBarView titleBarView;
	private ListView lv;
	private AbsBaseAdapter<String> adapter;
	/**
	 * Created in onCreate with a dismiss listener; each request callback shows it in onStart and
	 * dismisses it in onFailure or onSuccess.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Handle of the most recent request, replaced on every tap, so dismissing the dialog can
	 * cancel only the latest request. It stays null until the first tap, which is why onDismiss
	 * checks it.
	 */
	private ICancelable cancelable;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialcar_api_test);
		titleBarView = (TitleBarView) findViewById(R.id.titleBar2);
		titleBarView.getTitleTv().setText("API调试");
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		// The adapter starts with no data (null list) and rows are appended below; binding writes
		// each row's string into the apiNameTv view of item_specialcar_api_test.
		adapter = new AbsBaseAdapter<String>(this, null,
				R.layout.item_specialcar_api_test) {

			@Override
			public void binding(int position, View convertView, IViewHolder hd,
					String item) {
				TextView tv = (TextView) hd.getView(R.id.apiNameTv);
				tv.setText(item);

			}
		};
		// Row order is the contract with the switch in onItemClick: position 0 is routeList and
		// position 9 is driverStatus. Inserting or moving a row without renumbering the cases
		// sends taps to the wrong API. Each label holds a Chinese name, a newline, and then the
		// manager method name, so every row shows two lines.
		adapter.addItem("线路查询\nrouteList");
		adapter.addItem("车型查询\ncarTypeList");
		adapter.addItem("专车价格查询\ncarPrice");
		adapter.addItem("客户叫车订单\ncarOrder");
		adapter.addItem("订单查询\norderQuery");
		adapter.addItem("司机接订单\nReceiveOrder");
		adapter.addItem("订单更新\norderUpate");
		adapter.addItem("行程查询\norderQuerys");
		adapter.addItem("服务评分\nserviceScore");
		adapter.addItem("司机状态更新\ndriverStatus");
		lv.setAdapter(adapter);
		// Dismissing the dialog cancels whatever request cancelable points to; the null check
		// covers dismissal before any request has been made.
		loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != cancelable) {
					cancelable.cancel();
				}
			}
		});
	};

	/**
	 * The tapped position picks a case, and the switch has no default, so positions outside 0 to 9
	 * do nothing. Every case follows the same pattern: call the manager with fixed arguments, keep
	 * the returned handle in cancelable, and report the outcome from the callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:// 线路查询
			cancelable = specialCarManager
					.getRouteList(new ICallback<IGetRouteListResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IGetRouteListResponse httpResponse) {
							// The success text joins the two fields; for example, a response with
							// state 1 and msg ok produces state=1,msg=ok.
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();
						}
					});

			break;
		case 1:// 车型查询
			cancelable = specialCarManager
					.getCarTypeList(new ICallback<IGetCarTypeListResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								IGetCarTypeListResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();
						}
					});

			break;

		case 2:// 价格查询
			// The price query uses route 1 and car type 1.
			int routeId = 1;
			int carTypeId = 1;
			cancelable = specialCarManager.getCarPrice(routeId, carTypeId,
					new ICallback<IGetCarPriceResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IGetCarPriceResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		case 3:// 客户叫车订单
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setUserId(1);
			orderInfo.setOrderType(1);
			orderInfo.setRouteId(1);
			orderInfo.setCarTypeId(1);
			orderInfo.setPriceType(1);
			orderInfo.setOrderFee(12d);
			orderInfo.setStartPlace("中山");
			orderInfo.setEndPlace("广州");
			orderInfo.setUseTime("2001");
			orderInfo.setUseTypeId(1);
			orderInfo.setUseReason("出差");
			
			// submitCarOrder takes 21 positional values before the callback. Their meaning comes
			// only from the manager's signature, and many neighbours share a type, such as several
			// empty strings in a row, so swapping two of them still compiles but sends the wrong
			// fields.
			cancelable = specialCarManager.submitCarOrder(1, 1, 1, 1, "中山", "广州", "", "", "", "", 1, "出差", "", "", "2001", "", 12d, 1, 1, "", "",
					new ICallback<ISubmitCarOrderResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								ISubmitCarOrderResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();
						}
					});

			break;
		case 4:// 订单查询
			// The order query asks for order id 1.
			int orderId = 1;
			cancelable = specialCarManager.orderQuery(orderId,
					new ICallback<IOrderQueryResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IOrderQueryResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;

		case 5:// 司机接订单
			// The driver id is passed as a String while the order id is an int, matching the
			// receiveOrder parameter types.
			String driverId = "1";
			int orderId2 = 1;
			cancelable = specialCarManager.receiveOrder(driverId, orderId2,
					new ICallback<IReceiveOrderResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								IReceiveOrderResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		case 6:// 订单更新
			int orderId3 = 1;
			int orderState = 1;
			double orderFee = 1d;
			// The update sends order 1 with state 1 and fee 1.0 as a double.
			cancelable = specialCarManager.orderUpate(orderId3, orderState,
					orderFee, new ICallback<IOrderUpateResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IOrderUpateResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		case 7:// 行程查询
			int page = 1;
			int pageSize = 10;
			int queryType = 1;
			// The trip query requests page 1 with a page size of 10 and query type 1.
			cancelable = specialCarManager.orderQuerys(page, pageSize,
					queryType, new ICallback<IOrderQuerysResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IOrderQuerysResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		case 8:// 服务评分
			int orderId4 = 1;
			double serviceScore = 4d;
			// The score of 4.0 is sent with an empty detail list and the comment 无.
			List<SpecialServiceDetailList> specialServiceDetails = new ArrayList<SpecialServiceDetailList>();
			String comments = "无";
			cancelable = specialCarManager.serviceScore(orderId4,
					serviceScore, specialServiceDetails, comments,
					new ICallback<IServiceScoreResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(
								IServiceScoreResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		case 9:// 司机状态更新
			int status = 1;
			// The driver status update sends status 1.
			cancelable = specialCarManager.driverStatus(status,
					new ICallback<IDriverStatusResponse>() {

						@Override
						public void onStart() {
							loadingDialog.show();
						}

						@Override
						public void onFailure(Exception exception) {
							T.showLong(SpecialcarApiTestActivity.this,
									exception.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(IDriverStatusResponse httpResponse) {
							T.showLong(SpecialcarApiTestActivity.this,
									"state=" + httpResponse.getState() + ",msg="
											+ httpResponse.getMsg());
							loadingDialog.dismiss();

						}
					});

			break;
		}

	};

}
