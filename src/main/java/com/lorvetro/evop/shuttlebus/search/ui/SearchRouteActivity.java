/*
 * Searches bus routes by keyword and shows the results as a paged list that is refreshed from page
 * 1 or extended one page at a time. A pull-to-refresh, the search button or the keyboard's search
 * action resets the page to 1 and queries 10 results; load-more bumps the page and appends.
 * Tapping a bus-line result opens SelectRouteStationActivity; when that returns OK, its data is
 * passed back to this activity's caller and this screen closes. The pending request handle is
 * shared by the callbacks, the dialog dismiss listener and onDestroy, so a request can be
 * cancelled.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchResultInfo;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * 搜索线路
 * 
 */

public class SearchRouteActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText keywordEt;
	private ImageView searchBtn;

	private View cancelBtn;

	private TwinklingRefreshLayout refreshLayout;

	private ListView resultLv;

	private SearchResultAdapter resultAdapter;

	private LoadingDialog loadingDialog;

	/**
	 * Handle of the in-flight query; it is set when a query starts, cleared in both callbacks and
	 * cancelled on dialog dismiss or destroy.
	 */
	private ICancelable cancelable;

	private IShuttleBusManager busManager = BisManagerHandle.getInstance()
			.getShuttleBusManager();

	/**
	 * Both gestures share searchMoreRoute, and routePage decides whether the response replaces or
	 * appends to the list.
	 */
	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			routePage = 1;
			searchMoreRoute();
		}

		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			routePage++;
			searchMoreRoute();
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_route);

		keywordEt = (EditText) findViewById(R.id.keywordEt);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);

		cancelBtn = findViewById(R.id.cancelBtn);

		keywordEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Routes the keyboard action through onClick, so it behaves like tapping the
					// button. Returning false leaves the editor's default handling in place.
					searchBtn.performClick();
				}
				return false;
			}
		});

		loadingDialog = new LoadingDialog(this,
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (cancelable != null) {
							cancelable.cancel();
						}
					}
				});

		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
		TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this,
				refreshLayout);
		refreshLayout.setOnRefreshListener(listenerAdapter);

		resultLv = (ListView) findViewById(R.id.resultLv);
		resultLv.setOnItemClickListener(this);

		resultAdapter = new SearchResultAdapter(this);
		resultLv.setAdapter(resultAdapter);

		// When opened with a route, its name fills the keyword and page 1 is queried directly,
		// without starting the refresh header.
		RouteInfo routeInfo = (RouteInfo) getIntent().getSerializableExtra(
				"routeInfo");
		if (routeInfo != null) {
			keywordEt.setText(routeInfo.getRouteName());
			routePage = 1;
			searchMoreRoute();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == searchBtn) {
			// startRefresh fires listenerAdapter.onRefresh, which resets to page 1 and queries.
			refreshLayout.startRefresh();
		}
		if (v == cancelBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	class SearchResultAdapter extends AbsBaseAdapter<ISearchResultInfo> {

		public SearchResultAdapter(Context context) {
			super(context, null, R.layout.item_search_result);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd,
				ISearchResultInfo item) {

			TextView typeTv = (TextView) hd.getView(R.id.typeTv);
			View topLine = hd.getView(R.id.topLine);
			View resultLayout = hd.getView(R.id.resultLayout);
			ImageView typeIv = (ImageView) hd.getView(R.id.typeIv);
			TextView resultTv = (TextView) hd.getView(R.id.resultTv);

			View moreLayout = hd.getView(R.id.moreLayout);
			TextView moreTv = (TextView) hd.getView(R.id.moreTv);

			// Results form type groups: isTypeStart marks a group's first row and isTypeEnd marks
			// its trailing "more" row. The divider shows only before groups after the first, and
			// the type label only on row 0.
			topLine.setVisibility((item.isTypeStart() && position != 0) ? View.VISIBLE
					: View.GONE);

			typeTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

			resultLayout.setVisibility(item.isTypeEnd() ? View.GONE
					: View.VISIBLE);

			moreLayout.setVisibility(item.isTypeEnd() ? View.VISIBLE
					: View.GONE);

			ISearchResultInfo.SearchType searchType = item.getSearchType();
			typeTv.setText(searchType == null ? "" : searchType.getValue());

			// STATION and BUS_LINE get their icons; any other type clears the image with resource
			// 0.
			switch (searchType) {
			case STATION:
				typeIv.setImageResource(R.mipmap.ic_shuttle_search_station_blue);
				break;
			case BUS_LINE:
				typeIv.setImageResource(R.mipmap.ic_shuttle_search_busline_blue);
				break;
			default:
				typeIv.setImageResource(0);
				break;
			}

			resultTv.setText(item.getResultName());

			moreTv.setText("查看更多"
					+ (searchType == null ? "" : searchType.getValue()));

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ISearchResultInfo item = resultAdapter.getItem(position);

		ISearchResultInfo.SearchType searchType = item.getSearchType();

		// Only bus-line results open station selection. The item goes under the "routeInfo" key,
		// which the next activity reads back as a RouteInfo.
		if (searchType == ISearchResultInfo.SearchType.BUS_LINE) {
			Intent intent = new Intent(this, SelectRouteStationActivity.class);
			intent.putExtra("routeInfo", item);
			startActivityForResult(intent, 100);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 100 matches the one used in onItemClick. On OK, the station and route data
		// are forwarded to the caller; a cancelled selection leaves the search open.
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				setResult(resultCode, data);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 1-based number of the last requested page, 0 before any search. It is rolled back when a
	 * load-more fails or returns nothing.
	 */
	private int routePage = 0;

	private void searchMoreRoute() {
		String keyword = keywordEt.getText().toString().trim();

		// Pages hold 10 results each.
		cancelable = busManager.queryMoreLine(keyword, routePage, 10,
				new ICallback<IQueryMoreLineResponse>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(Exception exception) {
						cancelable = null;

						// Page 1 means a refresh, so the matching animation is stopped. A failed
						// load-more rolls back, e.g. page 3 fails, routePage becomes 2 and the
						// next load-more asks for 3 again.
						if (routePage == 1) {
							refreshLayout.finishRefreshing();
						} else {
							refreshLayout.finishLoadmore();
							routePage--;
						}

						T.showShort(getApplicationContext(),
								R.string.net_error);
					}

					@Override
					public void onSuccess(IQueryMoreLineResponse httpResponse) {
						cancelable = null;

						if (routePage == 1) {
							refreshLayout.finishRefreshing();

						} else {
							refreshLayout.finishLoadmore();
						}

						// Only state 1 yields a list; any other state shows the server's message.
						if (httpResponse.getState() == 1) {
							List<ISearchResultInfo> list = httpResponse
									.getRouteInfos();
							if (routePage == 1) {
								resultAdapter.setItems(list);
							} else {
								// An empty extra page keeps the list and decrements the page, so
								// the next load-more requests the same page again.
								if (list.isEmpty()) {
									T.showShort(
											getApplicationContext(), "没有更多路线了");
									if (routePage > 0) {
										routePage--;
									}
								}

								resultAdapter.addItems(list);
							}

						} else {
							T.showShort(getApplicationContext(),
									httpResponse.getMsg());
							// A rejected load-more also rolls the page back, never below 1.
							if (routePage > 1) {
								routePage--;
							}
						}
					}

				});

	}
}
