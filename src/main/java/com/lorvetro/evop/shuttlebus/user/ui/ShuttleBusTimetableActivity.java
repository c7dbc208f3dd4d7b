/*
 * Shows the timetable of one route passed in the launching intent as "routeInfo". The screen has a
 * header with the first and last stations and the first and last departure times, and a grid of
 * planned times grouped under headers by their interval value. The header is filled synchronously
 * from the intent data. The grid is filled by a pull-to-refresh that queries planned times for the
 * route id and direction; load-more is off, so each refresh replaces the whole grid. If no route
 * was passed, the activity shows a toast and closes at once.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IQueryBusPlanTimeResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.PlanTimeInfo;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.ui.view.stickygridheaders.StickyGridHeadersGridView;
import com.lorvetro.evop.ui.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class ShuttleBusTimetableActivity extends BaseActivity {

	private TitleBarView titleBar;

	private TextView startStationTv;

	private TextView busTimeTv;

	private TwinklingRefreshLayout refreshLayout;

	private StickyGridHeadersGridView gridView;

	/**
	 * Set once in onCreate from the intent and read by both the query and refresh(). It is
	 * non-null whenever onCreate gets past its null check.
	 */
	private RouteInfo routeInfo;

	private TimeAdapter adapter;

	private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

	/**
	 * This holds the pending plan-time query so onDestroy can cancel it. The callbacks set it back
	 * to null.
	 */
	private ICancelable cancelable;

	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

		@Override
		public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
			// Queries by the route id and direction. Both callbacks stop the refresh header and
			// clear cancelable, whatever the outcome.
			cancelable = busManager.queryBusPlanTime(routeInfo.getRouteId(), routeInfo.getDirection(), new ICallback<IQueryBusPlanTimeResponse>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(Exception e) {
					cancelable = null;
					T.showShort(getApplication(), R.string.net_error);
					refreshLayout.finishRefreshing();
				}

				@Override
				public void onSuccess(IQueryBusPlanTimeResponse httpResponse) {
					cancelable = null;
					refreshLayout.finishRefreshing();
					// Only state 1 is treated as success, and the returned list replaces the grid
					// contents.
					if (httpResponse.getState() == 1) {
						adapter.setItems(httpResponse.getPlanTimeInfos());
					} else {
						T.showShort(getApplication(), httpResponse.getMsg());
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routeInfo = (RouteInfo) getIntent().getSerializableExtra("routeInfo");

		// Without a route there is nothing to query or show, so the activity exits before
		// setContentView. The return keeps the view setup below from running.
		if(routeInfo == null){
			T.showShort(getApplicationContext(),"路线信息不能为空");
			finish();
			return;
		}

		setContentView(R.layout.activity_shuttle_bus_timetable);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		// The title is cleared here and set to the route name once refresh() runs at the end of
		// onCreate.
		titleBar.getTitleTv().setText("");

		startStationTv = (TextView) findViewById(R.id.startStationTv);

		busTimeTv = (TextView) findViewById(R.id.busTimeTv);

		refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
		TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this,refreshLayout);
		// Load-more is off because the query takes no page argument.
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setOnRefreshListener(listenerAdapter);

		gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView);
		gridView.setEmptyView(findViewById(R.id.emptyTv));
		// Headers scroll with the grid instead of staying pinned at the top.
		gridView.setAreHeadersSticky(false);
		adapter = new TimeAdapter(this);
		gridView.setAdapter(adapter);
		// startRefresh runs the network query, while refresh() fills the route header from the
		// intent right away, so the header appears before the grid loads.
		refreshLayout.startRefresh();
		refresh();
	}

	private void refresh() {
		if (routeInfo != null) {
			List<StationInfo> stationInfos = routeInfo.getStationInfos();
			String startStation = "", endStation = "";
			// With no stations, both names stay empty and the line shows only the arrow. With one
			// station, the start and end show the same name.
			if (routeInfo.getStationInfos().size() > 0) {
				startStation = stationInfos.get(0).getStationName();
				endStation = stationInfos.get(stationInfos.size() - 1).getStationName();
			}
			// For example, stations A through D render as "A ➞ D" with the arrow in green.
			startStationTv.setText(Html.fromHtml(String.format("%s <font color='#16C939'>➞</font> %s", startStation, endStation)));
			// The first and last times are both formatted as HH:mm; the plan times in the grid are
			// shown as given.
			busTimeTv.setText(Html.fromHtml(String.format("<strong>发车时间：</strong>首%s - 末%s",
					TimeUtils.format(routeInfo.getFirstTime(),"HH:mm"), TimeUtils.format(routeInfo.getLastTime(),"HH:mm"))));
			titleBar.getTitleTv().setText(routeInfo.getRouteName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelable != null) cancelable.cancel();
	}

	/**
	 * Adapts planned times to the sticky-header grid. Each item's interval value is its header id,
	 * so adjacent items that share an interval fall under one header.
	 */
	class TimeAdapter extends AbsBaseAdapter<PlanTimeInfo> implements StickyGridHeadersSimpleAdapter {

		private LayoutInflater mInflater;

		public TimeAdapter(Context context) {
			// The adapter starts with no list; the items come later from setItems in the refresh
			// callback.
			super(context, null, R.layout.item_timetable);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public long getHeaderId(int position) {
			PlanTimeInfo timeInfo = getItem(position);
			return timeInfo.getInterval();
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder vh;
			// A recycled header already carries its holder in the tag, so the lookups are done
			// only when a header is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_timetable_header, parent, false);
				vh = new HeaderViewHolder();
				vh.timeFrameTv = (TextView) convertView.findViewById(R.id.timeFrameTv);
				vh.descTv = (TextView) convertView.findViewById(R.id.descTv);
				convertView.setTag(vh);
			} else {
				vh = (HeaderViewHolder) convertView.getTag();
			}

			PlanTimeInfo planTimeInfo = getItem(position);

			String timeFrame = "";

			// Intervals 1 to 4 map to fixed time ranges. Intervals 1 and 3 also show a peak label,
			// and 2 and 4 hide it, because a recycled header may still show the label from an
			// earlier binding. Any other value leaves the range text empty and does not change the
			// label's visibility.
			switch (planTimeInfo.getInterval()) {
				case 1:
					timeFrame = "06:00 - 10:00";
					vh.descTv.setText("早高峰");
					vh.descTv.setVisibility(View.VISIBLE);
					break;
				case 2:
					timeFrame = "10:00 - 16:00";
					vh.descTv.setVisibility(View.GONE);
					break;
				case 3:
					timeFrame = "16:00 - 20:00";
					vh.descTv.setText("晚高峰");
					vh.descTv.setVisibility(View.VISIBLE);
					break;
				case 4:
					timeFrame = "20:00以后";
					vh.descTv.setVisibility(View.GONE);
					break;
			}

			vh.timeFrameTv.setText(timeFrame);

			return convertView;
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd, PlanTimeInfo item) {
			// Each cell shows only the plan's time string, unformatted.
			TextView timeTv = (TextView) hd.getView(R.id.timeTv);
			timeTv.setText(item.getTime());
		}

		class HeaderViewHolder {
			public TextView timeFrameTv;
			public TextView descTv;
		}
	}
}
