/*
 * Bottom dialog listing the shuttle routes that pass the station given in the "stationInfo"
 * argument, with the "distance" argument shown as a label. Routes are fetched 10 per page. Page 1
 * is fetched when the dialog resumes, every 10 seconds after that, on pull-to-refresh and via the
 * refresh button; later pages come from load-more. The cancelable field marks a query in flight
 * and is cleared by both callbacks. The page field is shared by every trigger and is stepped back
 * when a later page fails or comes back empty. Tapping a route opens its detail screen with this
 * station appended.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineBySiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.adapter.LineBySiteAdapter;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LineBySiteDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TwinklingRefreshLayout refreshLayout;
	private ListView lv;
	private ICancelable cancelable;
	private StationInfo stationInfo;
	private LineBySiteAdapter adapter;
	private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
	private TextView stationNameTv;
	private TextView distanceTv;
	/**
	 * Whole metres, truncated from the float argument.
	 */
	private int distance;
	private View refreshBtn;
	private LoadingDialog loadingDialog;
	/**
	 * 1-based page of the latest query. Load-more raises it before querying, and the callbacks
	 * lower it again when that page yields nothing new.
	 */
	private int page = 1;

	private Timer timer;

	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			page = 1;
			queryLineBySite(stationInfo);
		}

		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			// The page is raised before querying so the callback can tell load-more from refresh
			// by page > 1.
			page += 1;
			queryLineBySite(stationInfo);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomFragmentDialogStyle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Timer is made on each resume and cancelled in onPause. The first query runs at
		// once, then every 10000 ms, always from page 1, on the UI thread; like the refresh
		// button, a tick starts none while a query is in flight.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				lv.post(new Runnable() {
					@Override
					public void run() {
						if (cancelable == null) {
							page = 1;
							queryLineBySite(stationInfo);
						}
					}
				});
			}
		}, 0, 10000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes(); //获取dialog当前的参数值
		// The dialog spans the full screen width and 70% of its height, pinned to the bottom. On a
		// screen 1920 pixels high that is 1344 pixels.
		layoutParams.width = dm.widthPixels;
		layoutParams.height = (int) (dm.heightPixels * 0.7);
		layoutParams.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A missing "distance" argument reads as 0 and is shown as 0m.
		stationInfo = (StationInfo) getArguments().getSerializable("stationInfo");
		distance = (int) getArguments().getFloat("distance");
		View view = inflater.inflate(R.layout.fragment_line_by_site, container);
		stationNameTv = (TextView) view.findViewById(R.id.stationNameTv);
		distanceTv = (TextView) view.findViewById(R.id.distanceTv);
		refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
		TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
		refreshLayout.setOnRefreshListener(listenerAdapter);
		refreshBtn = view.findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(this);
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		lv.setEmptyView(view.findViewById(R.id.emptyTv));
		adapter = new LineBySiteAdapter(getContext());
		lv.setAdapter(adapter);
		// Dismissing the loading dialog cancels the query in flight, if there is one.
		loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cancelable != null) {
					cancelable.cancel();
				}
			}
		});
		// Only fills the station name and distance labels. The first route query comes from the
		// timer started in onResume.
		refresh();
		return view;
	}

	private void refresh() {
		if (stationInfo != null) {
			stationNameTv.setText(stationInfo.getStationName());
			// Below 1000 m the whole metres are shown. From 1000 m up the value is shown in
			// kilometres with at most two decimals, in the default locale's number format, so 1234
			// becomes 1.23km and 2000 becomes 2km.
			if (distance < 1000) {
				distanceTv.setText(distance + "m");
			} else {
				DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
				format.setMaximumFractionDigits(2);
				distanceTv.setText(format.format((double) distance / 1000) + "km");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a query still in flight when the fragment goes away.
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	private void queryLineBySite(StationInfo info) {
		// Asks for the current page with a page size of 10 and keeps the handle in cancelable,
		// which the timer tick and the refresh button test before starting another query. info
		// must be non-null, since its id is read here.
		cancelable = busManager.queryLineBySite(info.getId(), page, 10, new ICallback<IQueryLineBySiteResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(Exception e) {
				cancelable = null;
				// A failed later page is rolled back, so the next load-more asks for the same page
				// again.
				if (page > 1) {
					refreshLayout.finishLoadmore();
					page--;
				} else {
					refreshLayout.finishRefreshing();
				}
			}

			@Override
			public void onSuccess(IQueryLineBySiteResponse httpResponse) {
				cancelable = null;
				if (page > 1) {
					refreshLayout.finishLoadmore();
				} else {
					refreshLayout.finishRefreshing();
				}
				// State 1 marks success. Page 1 replaces the list and later pages append to it.
				if (httpResponse.getState() == 1) {
					List<RouteInfo> list = httpResponse.getRouteInfos();
					if (page == 1) {
						adapter.setItems(list);
					} else {
						adapter.addItems(list);
						// An empty later page marks the end: the page is stepped back so a further
						// load-more repeats it, and a "no more routes" toast is shown.
						if (list.isEmpty()) {
							page--;
							T.showShort(getContext(), "没有更多路线了");
						}
					}
				} else {
					// Any other state leaves the list unchanged and undoes a load-more step.
					if (page > 1) {
						page--;
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RouteInfo routeInfo = adapter.getItem(position);
		Intent intent = new Intent(getContext(), ShuttleBusRouteDetailActivity.class);
		// The tapped route's station list gets this station, flagged as the near site, before the
		// route is passed to the detail screen as the "routeInfo" extra.
		stationInfo.setNearSite(true);
		routeInfo.getStationInfos().add(stationInfo);
		intent.putExtra("routeInfo", routeInfo);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (refreshBtn == v) {
			// The button always animates, but a refresh starts only when no query is in flight.
			v.startAnimation(AnimUtils.getAnimation(getContext(), R.anim.modal_in));
			if (cancelable == null) {
				refreshLayout.startRefresh();
			}
		}
	}
}
