/*
 * Shows a paged list of rentable cars for one rental type and one car type, both read from the
 * fragment arguments. Pull-to-refresh loads page 1 and replaces the adapter's items; load-more
 * asks for the next page of 10 and appends the results. The shared page counter is advanced before
 * each request and stepped back on failure, on an empty page or on an error state, so the next
 * load-more asks for the same page again. The view starts a refresh when created and again when
 * shown with an empty list, and destroying the fragment cancels any request still pending.
 */
package com.lorvetro.evop.rentcar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarRentalInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.rentcar.adapter.RentCarAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class RentCarListFragment extends BaseFragment {
    private ICancelable cancelable;
    private View view;
    private TwinklingRefreshLayout refreshLayout;
    private ListView carLv;
    private RentCarAdapter rentCarAdapter;

    private int rentalType;    //传入值的含义，1：长租
    private int carType;
    /**
     * Number of the last page requested, starting at 1; the callbacks read it to tell a refresh
     * from a load-more.
     */
    private int page;

    private IRentCarManager rentCarManager = BisManagerHandle.getInstance().getRentCarManager();

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getRentCarList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Advanced before the request; the callbacks undo it if nothing is added.
            page++;
            getRentCarList();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        rentalType = bundle.getInt("rentalType");
        carType = bundle.getInt("carType");

        view = inflater.inflate(R.layout.fragment_rent_car_list, null);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        carLv = (ListView) view.findViewById(R.id.carLv);
        carLv.setEmptyView(view.findViewById(R.id.emptyTv));
        rentCarAdapter = new RentCarAdapter(getContext());

        rentCarAdapter.setCarmodelId(carType);
        rentCarAdapter.setRentTypeId(rentalType);
        carLv.setAdapter(rentCarAdapter);

        // Starts the pull-to-refresh, which runs onRefresh and loads page 1.
        refreshLayout.startRefresh();

        return view;
    }

    private void getRentCarList() {
        // Pages hold 10 items; the handle is kept so onDestroy can cancel a request that is still
        // running.
        cancelable = rentCarManager.getCarRentalList(page, 10, rentalType, carType, new ICallback<ICarRentalResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getActivity(), R.string.net_error);
                // The page number decides which indicator to stop. A failed load-more steps back,
                // e.g. page 3 fails and page becomes 2, so the next load-more asks for 3 again.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
                cancelable = null;
            }

            @Override
            public void onSuccess(ICarRentalResponse httpResponse) {
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }

                if (httpResponse.getState() == 1) {
                    // For car type 4 the list is cleared whatever comes back, so that tab always
                    // shows the empty view.
                    if (carType == 4) {
                        rentCarAdapter.clear();
                    } else {
                        List<CarRentalInfo> carRentalInfos = httpResponse.getCarRentalInfoList();
                        if (page == 1) {
                            rentCarAdapter.setItems(carRentalInfos);
                        } else {
                            // An empty extra page steps back to the last page that had data and
                            // shows a no-more-data message; appending the empty list changes
                            // nothing.
                            if (carRentalInfos.isEmpty()) {
                                page--;
                                T.showShort(getContext(), "没有更多数据了");
                            }
                            rentCarAdapter.addItems(carRentalInfos);
                        }
                    }
                } else {
                    // On a non-success state only a load-more rolls back, because page 1 has no
                    // earlier page.
                    if (page > 1) {
                        page--;
                    }
                    T.showShort(getContext(), httpResponse.getMsg());
                }
                cancelable = null;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Shown again with no items, e.g. after an earlier failure, so it refreshes; lists that
        // hold data keep it across switches.
        if (!hidden && rentCarAdapter.isEmpty()) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both callbacks set the handle to null, so only a request still in flight is cancelled
        // here.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
