/*
 * Binds a mixed list of RouteInfo direct routes and TransferInfo transfer plans into one row
 * layout, hiding the route-only views for transfer rows. On RouteInfo rows, the buy button and
 * collection icon first check login: they broadcast "loginAction" when logged out and otherwise
 * send a request through the shuttle bus manager. All requests share the cancelable field and one
 * loading dialog, and dismissing the dialog cancels whatever request is still pending. A collect
 * or uncollect result updates the RouteInfo in place and redraws or removes the row. A successful
 * purchase opens the QR code or payment screen, depending on the ticket's use state.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.IBuyTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCancelResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCollectResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusQrcodeActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleTicketPaymentActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * @Description: 班车服务
 */
public class RouteAdapter extends AbsBaseAdapter<Serializable> {

	/**
	 * Holds the one pending request for collect, uncollect or buy. Each callback sets it to null
	 * before dismissing the dialog, so the dismiss listener does not cancel a request that has
	 * already finished.
	 */
	private ICancelable cancelable;
	private LoadingDialog loadingDialog;
	private IShuttleBusManager busManager;
	private ILoginManager loginManager;
	/**
	 * When true, a successful uncollect removes the row instead of only redrawing it.
	 */
	private boolean isCollectionList = false;

	public RouteAdapter(Context context) {
		super(context, null, R.layout.item_shuttle_direct_route);
		busManager = BisManagerHandle.getInstance().getShuttleBusManager();
		loginManager = BisManagerHandle.getInstance().getLoginManager();
		// Dismissing the loading dialog cancels any pending request, so closing it while loading
		// aborts the call.
		loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cancelable != null) {
					cancelable.cancel();
				}
			}
		});
	}
	
	@Override
	public void binding(int position, View convertView, IViewHolder hd, Serializable item) {
		TextView busNumTv = (TextView) hd.getView(R.id.busNumTv);
		TextView startStationTv = (TextView) hd.getView(R.id.startStationTv);
		TextView timeTv = (TextView) hd.getView(R.id.timeTv);
		TextView targetStationTv = (TextView) hd.getView(R.id.targetStationTv);
		TextView nextStationTv = (TextView) hd.getView(R.id.nextStationTv);
		TextView priceTv = (TextView) hd.getView(R.id.priceTv);
		ImageView collectionIv = (ImageView) hd.getView(R.id.collectionIv);
		collectionIv.setVisibility(View.GONE);
		View buyTickeyBtn = hd.getView(R.id.buyTicketBtn);
		View lineView = hd.getView(R.id.lineView);
		View bottomLayout = hd.getView(R.id.bottomLayout);

		// A reused row may have had these views hidden by a TransferInfo bind, so they are made
		// visible again here.
		if (item instanceof RouteInfo) {
			startStationTv.setVisibility(View.VISIBLE);
			timeTv.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			final RouteInfo routeInfo = (RouteInfo) item;

			buyTickeyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A logged-out user triggers a local "loginAction" broadcast, and no request
					// is made.
					if (!loginManager.isLogin()) {
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
					} else {
						buyTickey(routeInfo);
					}
				}
			});

			StationInfo targetStation = routeInfo.getTargetStation();
			StationInfo nearStation = routeInfo.getNearStation();
			
			if (nearStation != null) {
				// The number of stops before the bus arrives. A negative value shows nothing, zero
				// shows that the bus is arriving, and a positive value such as 3 shows "3站".
				int time = nearStation.getaPartSiteNum();
				if (time < 0) {
					timeTv.setText("");
				} else if (time == 0) {
					timeTv.setText("车辆进站");
				} else {

					String timeStr = String.format("%s站", time);
					SpannableString span = new SpannableString(timeStr);
					
					// The position of "站" splits the number from the unit; for "12站" the index is
					// 2, so characters 0–2 get 16sp and 2–3 get 10sp.
					int index = timeStr.indexOf("站");
					span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 16)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 10)), index, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					timeTv.setText(span);
				}
			} else {
				timeTv.setText("");
			}
			busNumTv.setText(routeInfo.getRouteName());
			startStationTv.setText(Html.fromHtml(String.format("(%s <font color='#16C939'>➞</font> %s)", routeInfo.getStartStationName(), routeInfo.getEndStationName())));
			
			
			StationInfo nearNextStation = routeInfo.getNearNextStation();
			if (nearNextStation == null) {
				nextStationTv.setText("下一站：无");
			} else {
				nextStationTv.setText("下一站：" + nearNextStation.getStationName());
			}

			// Without a target station, the nearest station is shown as the current stop. If that
			// is also null, the text is cleared.
			if (targetStation == null) {
				if (nearStation == null) {
					targetStationTv.setText("");
				} else {
					targetStationTv.setText(Html.fromHtml(String.format("当前站：%s", nearStation.getStationName())));
				}
			} else {
				// The distance is truncated to whole metres; 1534 becomes "1.53km" using the
				// default locale's number format, while exactly 1000 stays "1000m".
				int targetDistance = (int) targetStation.getNearbyDistance();
				String targetDistanceStr = targetDistance + "m";
				if (targetDistance > 1000) {
					DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
					format.setMaximumFractionDigits(2);
					targetDistanceStr = format.format(targetDistance / 1000.0) + "km";
				}
				targetStationTv.setText(Html.fromHtml(String.format("目的站：%s<font color='#aaaaaa'>(步行%s)</font>", targetStation.getStationName(), targetDistanceStr)));
			}

			// Only an exact 0.0 reads as free; 2.0 prints as "2.0元" through double concatenation.
			if (routeInfo.getPrice() == 0.0) {
				priceTv.setText("免费");
			} else {
				priceTv.setText(routeInfo.getPrice() + "元");
			}

			collectionIv.setImageResource(routeInfo.isCollection() ? R.mipmap.ic_shuttlebus_select_collection : R.mipmap.ic_shuttlebus_uncollection);
			
			collectionIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!loginManager.isLogin()) {
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
					} else {
						collection(routeInfo);
					}
				}
			});
		}

		// This is a separate check rather than else-if, so an item of neither type keeps only the
		// resets done above.
		if (item instanceof TransferInfo) {
			
			final TransferInfo transferInfo = (TransferInfo) item;
			startStationTv.setVisibility(View.GONE);
			timeTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
			StringBuilder routeNameSb = new StringBuilder();
			// Each element of getRouteInfos is cast to TransferRouteInfo, and the route names are
			// joined with a grey "＞", for example "A ＞ B".
			int length = transferInfo.getRouteInfos().size();
			for (int i = 0; i < length; ++i) {
				routeNameSb.append(((TransferRouteInfo) transferInfo.getRouteInfos().get(i)).getRouteName());
				if (i < length - 1) {
					routeNameSb.append("<font color='#aaaaaa'> ＞ </font>");
				}
			}
			busNumTv.setText(Html.fromHtml(routeNameSb.toString()));
			
			DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
			
			double mileage = transferInfo.getMileage();
			String mileageStr;
			// Under 1000 m the value is shown in metres, for example "850m"; otherwise it is shown
			// in kilometres with at most two decimals, so 2500 becomes "2.5km".
			if ( mileage < 1000.0) {
				mileageStr = format.format(mileage)  + "m";
			} else {
				mileageStr = format.format(mileage / 1000.0) + "km";
			}
			
			// The use time is in minutes: 45 gives "45分钟", 125 gives "2小时5分钟", and 120 gives
			// "2小时".
			int time = transferInfo.getUseTime();
			String timeStr;
			if (time < 60) {
				timeStr = time + "分钟";
			} else {
				int hour = time / 60;
				int min = time % 60;
				if (min > 0) {
					timeStr = hour + "小时" + min + "分钟";
				} else {
					timeStr = hour + "小时";
				}
			}
			// Produces a summary such as "45分钟 - 850m - 6站", with the total stop count last.
			targetStationTv.setText(String.format("%s - %s - %s站", timeStr, mileageStr, transferInfo.getTotalSite()));

			
		}
		
	}
	
	/**
	 * Toggles the route's collection state. A collected route is removed by its collectionId;
	 * otherwise it is collected by routeId and direction.
	 */
	private void collection(final RouteInfo item) {
		if (item.isCollection()) {
			cancelable = busManager.lineCancel(item.getCollectionId(), new ICallback<ILineCancelResponse>() {
				
				@Override
				public void onStart() {
					loadingDialog.show();
				}
				
				@Override
				public void onFailure(Exception exception) {
					T.showShort(context, R.string.net_error);
					// Cleared before dismiss so the dismiss listener finds nothing left to cancel.
					cancelable = null;
					loadingDialog.dismiss();
				}
				
				@Override
				public void onSuccess(ILineCancelResponse httpResponse) {
					cancelable = null;
					loadingDialog.dismiss();
					// Only state 1 counts as success; any other state shows the server's message
					// and leaves the item unchanged.
					if (httpResponse.getState() == 1) {
						T.showShort(context, "已取消收藏");
						// The id is cleared and the flag reset so the next click collects the
						// route again.
						item.setCollectionId("");
						item.setCollection(false);

						// In a collection list, the uncollected route no longer belongs there and
						// is removed; elsewhere only the icon needs redrawing.
						if (isCollectionList) {
							remove(item);
						} else {
							notifyDataSetChanged();
						}
					} else {
						
						T.showShort(context, httpResponse.getMsg());
					}
				}
			});
		} else {
			cancelable = busManager.lineCollect(item.getRouteId(), item.getDirection(), new ICallback<ILineCollectResponse>() {
				
				@Override
				public void onStart() {
					loadingDialog.show();
				}
				
				@Override
				public void onFailure(Exception exception) {
					T.showShort(context, R.string.net_error);
					cancelable = null;
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ILineCollectResponse httpResponse) {
					cancelable = null;
					loadingDialog.dismiss();
					if (httpResponse.getState() == 1) {
						T.showShort(context, "收藏成功");
						// The returned id is kept because a later uncollect sends it to
						// lineCancel.
						item.setCollectionId(httpResponse.getCollectionId());
						item.setCollection(true);

						notifyDataSetChanged();
					} else {
						T.showShort(context, httpResponse.getMsg());
					}
				}
			});
		}
	}

	private void buyTickey(final RouteInfo item) {
		// The route id and direction are sent as strings built by concatenation.
		cancelable = busManager.buyTicket(item.getRouteId() + "", item.getDirection() + "", new ICallback<IBuyTicketResponse>() {

			@Override
			public void onStart() {
				loadingDialog.show();
				
			}
			
			@Override
			public void onFailure(Exception exception) {
				cancelable = null;
				T.showShort(context, R.string.net_error);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onSuccess(IBuyTicketResponse httpResponse) {
				
				// On success the dialog stays open until the end of this method, after any screen
				// has been started.
				cancelable = null;
				if (httpResponse.getState() == 1) {

					TicketInfo ticketInfo = httpResponse.getTicketInfo();
					// Route details from the bound RouteInfo are copied onto the ticket before it
					// is passed to the next screen.
					ticketInfo.setLineName(item.getRouteName());
					ticketInfo.setLastTime(item.getLastTime());
					ticketInfo.setFirstTime(item.getFirstTime());
					ticketInfo.setFirstSiteName(item.getStartStationName());
					ticketInfo.setLastSiteName(item.getEndStationName());

					// Use state 3 opens the QR code screen together with the advert URLs, and
					// state 1 opens payment. Any other state only dismisses the dialog.
					if (ticketInfo.getUseState() == 3) {
						Intent intent = new Intent(context, ShuttleBusQrcodeActivity.class);
						intent.putExtra("ticketInfo", ticketInfo);
						intent.putExtra("advertUrls", (Serializable) httpResponse.getAdvertUrls());
						context.startActivity(intent);
					} else if (ticketInfo.getUseState() == 1) {
						Intent intent = new Intent(context, ShuttleTicketPaymentActivity.class);
						intent.putExtra("ticketInfo", ticketInfo);
						context.startActivity(intent);
					}
				} else {
					T.showShort(context, httpResponse.getMsg());
				}
				loadingDialog.dismiss();
			}
		});
	}

}
