/*
 * Shows the user's tickets in a pull-to-refresh list loaded 20 per page. A refresh resets page to
 * 1 and replaces the adapter's items. A load-more increments page first and appends. The callbacks
 * step page back when a load-more fails, returns nothing or reports a non-1 state, so page tracks
 * the last page that actually loaded. A local broadcast receiver reacts to payment events by
 * reloading or by updating one ticket in place, and results from the detail screen remove or
 * replace tickets.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IQueryTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.adapter.ShuttleBusTicketRecordAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class ShuttleBusTicketRecordFragmnet extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView shuttlebusrecordlist;

	private TwinklingRefreshLayout refreshLayout;

	private ShuttleBusTicketRecordAdapter adapter;

	/**
	 * This is a one-based page index written by both refresh paths and read by the query callback
	 * to choose between replacing and appending. The callback reads its value when the response
	 * arrives, not when the request was sent.
	 */
	private int page = 1;

	private View view;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("PayResultSuccessAction".equals(intent.getAction())) {
				// This starts the same path as a pull-down, so the whole list reloads from page 1.
				refreshLayout.startRefresh();
			} else if ("wxPayResultFailAction".equals(intent.getAction())) {
			} else if ("actionPaySuccessAndUseTicket".equals(intent.getAction())) {
				TicketInfo ticketInfo = (TicketInfo) intent.getSerializableExtra("ticketInfo");
				if (ticketInfo != null) {
					// Matching uses TicketInfo.equals, so the broadcast ticket need not be the
					// same object as the listed one. Only the first match is updated, and the loop
					// then stops.
					for (TicketInfo t : adapter.getItems()) {
						if (ticketInfo.equals(t)) {
							t.setUseState(ticketInfo.getUseState());
							// The buy time is set from the device clock at the moment the
							// broadcast arrives, formatted as yyyy-MM-dd HH:mm:ss, not taken from
							// the broadcast ticket.
							t.setBuyTime((String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
							t.setQrcode(ticketInfo.getQrcode());
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	};

	private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

	private ICancelable cancelable;

	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

		@Override
		public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
			page = 1;
			queryTicket();
		}

		@Override
		public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
			// Example: with pages 1 and 2 loaded, page becomes 3 before the request. If page 3
			// comes back empty, the success callback sets it back to 2, so the next load-more asks
			// for page 3 again.
			++page;
			queryTicket();
		}
	};

	private void queryTicket() {
		// This requests 20 tickets for the current page. The handle is kept so onDestroy can
		// cancel a pending query, and each callback clears it once the request ends.
		cancelable = busManager.queryTicket(page, 20, new ICallback<IQueryTicketResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(Exception e) {
				cancelable = null;
				T.showShort(getContext(), R.string.net_error);
				// The spinner that is stopped depends on which kind of request was made. A failed
				// load-more gives back its page increment, while a failed refresh leaves page at
				// 1.
				if (page == 1) {
					refreshLayout.finishRefreshing();
				} else {
					refreshLayout.finishLoadmore();
					--page;
				}
			}

			@Override
			public void onSuccess(IQueryTicketResponse httpResponse) {
				cancelable = null;
				if (page == 1) {
					refreshLayout.finishRefreshing();
				} else {
					refreshLayout.finishLoadmore();
				}
				// Only state 1 is treated as success; any other state shows the server's message
				// instead.
				if (httpResponse.getState() == 1) {
					List<TicketInfo> ticketInfos = httpResponse.getTicketInfos();
					if (page == 1) {
						adapter.setItems(ticketInfos);
					} else {
						adapter.addItems(ticketInfos);
						// An empty page still goes through addItems before the counter steps back
						// and the user is told there are no more records.
						if (ticketInfos.isEmpty()) {
							--page;
							T.showShort(getContext(), "没有更多记录了");
						}
					}
				} else {
					T.showShort(getContext(), httpResponse.getMsg());
					if (page > 1) --page;
				}
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shuttle_ticket_record_list, null);
		refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
		TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
		shuttlebusrecordlist = (ListView) view.findViewById(R.id.shuttlebusrecordlist);
		shuttlebusrecordlist.setOnItemClickListener(this);
		shuttlebusrecordlist.setEmptyView(view.findViewById(R.id.emptyTv));
		refreshLayout.setOnRefreshListener(listenerAdapter);
		adapter = new ShuttleBusTicketRecordAdapter(getContext());
		shuttlebusrecordlist.setAdapter(adapter);
		// startRefresh runs the listener's onRefresh, so page 1 loads as soon as the view is
		// created.
		refreshLayout.startRefresh();

		// Only the success action and the pay-and-use action are registered here; the receiver is
		// removed again in onDestroy.
		IntentFilter filter = new IntentFilter("PayResultSuccessAction");
		filter.addAction("actionPaySuccessAndUseTicket");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This cancels any query still pending when the fragment is destroyed.
		if (cancelable != null) cancelable.cancel();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TicketInfo ticketInfo = adapter.getItem(position);
		// Only tickets whose use state is 5 open ShuttleBusDetailGradeActivity; taps on other
		// tickets do nothing.
		if (ticketInfo.getUseState() == 5) {
			Intent intent = new Intent(getContext(), ShuttleBusDetailGradeActivity.class);
			intent.putExtra("ticketInfo", ticketInfo);
			// The activity starts this screen, so the result goes to
			// ShuttleBusTicketRecordActivity, which passes it back to onActivityResult below under
			// code 101.
			getActivity().startActivityForResult(intent, 101);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 101 removes the returned ticket from the list. Code 100 replaces the ticket found
		// through equals at the same index, and does nothing when that ticket is not listed.
		switch (requestCode) {
			case 101:
				if (resultCode == Activity.RESULT_OK) {
					TicketInfo ticketInfo = (TicketInfo) data.getSerializableExtra("ticketInfo");
					if (ticketInfo != null) adapter.remove(ticketInfo);
				}
				break;
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					TicketInfo ticketInfo = (TicketInfo) data.getSerializableExtra("ticketInfo");
					if (ticketInfo != null) {
						int index = adapter.getItems().indexOf(ticketInfo);
						if (index >= 0) adapter.setItem(ticketInfo, index);
					}
				}
				break;
		}
	}
}
