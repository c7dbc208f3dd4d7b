/*
 * Shows the stations of the route passed in as "routeInfo" and reloads them from the server for
 * the route's current direction. The user can flip the direction and reload. Tapping a station
 * returns that station and the route, with its following station recorded, to the caller as
 * RESULT_OK. refresh() renders whatever routeInfo currently holds, and searchRouteStation replaces
 * routeInfo with the server's copy before calling it.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IQuerySiteByLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 选择线路站点
 * 
 */

public class SelectRouteStationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleBarView titleBar;

	private View changeDirectionBtn;
	private TextView routeNameTv;
	private TextView startStationTv;

	private TwinklingRefreshLayout refreshLayout;

	private ListView resultLv;

	private StationAdapter resultAdapter;

	private LoadingDialog loadingDialog;

	private ICancelable cancelable;

	private IShuttleBusManager busManager = BisManagerHandle.getInstance()
			.getShuttleBusManager();

	/**
	 * Only refresh is handled, because load-more is disabled for this list.
	 */
	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			searchRouteStation();
		}

	};

	private RouteInfo routeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		routeInfo = (RouteInfo) getIntent().getSerializableExtra("routeInfo");
		if (routeInfo == null) {
			T.showShort(getApplicationContext(), "请先选择路线");
			// With no route, the activity closes before any layout or view is set up.
			finish();
		} else {
			setContentView(R.layout.activity_select_route_station);

			titleBar = (TitleBarView) findViewById(R.id.titleBar);
			titleBar.getTitleTv().setText("选择站点");

			routeNameTv = (TextView) findViewById(R.id.routeNameTv);
			startStationTv = (TextView) findViewById(R.id.startStationTv);
			changeDirectionBtn = findViewById(R.id.changeDirectionBtn);

			changeDirectionBtn.setOnClickListener(this);

			loadingDialog = new LoadingDialog(this,
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (cancelable != null) {
								cancelable.cancel();
							}
						}
					});

			refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
			TwinklingRefreshLayoutUtils
					.addSinaRefreshViewAndLoadingView(this, refreshLayout);
			// The station list arrives whole in one response, so only pull-to-refresh is enabled.
			refreshLayout.setEnableLoadmore(false);
			refreshLayout.setOnRefreshListener(listenerAdapter);

			resultLv = (ListView) findViewById(R.id.resultLv);
			resultLv.setOnItemClickListener(this);

			resultAdapter = new StationAdapter(this);
			resultLv.setAdapter(resultAdapter);

			// Shows the stations already carried by the passed route at once; startRefresh then
			// fetches the server's list for the current direction.
			refresh();

			refreshLayout.startRefresh();
		}

	}

	private void refresh() {
		if (routeInfo != null) {
			routeNameTv.setText(routeInfo.getRouteName());
			startStationTv
					.setText(Html.fromHtml(String
							.format("%s <font color='#16C939'>➞</font> %s",
									routeInfo.getStartStationName(),
									routeInfo.getEndStationName())));

			resultAdapter.setItems(routeInfo.getStationInfos());
		} else {
			routeNameTv.setText("");
			startStationTv.setText("");
			resultAdapter.clear();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == changeDirectionBtn) {
			// Direction toggles between 1 and 2; any value other than 1 becomes 1, so 2→1 and 0→1.
			if (routeInfo.getDirection() == 1) {
				routeInfo.setDirection(2);
			} else {
				routeInfo.setDirection(1);
			}
			refreshLayout.startRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	class StationAdapter extends AbsBaseAdapter<StationInfo> {

		public StationAdapter(Context context) {
			super(context, null, R.layout.item_select_route_station);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd,
				StationInfo item) {

			TextView stationNameTv = (TextView) hd.getView(R.id.stationNameTv);

			stationNameTv.setText(item.getStationName());

			// The first station gets orange, the last red, and the rest gray. A single-row list is
			// orange because position 0 is checked first.
			if (position == 0) {
				stationNameTv
						.setTextColor(0xFFFFB560);
			} else if (position == getCount() - 1) {
				stationNameTv.setTextColor(0xFFFF787A);
			} else {
				stationNameTv.setTextColor(0xFF606060);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StationInfo stationInfo = resultAdapter.getItem(position);

		// The next station is recorded for every station but the last. Tapping the last row leaves
		// nearNextStation as it was.
		if (position < resultAdapter.getCount() - 1) {
			routeInfo.setNearNextStation(resultAdapter.getItem(position + 1));
		}

		// SearchRouteActivity forwards this intent unchanged to its own caller.
		Intent data = new Intent();
		data.putExtra("stationInfo", stationInfo);
		data.putExtra("routeInfo", routeInfo);

		setResult(Activity.RESULT_OK, data);

		finish();

	}

	private void searchRouteStation() {
		// Queries by route id and the current direction; the handle is kept so dismiss or destroy
		// can cancel it.
		cancelable = busManager.querySiteByLine(routeInfo.getRouteId(),
				routeInfo.getDirection(),
				new ICallback<IQuerySiteByLineResponse>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Exception exception) {
						cancelable = null;
						refreshLayout.finishRefreshing();
						T.showShort(getApplicationContext(),
								R.string.net_error);
					}

					@Override
					public void onSuccess(IQuerySiteByLineResponse httpResponse) {
						cancelable = null;
						refreshLayout.finishRefreshing();

						if (httpResponse.getState() == 1) {
							// The server's route replaces the local one, but the chosen direction
							// is saved first and reapplied, so a toggle survives the reload.
							int dir = routeInfo.getDirection();
							routeInfo = httpResponse.getRouteInfo();
							routeInfo.setDirection(dir);
							refresh();
						} else {
							T.showShort(getApplicationContext(),
									httpResponse.getMsg());
						}
					}
				});
	}
}
