/*
 * Shows one car-rental order, first from the order passed in the launching Intent and then from a
 * fresh detail fetched from the rent-car manager. onCreate checks login, reads the order, binds
 * the views and calls refreshData on the passed order before starting getOrderDetailInfo, so the
 * screen is filled before the network reply arrives. The cancelable field is shared by the request
 * callbacks, the loading dialog's dismiss listener and onDestroy, which together stop a pending
 * request when the dialog closes or the screen goes away.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.CarRentalSubmitInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderDetailResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.UUID;

public class RentCarOrderDetailActivity extends AppBaseActivity {
    private TitleBarView titleBar;
    private ImageView carIv;
    private TextView nameTv;
    private TextView specTv;
    private TextView rentCarTypeTv;
    private TextView priceTv;
    private TextView carstateTv;
    private TextView getcarpersonTv;
    private TextView phoneTv;
    private TextView addressTv;
    private TextView rentcarNumTv;
    private TextView userModeTv;
    private TextView useRangeTv;
    private TextView getCarTimeTv;
    private TextView returnCarTimetv;
    private TextView yearTv;
    private TextView stateRemarkTv;
    /**
     * Order received through the "order" Intent extra; refreshData reads several of its fields on
     * every call, including after the detail fetch.
     */
    private CarRentalSubmitInfo order;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the pending detail request, or null when none is running; callbacks set it to null
     * before dismissing the dialog.
     */
    private ICancelable cancelable;
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    /**
     * Opaque ARGB colours used for span text: red for rent type and price, orange, gray and blue
     * for the three order statuses.
     */
    private ColorStateList redColors = ColorStateList.valueOf(0xFFFF6060);
    ColorStateList orgColors = ColorStateList.valueOf(0xFFFFA810);
    ColorStateList grayColors = ColorStateList.valueOf(0xFF7E7E7E);
    ColorStateList blueColors = ColorStateList.valueOf(0xFF2482B6);
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so this gate depends only on the login manager; a
        // logged-out user triggers the "loginAction" local broadcast and the screen closes without
        // inflating a layout.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_order_detail);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(getString(R.string.order_detail));

            // A missing or non-serializable extra gives null, which shows a toast and finishes
            // before any view is bound, so refreshData never runs with a null order.
            order = (CarRentalSubmitInfo) getIntent().getSerializableExtra("order");
            if (order == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                carIv = (ImageView) findViewById(R.id.carIv);
                nameTv = (TextView) findViewById(R.id.nameTv);
                specTv = (TextView) findViewById(R.id.specTv);
                rentCarTypeTv = (TextView) findViewById(R.id.rentCarType1Tv);
                priceTv = (TextView) findViewById(R.id.priceTv);
                carstateTv = (TextView) findViewById(R.id.carstateTv);
                getcarpersonTv = (TextView) findViewById(R.id.getcarpersonTv);
                carstateTv = (TextView) findViewById(R.id.carstateTv);
                getcarpersonTv = (TextView) findViewById(R.id.getcarpersonTv);
                phoneTv = (TextView) findViewById(R.id.phoneTv);
                addressTv = (TextView) findViewById(R.id.addressTv);
                rentcarNumTv = (TextView) findViewById(R.id.rentcarNumTv);
                userModeTv = (TextView) findViewById(R.id.userModeTv);
                useRangeTv = (TextView) findViewById(R.id.useRangeTv);
                getCarTimeTv = (TextView) findViewById(R.id.getCarTimeTv);
                returnCarTimetv = (TextView) findViewById(R.id.returnCarTimetv);
                yearTv = (TextView) findViewById(R.id.yearTv);
                stateRemarkTv = (TextView) findViewById(R.id.stateRemarkTv);
                // Dismissing the dialog, including by the user backing out while loading, cancels
                // whatever request cancelable still points to.
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });
                // Fills the views at once from the Intent's order; the detail call then overwrites
                // the fields it supplies.
                refreshData(order);
                getOrderDetailInfo();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request still running when the activity is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }


    //获取订单详情
    private void getOrderDetailInfo() {
        // getOrderDetail returns the cancel handle, and the callbacks report start, failure and
        // success.
        cancelable = iRentCarManager.getOrderDetail(order.getOrderId(), new ICallback<ICarRentalOrderDetailResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Cleared before dismiss so the dismiss listener does not cancel a request that
                // has already finished.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(ICarRentalOrderDetailResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // A state of 1 marks success; any other state shows the server's message and keeps
                // the data already shown.
                if (httpResponse.getState() == 1) {
                    CarRentalSubmitInfo orderDetail = httpResponse.getOrderDetail();
                    refreshData(orderDetail);
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * The image, model name, remark, rent type, status and pickup name are always read from the
     * order field, while phone, address, count, user type, range, times, years, price and status
     * remark come from the argument.
     */
    private void refreshData(CarRentalSubmitInfo orderDetail) {
        final String carImageUrl = order.getCarTypeImage();
        carIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty URL starting with "http" opens the image viewer; otherwise a
                // tap does nothing.
                if (!TextUtils.isEmpty(carImageUrl) && carImageUrl.startsWith("http")) {
                    BisManagerHandle.getInstance().getCommonManager().openImageUrl(RentCarOrderDetailActivity.this, order.getModelName(), carImageUrl);
                }
            }
        });
        // An empty URL is passed to Picasso as null rather than as an empty string.
        Picasso.with(this).load(TextUtils.isEmpty(carImageUrl) ? null : carImageUrl).fit().into(carIv);
        nameTv.setText(order.getModelName());
        specTv.setText(order.getRentalRemark());

        // Rent type 1 and 2 each get a label formatted into the rent-type resource; any other
        // value leaves the view's current text.
        if (order.getRentTypeId() == 1) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.order_list_rent_type, "长租"));
            TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, redColors, null);
            // The span colours everything from character index 2 to the end, so the first two
            // characters of the formatted string keep the default colour; EXCLUSIVE_INCLUSIVE
            // would also extend the colour over text appended later.
            spanBuilder.setSpan(mSpan, 2, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            rentCarTypeTv.setText(spanBuilder);
        } else if (order.getRentTypeId() == 2) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.order_list_rent_type, "短租"));
            TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, redColors, null);
            spanBuilder.setSpan(mSpan, 2, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            rentCarTypeTv.setText(spanBuilder);
        }
        // Statuses 1, 2 and 3 are shown orange, blue and gray respectively; other values leave
        // carstateTv unchanged.
        if ((order.getOrderStatus()) == 1) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.order_list_status, "待受理"));
            TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, orgColors, null);
            spanBuilder.setSpan(mSpan, 2, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            carstateTv.setText(spanBuilder);
        } else if ((order.getOrderStatus()) == 2) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.order_list_status, "已受理"));
            TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, blueColors, null);
            spanBuilder.setSpan(mSpan, 2, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            carstateTv.setText(spanBuilder);
        } else if ((order.getOrderStatus()) == 3) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.order_list_status, "已完成"));
            TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, grayColors, null);
            spanBuilder.setSpan(mSpan, 2, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            carstateTv.setText(spanBuilder);
        }

        getcarpersonTv.setText(order.getPickupName());
        phoneTv.setText(orderDetail.getCustomPhone());
        addressTv.setText(orderDetail.getPartAddress());
        // The vehicle count is followed by the unit suffix "台".
        rentcarNumTv.setText(orderDetail.getOrderNum() + "台");
        // User type 1 shows "个人" and 2 shows "单位"; other values keep the previous text.
        if (orderDetail.getUserType() == 1) {
            userModeTv.setText("个人");
        } else if (orderDetail.getUserType() == 2) {
            userModeTv.setText("单位");
        }
        useRangeTv.setText(orderDetail.getUserRange());
        getCarTimeTv.setText(orderDetail.getStartTime());
        returnCarTimetv.setText(orderDetail.getEndTime());
        yearTv.setText(String.format("%s年", orderDetail.getRentYear()));
        // Price and units are combined with +, converted by String.valueOf and inserted into the
        // price resource; colouring starts at index 3 rather than 2, so the first three characters
        // keep the default colour.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.rent_car_list_price, String.valueOf(orderDetail.getRentalPrice() + orderDetail.getRentalUntis())));
        TextAppearanceSpan mSpan = new TextAppearanceSpan(null, 0, 0, redColors, null);
        spanBuilder.setSpan(mSpan, 3, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTv.setText(spanBuilder);
        stateRemarkTv.setText(orderDetail.getStateRemark());
    }

    @Override
    public UUID getUUID() {
        // Returns null, so no identifier is supplied to the base activity.
        return null;
    }

    @Override
    public String getName() {
        // Name and description both return the same fixed title string "订单详情".
        return "订单详情";
    }

    @Override
    public String getDescribe() {
        return "订单详情";
    }

    @Override
    public int getIconResId() {
        // 0 means no icon resource is given.
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // No role list is returned.
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        // Always true, which makes the login check in onCreate apply on every launch.
        return true;
    }
}
