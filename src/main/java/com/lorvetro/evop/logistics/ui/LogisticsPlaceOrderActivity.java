/*
 * Builds one logistics order from its route stops, cargo totals, extra services and start time,
 * gets a server price estimate for it, and hands it to a payment screen. Route edits reported
 * through pathsChange, cargo results (101) and service results (102) each rerun orderCalculate.
 * orderCalculate sets isOrderCalculateSuccess only when the server answers with state 1, and the
 * price-detail and next buttons refuse to go on until that flag is true. Sub-screens are started
 * with request codes 101 to 104, and onActivityResult merges their results into the shared
 * orderInfo. The estimate and car-type requests share one loading dialog and one cancelable, and
 * dismissing the dialog cancels whichever request was stored last.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.IGetCarTypeResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderCalculateResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 填写订单信息
 */
public class LogisticsPlaceOrderActivity extends AppBaseActivity implements View.OnClickListener, PathsListView.PathsChangeCallback {

    /**
     * The managers are taken from the BisManagerHandle singleton when the activity instance is
     * created, before onCreate runs.
     */
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();

    private TitleBarView placeordertitleBar;
    private View priceDetailsBtn;
    private Button nextBtn;
    private PathsListView pathsListView;
    private TextView cargoInfoTv;
    private View textViewCargoInfo;
    private View textViewServe;
    private LinearLayout addLocationLy;
    private LinearLayout commonRouteLy;
    private LoadingDialog loadingDialog;
    /**
     * Holds the handle of the most recent request, so the loading dialog's dismiss listener can
     * cancel it.
     */
    private ICancelable cancelable;
    private LinearLayout timeLy;
    private TextView timeTv;
    /**
     * dispatchOrgId and truckType come either from intent extras or from the reused order. They
     * are sent with every estimate and copied into orderInfo by orderImport.
     */
    private String dispatchOrgId;
    private String truckType;
    /**
     * Stays null on the reorder path and when no extra was passed; loadCarTypeInfo fills it the
     * first time cargo info is opened.
     */
    private CarTypeInfo carTypeInfo;
    /**
     * Collects every user input for the order; on the reorder path it is replaced by the order
     * passed in the intent.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private TextView priceTv;
    private TextView milesTv;
    private double price;
    private TextView serviceDescTv;
    private TextView servicePriceTv;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private boolean again;//是否是再来一单
    /**
     * Cleared at the start of each estimate and set true only by a state-1 response; it gates the
     * price-detail and next buttons.
     */
    private boolean isOrderCalculateSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When login is required and the user is not logged in, a local "loginAction" broadcast is
        // sent and the activity finishes. The return keeps every view lookup below from running.
        // Because isNeedLogin returns false, this branch is skipped.
        if (isNeedLogin()) {
            if (!loginManager.isLogin()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
                finish();
                return;
            }
        }

        // Asked for here because the new-order path below queries the device location.
        Utils.requestLocationPermission(this);
        setContentView(R.layout.activity_logistics_place_order);
        placeordertitleBar = findViewById(R.id.placeordertitleBar);
        placeordertitleBar.getTitleTv().setText("填写订单信息");//设置标题
        priceDetailsBtn = findViewById(R.id.priceDetailsBtn);
        priceDetailsBtn.setOnClickListener(this);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setText("下一步");
        nextBtn.setOnClickListener(this);
        pathsListView = findViewById(R.id.pathsLv);
        pathsListView.setPathsChangeCallback(this);
        cargoInfoTv = findViewById(R.id.cargoInfoTv);
        textViewCargoInfo = findViewById(R.id.textViewCargoInfo);
        textViewCargoInfo.setOnClickListener(this);
        textViewServe = findViewById(R.id.textViewServe);
        textViewServe.setOnClickListener(this);
        addLocationLy = findViewById(R.id.addLocationLy);
        addLocationLy.setOnClickListener(this);
        commonRouteLy = findViewById(R.id.commonRouteLy);
        commonRouteLy.setOnClickListener(this);

        timeTv = findViewById(R.id.timeTv);
        timeLy = findViewById(R.id.timeLayout);
        timeLy.setOnClickListener(this);
        priceTv = findViewById(R.id.priceTv);
        // Price, distance and service total show zero until the first successful estimate replaces
        // them.
        priceTv.setText("0");
        milesTv = findViewById(R.id.milesTv);
        milesTv.setText(String.format("（%s公里）", "0"));
        serviceDescTv = findViewById(R.id.serviceDescTv);
        servicePriceTv = findViewById(R.id.servicePriceTv);
        servicePriceTv.setText(String.format("%s元", "0"));
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {//关闭对话框时取消请求
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        again = getIntent().getBooleanExtra("again", false);

        // Reorder path: the old order is reused with its order number cleared, so it goes forward
        // as a new order. Its cargo, services and route are pushed into the views.
        if (again) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            orderInfo.setOrderNo("");
            dispatchOrgId = orderInfo.getDispatchOrgId();
            truckType = orderInfo.getTruckTypeId();
            refreshCargoInfo(orderInfo);//更新货物信息界面
            refreshServiceInfo(orderInfo.getOrderServiceList());
            pathsListView.setLocations(orderInfo.createLocationInfosFromOrderRouteInfo());
            L.i(orderInfo.toString());
        } else {
            dispatchOrgId = getIntent().getStringExtra("dispatchOrgId");
            truckType = getIntent().getStringExtra("truckType");
            carTypeInfo = (CarTypeInfo) getIntent().getSerializableExtra("carTypeInfo");
            // New-order path: the device's current location becomes stop 0, which is the stop
            // whose contacts are stored as the sender's.
            mapManager.mapLocation(this, new IMapManager.LocationCallback() {
                @Override
                public void onLocationResult(LocationInfo locationInfo) {
                    pathsListView.setLocation(locationInfo, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // With no successful estimate yet, this tap only starts one and returns; the user must tap
        // again once it succeeds.
        if (v == priceDetailsBtn) {//点击查看价格详情
            if (!isOrderCalculateSuccess) {//如果上一步还没有成功计算，就在这一步再来计算里程
                T.showLong(getApplicationContext(), "请先计算里程与价格");
                orderCalculate();
                return;
            }
            Intent intent = new Intent(this, LogisticsPriceDetailActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("carTypeInfo", carTypeInfo);
            startActivity(intent);
        }

        // The checks run in order: route present, estimate done, then times and stops written into
        // orderInfo, then sender and receiver fields, then cargo. The first failure shows a toast
        // and stops.
        if (v == nextBtn) {//下一步，进入支付
            if (pathsListView.isEmpty()) {
                T.showLong(getApplicationContext(), "请完善您的路线信息");
                return;
            }
            if (!isOrderCalculateSuccess) {//如果上一步还没有成功计算，就在这一步再来计算里程
                T.showLong(getApplicationContext(), "请先计算里程与价格");
                orderCalculate();
                return;
            }

            // A time label containing "现在" (now) is replaced by the current time in the same
            // format that the picker writes.
            String timeStr = timeTv.getText().toString();
            if (timeStr.contains("现在")) {
                timeStr = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
            }
            orderInfo.setOrderTime(String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis())));
            orderInfo.setSendTime(timeStr);
            orderInfo.setPlanTakeTime(timeStr);
            // Stops are written again here so the submitted order matches the route shown at the
            // moment of the tap.
            orderInfo.setLocationInfos(pathsListView.getLocationInfos());
            orderInfo.setPayMethod(0);
            // Sender and receiver contacts and mobiles reach orderInfo through request 100 in
            // onActivityResult.
            if (TextUtils.isEmpty(orderInfo.getSendOrderRouteInfo().getFactoryName())) {
                T.showLong(getApplicationContext(), "请填写发货方单位名称");
                return;
            }

            if (TextUtils.isEmpty(orderInfo.getSendOrderRouteInfo().getContacts())) {
                T.showLong(getApplicationContext(), "请填写发货方联系人");
                return;
            }

            if (TextUtils.isEmpty(orderInfo.getSendOrderRouteInfo().getContactMobile())) {
                T.showLong(getApplicationContext(), "请填写发货方联系电话");
                return;
            }

            if (TextUtils.isEmpty(orderInfo.getRecvOrderRouteInfo().getFactoryName())) {
                T.showLong(getApplicationContext(), "请填写收货方单位名称");
                return;
            }

            if (TextUtils.isEmpty(orderInfo.getRecvOrderRouteInfo().getContacts())) {
                T.showLong(getApplicationContext(), "请填写收货方联系人");
                return;
            }

            if (TextUtils.isEmpty(orderInfo.getRecvOrderRouteInfo().getContactMobile())) {
                T.showLong(getApplicationContext(), "请填写收货方联系电话");
                return;
            }

            // Of the cargo totals, only volume is checked here; a zero weight or count does not
            // block.
            if (orderInfo.getTotalVolume() <= 0) {
                T.showLong(getApplicationContext(), "请完善货物信息");
                return;
            }
            orderImport();
        }

        // The cargo screen needs carTypeInfo. If it is missing, it is fetched first, and
        // loadCarTypeInfo opens the screen once the fetch succeeds.
        if (v == textViewCargoInfo) {//选择货物信息
            if (carTypeInfo == null) {
                loadCarTypeInfo();
            } else {
                startCargoInfoActivity();
            }
        }

        // The current service selection is passed in so the screen opens with it; the new
        // selection returns under request 102.
        if (v == textViewServe) {//选择订单服务
            Intent intent = new Intent(this, LogisticsExtraServiceActivity.class);
            intent.putExtra("dispatchOrgId", dispatchOrgId);
            intent.putExtra("truckType", truckType);
            intent.putExtra("selectExtraService", (Serializable) orderInfo.getOrderServiceList());
            startActivityForResult(intent, 102);
        }

        if (v == addLocationLy) {//添加一个地址
            pathsListView.addLocation();
        }

        // The chosen saved route returns under request 103.
        if (v == commonRouteLy) {//选取一个常用路线
            Intent intent = new Intent(this, LogisticsCommonRouteListActivity.class);
            startActivityForResult(intent, 103);
        }

        // The picker opens on the last chosen date, kept as the label's tag, or on the current
        // time if none was chosen. Cancelling leaves the label and tag unchanged.
        if (v == timeLy) {//启程时间选择器
            SlideDateTimeListener listener = new SlideDateTimeListener() {
                @Override
                public void onDateTimeSet(Date date) {
                    timeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", date));
                    timeTv.setTag(date);
                }

                @Override
                public void onDateTimeCancel() {
                }
            };
            // The tag is null until a date has been picked once, for example while the label still
            // shows its initial "now" text.
            Date tag = (Date) timeTv.getTag();
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(tag == null ? new Date() : tag)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }
    }

    /**
     * 跳转输入货物信息的界面
     */
    private void startCargoInfoActivity() {
        // The screen gets the current orderInfo and carTypeInfo, and its totals come back under
        // request 101.
        Intent intent = new Intent(this, LogisticsCargoInfoActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("carTypeInfo", carTypeInfo);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.i("requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 100://路线地址及联系人
                // The result is forwarded to the route list first, whatever the result code,
                // before the contact extras are read.
                pathsListView.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK) {
                    String contactPerson = data.getStringExtra("contactPerson");
                    String contactMobile = data.getStringExtra("contactMobile");
                    // Position 0 is the sending stop, and any other position counts as the
                    // receiver. If the extra is missing it defaults to 0, so the contact is
                    // written to the sender.
                    int position = data.getIntExtra("position", 0);
                    L.i("contactPerson=" + contactPerson + ",contactMobile=" + contactMobile + ",position=" + position);

                    if (position == 0) {
                        orderInfo.getSendOrderRouteInfo().setContacts(contactPerson);
                        orderInfo.getSendOrderRouteInfo().setContactMobile(contactMobile);
                    } else {
                        orderInfo.getRecvOrderRouteInfo().setContacts(contactPerson);
                        orderInfo.getRecvOrderRouteInfo().setContactMobile(contactMobile);
                    }
                }
                break;

            case 101: {//货物信息
                if (resultCode == RESULT_OK) {
                    // Missing extras default to zero, so a result without "volume" leaves a total
                    // volume of 0 and the next button is blocked.
                    int count = data.getIntExtra("count", 0);
                    double weight = data.getDoubleExtra("weight", 0);
                    double volume = data.getDoubleExtra("volume", 0);
                    String remark = data.getStringExtra("remark");
                    L.i("count=" + count + ",weight=" + weight + ",volume" + volume);

                    orderInfo.setTotalWeight(weight);
                    orderInfo.setTotalVolume(volume);
                    orderInfo.setTotalNum(count);
                    orderInfo.setRemark(remark);

                    refreshCargoInfo(orderInfo);
                    // Weight and volume change the price, so the estimate is rerun.
                    orderCalculate();
                }
                break;
            }

            case 102: {//附加服务
                if (resultCode == RESULT_OK) {
                    ArrayList<AdditionServiceInfo> additionServiceInfos = (ArrayList<AdditionServiceInfo>) data.getSerializableExtra("selectExtraService");
                    orderInfo.setOrderServiceList(additionServiceInfos);
                    refreshServiceInfo(additionServiceInfos);
                    // The selected services change the price, so the estimate is rerun as it is
                    // for cargo.
                    orderCalculate();
                }
                break;
            }

            case 103://常用路线
                if (resultCode == RESULT_OK) {
                    CommonPathInfo commonPathInfo = (CommonPathInfo) data.getSerializableExtra("commonPathInfo");
                    // The saved route replaces every stop in the list rather than appending to it.
                    pathsListView.setLocations(commonPathInfo.getLocationInfos());
                }
                break;
            case 104://下单成功，跳转到我的物流
                // A paid order opens the order list screen, and this form is closed.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(LogisticsPlaceOrderActivity.this, LogisticsUpOrderAcitvity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (data != null) {
                        T.showShort(getApplicationContext(), "订单未支付");
                        // The order number returned for an unpaid order is kept in orderInfo, so
                        // the next orderImport sends the order with that number instead of an
                        // empty one.
                        String orderNo = data.getStringExtra("orderNo");
                        if (orderInfo != null) {
                            orderInfo.setOrderNo(orderNo);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void refreshServiceInfo(List<AdditionServiceInfo> additionServiceInfos) {
        // With no services selected, the label shows its setup prompt instead of a list.
        if (additionServiceInfos.isEmpty()) {
            serviceDescTv.setText("装卸、回单服务设置");
        } else {
            StringBuilder sb = new StringBuilder();
            // Each service gives one line. Fee type 1 shows the quantity with "份" when a quantity
            // is needed, and the unit price with "元" otherwise; any other fee type shows its
            // service amount with "元".
            for (AdditionServiceInfo asi : additionServiceInfos) {
                if (asi.getFeeType() == 1) {
                    if (asi.isNeedServiceQty()) {
                        sb.append(asi.getAdditionServiceName() + asi.getServiceQty() + "份\n");
                    } else {
                        sb.append(asi.getAdditionServiceName() + asi.getPrice() + "元\n");
                    }
                } else {
                    sb.append(asi.getAdditionServiceName() + asi.getServiceAmount() + "元\n");
                }
            }
            // Removes the trailing newline of the last line; the list is not empty here, so the
            // builder holds at least one character.
            sb.deleteCharAt(sb.length() - 1);
            serviceDescTv.setText(sb.toString());
        }
    }

    /**
     * 刷新货物信息界面
     *
     * @param orderInfo
     */
    private void refreshCargoInfo(OrderInfo orderInfo) {
        // Shows a four-line summary of count, weight in kg, volume in cubic metres and remark.
        cargoInfoTv.setText(String.format("总数量%s\n总重量%sKg\n总体积%sM³\n备注：%s", orderInfo.getTotalNum(), orderInfo.getTotalWeight(),
                orderInfo.getTotalVolume(), orderInfo.getRemark()));
    }

    @Override
    public void pathsChange(boolean hasEmpty) {
        // While any stop is still empty, no request is sent; the estimate runs on the first change
        // that leaves every stop filled.
        if (!hasEmpty) {//如果没有空，就立即计算，有空，就等非空时再计算
            orderCalculate();
        }
    }

    /**
     * 下单服务
     */
    private void orderImport() {
        // Copies the truck type and dispatch org into the order just before payment, so the values
        // taken at startup are the ones submitted. The payment result returns under request 104.
        orderInfo.setServiceType(1);
        orderInfo.setTruckTypeId(truckType);
        orderInfo.setDispatchOrgId(dispatchOrgId);
        Intent intent = new Intent(this, LogisticsOrderPaymentActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        startActivityForResult(intent, 104);
    }

    /**
     * 价格预估
     */
    private void orderCalculate() {
        // Clearing the flag first means an empty route, a failure, a cancel or a non-1 state all
        // leave both gates closed.
        isOrderCalculateSuccess = false;
        if (pathsListView.isEmpty()) {
            T.showLong(getApplicationContext(), "请完善您的路线信息");
            return;
        }

        // The stops are stored in orderInfo as well, so the price-detail screen sees the route
        // that was priced.
        final List<LocationInfo> list = pathsListView.getLocationInfos();
        orderInfo.setLocationInfos(list);
        // Volume, weight, order source, selected services and stops all go to the estimate, and
        // the returned handle is kept so dismissing the dialog can cancel the request.
        cancelable = logisticsManager.orderCalculate(dispatchOrgId, "1", truckType, orderInfo.getTotalVolume(), orderInfo.getTotalWeight(),
                orderInfo.getOrderFrom(), orderInfo.getOrderServiceList(), list, new ICallback<IOrderCalculateResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                        // The next button is disabled and relabelled while the estimate runs, so
                        // the order cannot move on with an old price.
                        nextBtn.setEnabled(false);
                        nextBtn.setText("正在预估价格...");
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showShort(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                        nextBtn.setEnabled(true);
                        nextBtn.setText("下一步");
                        isOrderCalculateSuccess = false;
                    }

                    @Override
                    public void onSuccess(IOrderCalculateResponse httpResponse) {
                        if (httpResponse.getState() == 1) {//更新数据刷新界面
                            // On state 1, the price and distance labels are updated and every
                            // pricing field from the response is copied into orderInfo for the
                            // detail and payment screens.
                            priceTv.setText("" + httpResponse.getTotalAmount());
                            milesTv.setText(String.format("(%s公里)", httpResponse.getDistance()));
                            orderInfo.setFreight(httpResponse.getFreight());
                            orderInfo.setDistance(httpResponse.getDistance());
                            orderInfo.setDiscountRate(httpResponse.getDiscountRate());
                            orderInfo.setDiscountAmount(httpResponse.getDiscountAmount());
                            orderInfo.setStandardFreight(httpResponse.getStandardFreight());
                            orderInfo.setStandardFreight(httpResponse.getStandardFreight());
                            orderInfo.setStandardTotalAmount(httpResponse.getStandardTotalAmount());
                            orderInfo.setTotalAmount(httpResponse.getTotalAmount());
                            orderInfo.setServiceTotalAmount(httpResponse.getServiceTotalAmount());
                            // The service total is rounded to two places, half up, for display
                            // only; for example 12.5 shows as "12.50元". orderInfo keeps the value
                            // as received.
                            servicePriceTv.setText(String.format("%s元", new BigDecimal(httpResponse.getServiceTotalAmount()).setScale(2, RoundingMode.HALF_UP)));
                            isOrderCalculateSuccess = true;
                        } else {//提示错误
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                            isOrderCalculateSuccess = false;
                        }
                        loadingDialog.dismiss();
                        nextBtn.setEnabled(true);
                        nextBtn.setText("下一步");
                    }

                    @Override
                    public void onCancel() {
                        nextBtn.setText("下一步");
                        nextBtn.setEnabled(true);
                    }
                });
    }

    /**
     * 请求车型信息
     */
    public void loadCarTypeInfo() {
        // On completion the handle is cleared, so dismissing the dialog afterwards cancels
        // nothing. A state-1 reply stores carTypeInfo and goes straight to the cargo screen.
        cancelable = logisticsManager.getCarTypeInfo(truckType, new ICallback<IGetCarTypeResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplication(), "获取车型信息失败，请重试");
            }

            @Override
            public void onSuccess(IGetCarTypeResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (1 == httpResponse.getState()) {
                    carTypeInfo = httpResponse.getCarTypeInfo();
                    startCargoInfoActivity();
                } else {
                    T.showShort(getApplication(), "获取车型信息失败，请重试");
                }
            }
        });
    }

    @Override
    public UUID getUUID() {
        // getUUID through getRoleInfos report this screen's metadata to AppBaseActivity; the name
        // and description are both "物流下单".
        return null;
    }

    @Override
    public String getName() {
        return "物流下单";
    }

    @Override
    public String getDescribe() {
        return "物流下单";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        // Returning false makes onCreate skip its login check, so the form opens without a
        // logged-in user.
        return false;
    }
}
