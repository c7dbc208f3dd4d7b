/*
 * Shows one charter order fetched by its id. The screen is first blanked, and the car photo passed
 * in the launching intent is loaded and made tappable. The order is then requested while a loading
 * dialog shows. The response fills every text view through refreshData, which also turns the
 * numeric order state into a label and color and builds a two-color price string. The cancelable
 * field ties the request to the dialog and the activity lifecycle: dismissing the dialog or
 * destroying the activity cancels a request still in flight. The callbacks clear the field first,
 * so closing the dialog after completion cancels nothing.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.charteredbus.CharteredBusSubmitInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrderResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.UUID;

public class CharteredOrderDetailActivity extends AppBaseActivity {



    /**
     * 标题栏
     */
    private TitleBarView titleBar;
    /**
     * 车辆照片显示
     */
    private ImageView carIv;
    /**
     * 订单状态
     */
    private TextView orderstatusTv;
    /**
     * 车辆名称显示
     */
    private TextView carNameTv;
    /**
     * 车型号显示
     */
    private TextView carModelTv;
    /**
     * 车辆动力显示
     */
    private TextView powerTv;
    /**
     * 座位数显示
     */
    private TextView seatTv;
    /**
     * 车辆市场价显示
     */
    private TextView marketPriceTv;
    /**
     * 用车人员联系人显示
     */
    private TextView personTv;
    /**
     * 用车人员的电话
     */
    private TextView phoneTv;
    /**
     * 包车详细起点
     */
    private TextView startPointTv;
    /**
     * 包车详细终点
     */
    private TextView endPointTv;
    /**
     * 包车使用人数
     */
    private TextView personNumTv;
    /**
     * 包车使用时间
     */
    private TextView useTimeTv;
    /**
     * 包车天数
     */
    private TextView useDayTv;
    /**
     * 包车数量
     */
    private TextView useCarNumTv;

    /**
     * 包车备注
     */
    private TextView remarkTv;

    /**
     * 司机姓名
     */
    private TextView driverTv;

    /**
     * 司机联系电话
     */
    private TextView driverPhoneTv;
    /**
     * 发车车牌
     */
    private TextView carPlateTv;
    /**
     * 拒绝/完成理由
     */
    private TextView stateRemarkTv;




    /**
     * Text colors for the two parts of the market price string built in refreshData.
     */
    private ColorStateList redColors = ColorStateList.valueOf(0xFFFF6060);
    private ColorStateList grayColors = ColorStateList.valueOf(0xFFB4B4B4);

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private ICharteredBusManager iCharteredBusManager = BisManagerHandle.getInstance().getCharteredBusManager();

    // 进入页面时需要的订单ID号
    private int orderId;

    private LoadingDialog loadingDialog;
    /**
     * Handle of the order request while it runs; each callback sets it back to null.
     */
    private ICancelable cancelable;

    private CharteredBusSubmitInfo charteredBusSubmitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin returns true here, so a user who is not logged in triggers the login
        // broadcast, and the screen closes without building its views.
        if (isNeedLogin() && !loginManager.isLogin()) {
            //启动登录的界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {


            setContentView(R.layout.activity_chareredbus_order_detail);


            titleBar = (TitleBarView) findViewById(R.id.titleBar);

            titleBar.getTitleTv().setText("订单详情");


            //汽车图片显示
            carIv = (ImageView) findViewById(R.id.carIv);
            //名称显示
            carNameTv = (TextView) findViewById(R.id.carNameTv);

            //订单状态
            orderstatusTv = (TextView) findViewById(R.id.orderstatusTv);

            //型号显示
            carModelTv = (TextView) findViewById(R.id.carModelTv);

            //动力显示
            powerTv = (TextView) findViewById(R.id.powerTv);

            //座位显示
            seatTv = (TextView) findViewById(R.id.seatTv);

            //车辆市场价显示
            marketPriceTv = (TextView) findViewById(R.id.marketPriceTv);

            //用车人联系人显示
            personTv = (TextView) findViewById(R.id.personTv);

            //用车人电话显示
            phoneTv = (TextView) findViewById(R.id.phoneTv);

            //包车详细地址显示
            startPointTv = (TextView) findViewById(R.id.startPointTv);

            //包车详细终点
            endPointTv = (TextView) findViewById(R.id.endPointTv);

            //包车人数
            personNumTv = (TextView) findViewById(R.id.personNumTv);

            // 使用时间
            useTimeTv = (TextView) findViewById(R.id.useTimeTv);


            //使用天数
            useDayTv = (TextView) findViewById(R.id.useDayTv);

            // 租车数量
            useCarNumTv = (TextView) findViewById(R.id.useCarNumTv);

            //备注
            remarkTv = (TextView) findViewById(R.id.remarkTv);


            //司机姓名
            driverTv = (TextView) findViewById(R.id.driverTv);

            //司机联系电话
            driverPhoneTv = (TextView) findViewById(R.id.driverPhoneTv);

            //车牌号码
            carPlateTv = (TextView) findViewById(R.id.carPlateTv);

            //拒绝完成理由
            stateRemarkTv = (TextView) findViewById(R.id.stateRemarkTv);


            // Blanks every text view before the order arrives. It must run after all the
            // findViewById calls above, because refreshData writes to each of those fields.
            refreshData(null);


            // The launching intent must carry orderId as an Integer extra. Without it, the cast
            // yields null, and unboxing that into the int field throws.
            orderId = (Integer) getIntent().getSerializableExtra("orderId");

            final String imageUrl = getIntent().getStringExtra("modelPhoto");
            final String modelName = getIntent().getStringExtra("modelName");

            // The photo URL and model name come from the intent, not from the order response. Only
            // an http or https URL is loaded; otherwise the image view is left as laid out and
            // gets no click handler.
            if (imageUrl != null && imageUrl.toLowerCase().startsWith("http")) {
                //加载车辆的图片
                Picasso.with(this).load(imageUrl).into(carIv);
                //查看车辆的大图
                carIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开大图的界面
                        BisManagerHandle.getInstance().getCommonManager().openImageUrl(CharteredOrderDetailActivity.this, modelName, imageUrl);
                    }
                });
            }

            // Created before getCharteredBusOrder because the request's onStart shows this dialog.
            // Dismissing it, whether the user does it or a callback does, cancels any request
            // still held in cancelable.
            loadingDialog = new LoadingDialog(CharteredOrderDetailActivity.this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            getCharteredBusOrder();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an order request that has not completed yet; a finished request has already
        // nulled the field, so it is skipped.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    private void getCharteredBusOrder() {

        // Fetches the order for orderId and keeps the handle, so the dialog's dismiss listener and
        // onDestroy can cancel it.
        cancelable = iCharteredBusManager.getCharteredBusOrder(orderId, new ICallback<ICharteredBusOrderResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // cancelable is cleared before dismiss because the dismiss listener cancels
                // whatever the field holds; clearing it first keeps a completed request from being
                // cancelled.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(ICharteredBusOrderResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // Only state 1 fills the views; any other state shows the server message and
                // leaves the blanked screen from onCreate.
                if (httpResponse.getState() == 1) {
                    CharteredBusSubmitInfo charteredBusSubmitInfo = httpResponse.getCharteredBusOrder();
                    refreshData(charteredBusSubmitInfo);
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }

        });
    }

    /**
     * Writes one order into every view, or clears every view when given null.
     */
    private void refreshData(CharteredBusSubmitInfo charteredBusSubmitInfo) {

        if (charteredBusSubmitInfo != null) {
            //车名称
            carNameTv.setText(charteredBusSubmitInfo.getModelName());

            //订单状态
            if (charteredBusSubmitInfo.getOrderState() == 1) {
                orderstatusTv.setText("待受理");
                orderstatusTv.setTextColor(0xFFFFA810);
            }
            if (charteredBusSubmitInfo.getOrderState() == 2) {
                orderstatusTv.setText("已受理");
                orderstatusTv.setTextColor(0xFF2482B6);
            }
            if (charteredBusSubmitInfo.getOrderState() == 3) {
                orderstatusTv.setText("已完成");
                orderstatusTv.setTextColor(0xFF7E7E7E);
            }

            //车型号
            carModelTv.setText("型号：" + charteredBusSubmitInfo.getModelCode());
            //车动力
            powerTv.setText("动力：" + charteredBusSubmitInfo.getPowerType());
            //座位
            seatTv.setText("座位：" + charteredBusSubmitInfo.getSpecExplain());
            //车辆市场价

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.charteredbus_price, String.valueOf(charteredBusSubmitInfo.getModelPrice())));

            // The text is the charteredbus_price resource with the model price filled in.
            // Characters from index 4 to the end take redColors, and the first four take
            // grayColors. The formatted string must therefore be at least four characters long, or
            // setSpan throws.
            spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, redColors, null), 4, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, grayColors, null), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            marketPriceTv.setText(spanBuilder);

            //联系人
            personTv.setText(charteredBusSubmitInfo.getContactName());
            //联系人电话
            phoneTv.setText(charteredBusSubmitInfo.getContactPhone());
            //起点
            startPointTv.setText(charteredBusSubmitInfo.getStartPoint());
            //目的地
            endPointTv.setText(charteredBusSubmitInfo.getEndPoint());
            //人员数量
            personNumTv.setText(String.valueOf(charteredBusSubmitInfo.getPassengerNum()));
            //用车时间
            useTimeTv.setText(charteredBusSubmitInfo.getStartTime());
            //包车天数
            useDayTv.setText(charteredBusSubmitInfo.getUserDay() + "天");
            //包车数量
            useCarNumTv.setText(charteredBusSubmitInfo.getOrderNum() + "台");
            //备注
            remarkTv.setText(charteredBusSubmitInfo.getRemark());
            //司机
            driverTv.setText(charteredBusSubmitInfo.getDriver());
            //司机电话
            driverPhoneTv.setText(charteredBusSubmitInfo.getDriverPhone());
            //车牌号码
            carPlateTv.setText(charteredBusSubmitInfo.getCarPlate());
            //拒绝完成理由
            stateRemarkTv.setText(charteredBusSubmitInfo.getStateRemark());


        }

        else {
            //车名称
            carNameTv.setText("");

            //订单状态
            orderstatusTv.setText("");

            //车型号
            carModelTv.setText("");
            //车动力
            powerTv.setText("");
            //座位
            seatTv.setText("");
            //车辆市场价
            marketPriceTv.setText("");

            //联系人
            personTv.setText("");
            //联系人电话
            phoneTv.setText("");
            //起点
            startPointTv.setText("");
            //目的地
            endPointTv.setText("");
            //人员数量
            personNumTv.setText("");
            //用车时间
            useTimeTv.setText("");
            //包车天数
            useDayTv.setText("");
            //包车数量
            useCarNumTv.setText("");
            //备注
            remarkTv.setText("");
            //司机
            driverTv.setText("");
            //司机电话
            driverPhoneTv.setText("");
            //车牌号码
            carPlateTv.setText("");
            //拒绝完成理由
            stateRemarkTv.setText("");


        }

    }


    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "订单详情";
    }

    @Override
    public String getDescribe() {
        return "订单详情";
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
        return true;
    }
}
