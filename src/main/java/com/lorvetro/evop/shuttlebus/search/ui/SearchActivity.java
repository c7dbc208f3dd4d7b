/*
 * Searches shuttle bus lines and stations by a typed keyword and lists the results, letting the
 * user open a line, open a station, return a chosen station to the caller, or page in more rows of
 * one type. The keyboard search action and the search button both start the pull-to-refresh
 * layout, whose listener resets both page counters and calls search, which replaces the whole
 * list. Tapping a group's end row raises that type's page counter and calls searchMoreRoute or
 * searchMoreStation, whose results the adapter inserts just above that end row. One request handle
 * is kept in cancelable; it is cancelled when the loading dialog is dismissed or the activity is
 * destroyed, and each callback clears it on completion.
 */
package com.lorvetro.evop.shuttlebus.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lorvetro.evop.framework.shuttlebus.IQueryLineAndSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchResultInfo;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusRouteDetailActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class SearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Taken from the singleton handle when the activity is constructed; all three queries in this
     * class go through it.
     */
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private EditText keywordEt;
    private ImageView searchBtn;
    private View cancelBtn;
    private ListView resultLv;
    private SearchResultAdapter resultAdapter;
    /**
     * Handle of the latest request; each new query overwrites it, so only the most recent one can
     * be cancelled, and it is null when nothing is pending.
     */
    private ICancelable cancelable;
    /**
     * Dismissing this dialog, by the code or by the user, cancels any pending request through the
     * listener set in onCreate.
     */
    private LoadingDialog loadingDialog;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Resets both counters so a later "more" tap asks for page 1 of the fresh results; passes
     * false so the refresh header, not the dialog, shows progress and the callbacks close it with
     * finishRefreshing.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            routePage = 0;
            stationPage = 0;
            search(false);
        }
    };

    /**
     * Index of the last extra page loaded per type; 0 means only the initial search results are
     * shown. Callbacks roll a counter back on failure and never let it drop below 0.
     */
    private int routePage = 0;
    private int stationPage = 0;
    /**
     * Read from the "isSelectTarget" extra; when true, a tapped station is handed back with
     * setResult instead of opening the route search screen.
     */
    private boolean isSelectTarget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        isSelectTarget = getIntent().getBooleanExtra("isSelectTarget", false);
        keywordEt = (EditText) findViewById(R.id.keywordEt);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        cancelBtn = findViewById(R.id.cancelBtn);

        keywordEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Routes the keyboard search action through performClick so both triggers share
                // onClick; returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBtn.performClick();
                }
                return false;
            }
        });
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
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
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // Bottom load-more is off because paging happens by tapping a group's end row.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        resultLv = (ListView) findViewById(R.id.resultLv);
        // Shown whenever the adapter is empty, e.g. before the first search or after one that
        // found nothing.
        resultLv.setEmptyView(findViewById(R.id.emptyLayout));
        resultLv.setOnItemClickListener(this);
        resultAdapter = new SearchResultAdapter(this);
        resultLv.setAdapter(resultAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            // Starts the refresh rather than calling search directly, so the header animation runs
            // and the listener's search(false) can close it with finishRefreshing.
            refreshLayout.startRefresh();
        }
        if (v == cancelBtn) {
            finish();
        }
    }

    /**
     * showLoadingDialog chooses which progress indicator is opened and closed; the only caller in
     * this class passes false.
     */
    private void search(final boolean showLoadingDialog) {
        String keyword = keywordEt.getText().toString().trim();
        cancelable = busManager.queryLineAndSite(keyword, new ICallback<IQueryLineAndSiteResponse>() {
            @Override
            public void onStart() {
                if (showLoadingDialog) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Cleared before dismissing, so the dialog's dismiss listener finds no handle and
                // does not cancel a request that has already finished.
                cancelable = null;
                if (showLoadingDialog) {
                    loadingDialog.dismiss();
                } else {
                    refreshLayout.finishRefreshing();
                }
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryLineAndSiteResponse httpResponse) {
                cancelable = null;
                if (showLoadingDialog) {
                    loadingDialog.dismiss();
                } else {
                    refreshLayout.finishRefreshing();
                }
                // State 1 counts as success; any other state shows the server's message and leaves
                // the list untouched.
                if (httpResponse.getState() == 1) {
                    List<ISearchResultInfo> list = httpResponse.getSearchResults();
                    if (list.isEmpty()) {
                        T.showShort(getApplicationContext(), "找不到您要的路线或站点");
                    }
                    // Replaces the whole list, even with an empty one, so earlier results do not
                    // linger.
                    resultAdapter.setItems(httpResponse.getSearchResults());
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request still in flight, if any, when the screen is torn down.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ISearchResultInfo item = resultAdapter.getItem(position);
        // End rows are the "more" rows of a group. The page is raised before the request, e.g.
        // stationPage 0 becomes 1 and page 1 is requested; on failure the callback sets it back to
        // 0.
        if (item.isTypeEnd()) {
            ISearchResultInfo.SearchType searchType = item.getSearchType();
            if (searchType == ISearchResultInfo.SearchType.STATION) {
                stationPage += 1;
                searchMoreStation();
            } else if (searchType == ISearchResultInfo.SearchType.BUS_LINE) {
                routePage += 1;
                searchMoreRoute();
            }
        } else {
            ISearchResultInfo.SearchType searchType = item.getSearchType();
            if (searchType == ISearchResultInfo.SearchType.STATION) {
                if (isSelectTarget) {
                    Intent data = new Intent();
                    // Passing the result object as an extra requires ISearchResultInfo to be
                    // Parcelable or Serializable, because putExtra only accepts such object types.
                    data.putExtra("targetStation", item);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    Intent intent = new Intent(this, SearchDirectRouteActivity.class);
                    intent.putExtra("stationInfo", item);
                    startActivity(intent);
                }
            } else if (searchType == ISearchResultInfo.SearchType.BUS_LINE) {
                Intent intent = new Intent(this, ShuttleBusRouteDetailActivity.class);
                intent.putExtra("routeInfo", item);
                startActivity(intent);
            }
        }
    }

    private void searchMoreRoute() {
        String keyword = keywordEt.getText().toString().trim();
        // Requests pages of 10 lines for the same trimmed keyword that the initial search used.
        cancelable = busManager.queryMoreLine(keyword, routePage, 10, new ICallback<IQueryMoreLineResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                // Rolls back the page raised in onItemClick so the next tap retries the same page;
                // the guard keeps it at or above 0.
                if (routePage > 0) {
                    routePage -= 1;
                }
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryMoreLineResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    List<ISearchResultInfo> list = httpResponse.getRouteInfos();
                    // An empty page means nothing more exists; rolling back makes the next tap ask
                    // for that page again. E.g. routePage 2 comes back empty, becomes 1, and the
                    // next tap requests 2 again.
                    if (list.isEmpty()) {
                        T.showShort(getApplicationContext(), "没有更多路线了");
                        if (routePage > 0) {
                            routePage -= 1;
                        }
                    }
                    // Called even with an empty list, in which case it only notifies the list.
                    resultAdapter.addMoreRoute(list);
                } else {
                    if (routePage > 0) {
                        routePage -= 1;
                    }
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    private void searchMoreStation() {
        String keyword = keywordEt.getText().toString().trim();
        // Mirrors searchMoreRoute for stations, with its own counter stationPage and the same page
        // size of 10.
        cancelable = busManager.queryMoreSite(keyword, stationPage, 10, new ICallback<IQueryMoreSiteResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                if (stationPage > 0) {
                    stationPage -= 1;
                }
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryMoreSiteResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    List<ISearchResultInfo> list = httpResponse.getStationInfos();
                    // Same rollback as for routes: an empty page sends the counter back one step
                    // so a later tap retries it.
                    if (list.isEmpty()) {
                        T.showShort(getApplicationContext(), "没有更多站点了");
                        if (stationPage > 0) {
                            stationPage -= 1;
                        }
                    }
                    resultAdapter.addMoreStation(list);
                } else {
                    if (stationPage > 0) {
                        stationPage -= 1;
                    }
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Items form one flat list in which each type group begins with a row flagged typeStart and
     * ends with a "more" row flagged typeEnd; binding records where the end rows sit so paged
     * results can be inserted above them.
     */
    class SearchResultAdapter extends AbsBaseAdapter<ISearchResultInfo> {
        /**
         * Positions of the route and station end rows, updated only when binding draws those rows.
         */
        private int routeLastPosition;
        private int stationLastPosition;

        public SearchResultAdapter(Context context) {
            super(context, null, R.layout.item_search_result);
        }

        @Override
        public void binding(int position, View contentView, IViewHolder hd,
                            ISearchResultInfo item) {
            TextView typeTv = (TextView) hd.getView(R.id.typeTv);
            View topLine = hd.getView(R.id.topLine);

            View resultLayout = hd.getView(R.id.resultLayout);
            ImageView typeIv = (ImageView) hd.getView(R.id.typeIv);
            TextView resultTv = (TextView) hd.getView(R.id.resultTv);

            View moreLayout = hd.getView(R.id.moreLayout);
            TextView moreTv = (TextView) hd.getView(R.id.moreTv);
            // The divider marks a new group, except for the group at the top of the list.
            topLine.setVisibility(item.isTypeStart() && position != 0 ? View.VISIBLE : View.GONE);
            typeTv.setVisibility(item.isTypeStart() ? View.VISIBLE : View.GONE);
            // An end row shows only the "more" layout; every other row shows the result layout.
            resultLayout.setVisibility(!item.isTypeEnd() ? View.VISIBLE : View.GONE);
            moreLayout.setVisibility(item.isTypeEnd() ? View.VISIBLE : View.GONE);
            ISearchResultInfo.SearchType searchType = item.getSearchType();
            typeTv.setText(searchType == null ? "" : searchType.getValue());
            if (searchType == null) {
                // Resource id 0 clears any icon left over from a recycled row.
                typeIv.setImageResource(0);
            } else {
                switch (searchType) {
                    case STATION:
                        typeIv.setImageResource(R.mipmap.ic_shuttle_search_station_blue);
                        if (item.isTypeEnd()) {
                            stationLastPosition = position;
                        }
                        break;
                    case BUS_LINE:
                        typeIv.setImageResource(R.mipmap.ic_shuttle_search_busline_blue);
                        if (item.isTypeEnd()) {
                            routeLastPosition = position;
                        }
                        break;
                    default:
                        typeIv.setImageResource(0);
                        break;
                }
            }
            resultTv.setText(item.getResultName());
            moreTv.setText("查看更多" + (searchType == null ? "" : searchType.getValue()));
        }

        public void addMoreRoute(List<ISearchResultInfo> list) {
            for (ISearchResultInfo info : list) {
                // The contains check skips rows already present, by equals. Each new row goes in
                // at the end row's index, which then advances, keeping order: with the end row at
                // 5, adding A and B puts A at 5, B at 6 and the end row at 7.
                if (!getItems().contains(info)) {
                    getItems().add(routeLastPosition++, info);
                }
            }
            // Refreshes the list once after the whole batch instead of once per row.
            notifyDataSetChanged();
        }

        public void addMoreStation(List<ISearchResultInfo> list) {
            for (ISearchResultInfo info : list) {
                // Same insertion as addMoreRoute, but placed above the station group's end row.
                if (!getItems().contains(info)) {
                    getItems().add(stationLastPosition++, info);
                }
            }
            notifyDataSetChanged();
        }
    }
}
