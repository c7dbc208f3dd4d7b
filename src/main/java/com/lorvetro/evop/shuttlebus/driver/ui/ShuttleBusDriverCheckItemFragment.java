/*
 * Shows a driver's pre-departure vehicle check list, either as a new editable form or as a
 * read-only view of an earlier check passed in the "driverCheckInfo" argument. onCreateView reads
 * that argument to pick the mode, sets up the remark and location footer, and starts a refresh.
 * The refresh listener then loads either the blank check items or the stored details through the
 * shuttle bus manager, and the first successful load attaches the footer and adapter to the list.
 * In edit mode, getCheckData needs a chosen location, which checkSubmit verifies, so a host should
 * call checkSubmit first. hasAbnormal and getAbnormalStr scan the same adapter items, and a
 * request still pending is cancelled in onDestroy.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckItemInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckItemResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.driver.adapter.DriverCheckItemAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 司机出车检查
 */
public class ShuttleBusDriverCheckItemFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pulling down reruns the load for the current mode; load-more is switched off in
     * onCreateView.
     */
    private TwinklingRefreshLayout refreshLayout;
    private ListView checkItemLv;
    private DriverCheckItemAdapter itemAdapter;
    private IShuttleBusManager busManager;
    /**
     * Handle of the request in flight; both callbacks clear it, so onDestroy only cancels a
     * request that has not answered yet.
     */
    private ICancelable cancelable;
    /**
     * Footer holding the location and remark fields; it is inflated without a parent because the
     * ListView adopts it later as a footer.
     */
    private View remarkView;
    private EditText remarkEt;
    private TextView addressEt;
    private TextView locationBtn;
    private TextView remarkTimeTv;
    /**
     * Null means a new, editable check and non-null means viewing an existing one; getCheckData
     * also fills it in, so a refresh after that call takes the details path.
     */
    private DriverCheckInfo driverCheckInfo;

    /**
     * Set by auto-location or by the picker; while it is null, checkSubmit refuses to submit.
     */
    private LocationInfo locationInfo;
    private IMapManager mapManager;

    /**
     * Chooses what to load from the mode: check items for a new check, stored details for an
     * existing one.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout layout) {
            if (driverCheckInfo == null) { //新增检查
                driverQueryCheckItem();
            } else { //查看检查详情
                driverQueryCheckDetails();
            }
        }
    };


    public ShuttleBusDriverCheckItemFragment() {
        busManager = BisManagerHandle.getInstance().getShuttleBusManager();
        mapManager = BisManagerHandle.getInstance().getMapManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before any view is configured, since every branch below depends on driverCheckInfo.
        Bundle bundle = getArguments();
        if (bundle != null) {
            driverCheckInfo = (DriverCheckInfo) bundle.getSerializable("driverCheckInfo");
        }

        View view = inflater.inflate(R.layout.fragment_driver_check_item, container, false);
        remarkView = inflater.inflate(R.layout.view_driver_check_remark, null);

        // 底部位置信息
        addressEt = (TextView) remarkView.findViewById(R.id.addressEt);
        locationBtn = (TextView) remarkView.findViewById(R.id.locationBtn);
        locationBtn.setOnClickListener(this);

        // 备注区域
        remarkTimeTv = (TextView) remarkView.findViewById(R.id.remarkTimeTv);
        remarkEt = (EditText) remarkView

                .findViewById(R.id.remarkEt);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshListener(listenerAdapter);
        checkItemLv = (ListView) view.findViewById(R.id.checkItemLv);
        // Items can be marked only in new mode; in view mode, tapping an item opens a read-only
        // dialog instead.
        itemAdapter = new DriverCheckItemAdapter(getContext(), getFragmentManager());
        itemAdapter.setEditable(driverCheckInfo == null);
        // Edit mode frames both fields with 6dp padding, gives the remark five lines, stamps the
        // current time as "yyyy-MM-dd HH:mm", and keeps the location button disabled until the
        // first location result arrives.
        if (driverCheckInfo == null) { // 编辑
            int padding = ScreenUtils.dip2px(getContext(), 6.0F);
            remarkEt.setPadding(padding, padding, padding, padding);
            remarkEt.setBackgroundResource(R.drawable.dialog_edittext_bg_sltr);
            remarkEt.setMinLines(5);
            remarkTimeTv.setText(DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));

            addressEt.setPadding(padding, padding, padding, padding);
            addressEt.setBackgroundResource(R.drawable.dialog_edittext_bg_sltr);
            addressEt.setHint("请输入检查地点");

            locationBtn.setVisibility(View.VISIBLE);
            locationBtn.setText("正在定位…");
            locationBtn.setEnabled(false);
            // When the auto-location result arrives, it fills the address and re-enables the
            // button so another place can be picked; a null result leaves the address empty but
            // still enables the button.
            mapManager.mapLocation(getActivity(), new IMapManager.LocationCallback() {
                @Override
                public void onLocationResult(LocationInfo locationInfo) {
                    setLocationInfo(locationInfo);
                    locationBtn.setText("选择其他位置");
                    locationBtn.setEnabled(true);
                }
            });
        } else { //查看
            // View mode makes the fields flat, fills remark and location from the passed check,
            // clears the time, hides the location button and registers item clicks.
            remarkEt.setPadding(0, 0, 0, 0);
            remarkEt.setBackgroundColor(Color.TRANSPARENT);
            remarkEt.setText(driverCheckInfo.getRemark());
            remarkEt.setMinLines(1);
            remarkTimeTv.setText("");

            addressEt.setPadding(0, 0, 0, 0);
            addressEt.setBackgroundColor(Color.TRANSPARENT);
            addressEt.setText(driverCheckInfo.getCheckLocation());
            addressEt.setHint("");
            locationBtn.setVisibility(View.GONE);
            checkItemLv.setOnItemClickListener(this);
        }
        // Both fields accept input only in edit mode.
        remarkEt.setEnabled(driverCheckInfo == null);
        addressEt.setEnabled(driverCheckInfo == null);
        // Triggers onRefresh, which performs the initial load.
        refreshLayout.startRefresh();
        return view;
    }

    /**
     * A null result is still stored, but the address text is replaced only for a non-null result,
     * so earlier text stays on screen.
     */
    private void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        if (locationInfo != null) {
            this.addressEt.setText(locationInfo.getAddress());
        }
    }

    /**
     * Fetches the blank check items; a state of 1 means success, and any other state shows the
     * server's message.
     */
    private void driverQueryCheckItem() {
        cancelable = busManager.driverQueryCheckItem(new ICallback<IDriverQueryCheckItemResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                refreshLayout.finishRefreshing();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDriverQueryCheckItemResponse httpResponse) {
                cancelable = null;
                refreshLayout.finishRefreshing();
                if (httpResponse.getState() == 1) {
                    itemAdapter.setItems(httpResponse.getDriverCheckItemInfos());
                    // Runs only on the first successful load, so the footer and adapter are
                    // attached once and later refreshes just replace the items; on older Android
                    // versions, addFooterView must come before setAdapter.
                    if (checkItemLv.getFooterViewsCount() == 0) {
                        checkItemLv.addFooterView(remarkView);
                        checkItemLv.setAdapter(itemAdapter);
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the stored items of the check identified by the passed check's id.
     */
    private void driverQueryCheckDetails() {
        cancelable = busManager.driverQueryCheckDetail(driverCheckInfo.getCheckId(), new ICallback<IDriverQueryCheckDetailResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                refreshLayout.finishRefreshing();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDriverQueryCheckDetailResponse httpResponse) {
                cancelable = null;
                refreshLayout.finishRefreshing();
                if (httpResponse.getState() == 1) {
                    DriverCheckInfo info = httpResponse.getDriverCheckInfo();
                    // A successful state with no check body is reported like a network error.
                    if (info != null) {
                        itemAdapter.setItems(httpResponse.getDriverCheckInfo().getDriverCheckItemInfos());
                        if (checkItemLv.getFooterViewsCount() == 0) {
                            checkItemLv.addFooterView(remarkView);
                            checkItemLv.setAdapter(itemAdapter);
                        }
                        // The remark comes from the argument object, not from the response body.
                        remarkEt.setText(driverCheckInfo.getRemark());
                    } else {
                        T.showShort(getContext(), R.string.net_error);
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }


    /**
     * 检查校验是否可以提交
     *
     * @return 是否可以提交
     */
    public boolean checkSubmit() {
        // Walks the items in order and stops at the first one that is unchecked, or abnormal
        // without a description, showing a toast and scrolling to it.
        boolean result = true;
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            DriverCheckItemInfo itemInfo = itemAdapter.getItem(i);
            if (itemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.UNCHECKED) {
                result = false;
                T.showShort(getContext(), "请检查：" + itemInfo.getName());
                checkItemLv.setSelection(i);
                break;
            } else if(itemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.ABNORMAL){
                // A whitespace-only description trims to length 0, so "  " counts as empty.
                if(itemInfo.getAbnormalDesc().trim().length()==0){
                    result = false;
                    T.showLong(getContext(), itemInfo.getName()+"有异常，请填写异常描述，必要时请上传照片");
                    checkItemLv.setSelection(i);
                    break;
                }
            }
        }
        // The location test runs even after an item failed, so with both problems the list ends up
        // scrolled to the last item, next to the footer.
        if (locationInfo == null) {
            result = false;
            T.showShort(getContext(), "请选择您所在的位置");
            checkItemLv.setSelection(count - 1);
        }
        return result;
    }

    /**
     * Returns true at the first item marked abnormal and false for an empty list.
     */
    public boolean hasAbnormal() {
        boolean result = false;
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            DriverCheckItemInfo itemInfo = itemAdapter.getItem(i);
            if (itemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.ABNORMAL) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Stores the POI name, not the address, as the check location and the time as epoch
     * milliseconds in a string; in view mode it overwrites the passed object rather than creating
     * a new one.
     */
    public DriverCheckInfo getCheckData() {
        String remark = remarkEt.getText().toString().trim();
        String location = locationInfo.getPoiName();

        if (driverCheckInfo == null) {
            driverCheckInfo = new DriverCheckInfo();
        }
        driverCheckInfo.setCheckLocation(location);
        driverCheckInfo.setCheckLat(locationInfo.getLatitude());
        driverCheckInfo.setCheckLng(locationInfo.getLongitude());

        driverCheckInfo.setRemark(remark);
        driverCheckInfo.setCheckTime(String.valueOf(System.currentTimeMillis()));

        // Hands over the adapter's item list as returned by getItems.
        driverCheckInfo.setDriverCheckItemInfos(itemAdapter.getItems());
        return driverCheckInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load still running so its callback does not touch this fragment's views after
        // destruction.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == locationBtn) {
            if(locationInfo!=null){
                locationInfo.getCity();
            }

            // Opens the location picker from the current location, which may be null, with "city"
            // and 0 passed as given; a selection replaces locationInfo and the address text.
            mapManager.searchLocationActivity(getActivity(), "city", locationInfo, 0, new IMapManager.SelectMapLocationCallback() {
                @Override
                public void onSelected(LocationInfo locationInfo) {
                    setLocationInfo(locationInfo);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only view mode reacts, and only view mode registers this listener.
        if(driverCheckInfo!=null) {
            DriverCheckItemInfo itemInfo = itemAdapter.getItem(position);
            if(itemInfo!=null) {
                DriverCheckAbnormalDialogFragment fragment = new DriverCheckAbnormalDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog opens read-only because the check is only being viewed.
                bundle.putSerializable("editable",false);
                bundle.putSerializable("driverCheckItemInfo", itemInfo);
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "DriverCheckAbnormalDialogFragment");
            }
        }
    }

    /**
     * Numbers only the abnormal items, one per line; for example, items A normal, B abnormal
     * "leak" and C abnormal "worn" give "1.B：leak\n2.C：worn\n", and a list with no abnormal item
     * gives an empty string.
     */
    public String getAbnormalStr() {
        StringBuilder sb = new StringBuilder();
        int index =1;
        int count = itemAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            DriverCheckItemInfo itemInfo = itemAdapter.getItem(i);
            if (itemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.ABNORMAL) {
                sb.append(index).append(".").append(itemInfo.getName()).append("：").append(itemInfo.getAbnormalDesc()).append("\n");
                index++;
            }
        }
        return sb.toString();
    }
}
