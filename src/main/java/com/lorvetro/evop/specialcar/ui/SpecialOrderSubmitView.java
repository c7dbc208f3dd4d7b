/*
 * Holds the bottom panel where a special-car order is filled in, priced and submitted. init
 * fetches the managers, inflates the panel and the car-type popup, and wires the clicks.
 * setTripInfoView must be called before submit is clicked, because onClick reads time, places and
 * passengers from that view. Both setDrivePath and a car-type pick call getCarPrice, which stores
 * the returned price for submitCarOrder to send. The price and submit requests share one
 * cancelable field and one loading dialog, so dismissing the dialog cancels whichever request is
 * pending.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.CarTypeInfo;
import com.lorvetro.evop.framework.specialcar.CarsPriceInfo;
import com.lorvetro.evop.framework.specialcar.IGetSpecialCarPriceResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.ISubmitCarOrderResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.entity.CarUserInfo;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.text.DecimalFormat;

public class SpecialOrderSubmitView extends FrameLayout implements View.OnClickListener,CarTypeSelectView.OnItemSelectListener{
    /**
     * Formats kilometres to one decimal: a 12340 m path becomes 12.34 and shows as "12.3".
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");
    private View carUserBtn;
    private TextView carUserTv;
    private View carTypeSelectBtn;
    private TextView carTypeSelectTv;
    private View carTypeSelectIv;
    private TextView priceTv;
    private TextView descTv;
    private TextView mileageTv;
    private TextView shippingTv;
    private View submitBtn;
    private LoadingDialog loadingDialog;
    /**
     * Holds the request in flight, set by both getCarPrice and submit, so a newer request replaces
     * the reference to an older one. The callbacks clear it before dismissing the dialog, so a
     * dismiss after completion cancels nothing.
     */
    private ICancelable cancelable;

    private CarUserInfo carUserInfo;
    private ISpecialCarManager carManager;

    private View carTypeDownArrowIv;
    private PopupWindow carTypePopupWindow;
    private CarTypeSelectView carTypeSelectView;
    /**
     * Screen position of carTypeSelectIv; a positive x means it is already measured and
     * setCarTypeDownArrowIvLocation skips the work.
     */
    private int[] location = new int[2];
    private View carTypeSelectLayout;
    private SpecialTripInfoView tripInfoView;
    private IUserManager userManager;
    private UserInfo userInfo;
    private CarTypeInfo carTypeInfo;
    /**
     * Price text from the last successful price response, sent unchanged with the order; reset
     * leaves it "0" because setDrivePath(null) runs after the "" assignment.
     */
    private String price;
    private DrivePath drivePath;
    /**
     * Route length in metres from the drive path; both requests divide it by 1000 to send
     * kilometres.
     */
    private double distance;
    /**
     * Sent with both requests; nothing in this class changes it.
     */
    private int cityId = 1;
    public SpecialOrderSubmitView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public SpecialOrderSubmitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SpecialOrderSubmitView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor: the manager and local user are looked up once here, and the
     * popup content is inflated without a parent and held until the popup is first shown.
     */
    private void init(AttributeSet attrs, int defStyle) {
        carManager = BisManagerHandle.getInstance().getSpecialCarManager();
        userManager = BisManagerHandle.getInstance().getUserManager();
        userInfo = userManager.getLocalUserInfo();
        setClickable(true);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_special_order_submit, this);

        carUserBtn = (View) findViewById(R.id.carUserBtn);
        carUserTv = (TextView) findViewById(R.id.carUserTv);
        carTypeSelectBtn = (View) findViewById(R.id.carTypeSelectBtn);
        carTypeSelectTv = (TextView) findViewById(R.id.carTypeSelectTv);
        carTypeSelectIv = findViewById(R.id.carTypeSelectIv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        descTv = (TextView) findViewById(R.id.descTv);
        mileageTv = (TextView) findViewById(R.id.mileageTv);
        shippingTv = (TextView) findViewById(R.id.shippingTv);
        submitBtn = (View) findViewById(R.id.submitBtn);

        carTypeSelectLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_car_type_select_popup,null);
        carTypeDownArrowIv = carTypeSelectLayout.findViewById(R.id.carTypeDownArrowIv);
        carTypeSelectView = (CarTypeSelectView) carTypeSelectLayout.findViewById(R.id.carTypeSelectView);
        carTypeSelectView.setOnItemSelectListener(this);

        carUserBtn.setOnClickListener(this);
        carTypeSelectBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Closing the loading dialog, by the user or by a callback, cancels the pending request if
        // one is still referenced.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == carUserBtn) {
            // The current car user is passed in so the form can start filled; the reply arrives in
            // onActivityResult, and the cast requires the context to be an Activity.
            Intent intent = new Intent(getContext(), SpecialCarUserActivity.class);
            intent.putExtra("userInfo",carUserInfo);
            ((Activity)getContext()).startActivityForResult(intent, 100);
        }else if (v == carTypeSelectBtn) {
            showCarTypePopupWindow();
        }else if (v == submitBtn) {
            // Checks run in order (use time, passenger count, car user, car type); the first
            // failure shows a message and returns without any request.
            String useTime = tripInfoView.getUseTime();
            if (TextUtils.isEmpty(useTime)) {
                T.showShort(getContext(),"请选择用车时间");
                return;
            }
            int passengerNum = tripInfoView.getPassengerNum();
            if (passengerNum == 0) {
                T.showShort(getContext(),"请填写搭乘人数");
                return;
            }
            if (carUserInfo == null) {
                T.showShort(getContext(),"请填写用车人信息");
                return;
            }
            // An id of zero or less counts as no car type chosen.
            if (carTypeInfo == null || carTypeInfo.getId() <= 0) {
                T.showShort(getContext(),"请选择车型");
                return;
            }
            String userId = null;
            if (userInfo != null) {
                userId = userInfo.getId();
            }
            CarUseFragment.Mode mode = tripInfoView.getMode();
            // ORDER mode maps to 1, every other mode to 2.
            int type = mode == CarUseFragment.Mode.ORDER ? 1 : 2;
            int carTypeId = carTypeInfo.getId();
            int carPriceType = 2;
            String startPoint = tripInfoView.getStartPlace();
            String startCity = tripInfoView.getStartCity();
            String endPoint = tripInfoView.getEndPlace();
            String endCity = tripInfoView.getEndCity();
            int carReasonId = 0;
            String carReason = carUserInfo.getReason();
            String userName = carUserInfo.getUsername();
            String phone = carUserInfo.getPhone();
            String approverId = carUserInfo.getApproverId();
            String approverPhone = carUserInfo.getApproverPhone();
            String startLongitude = tripInfoView.getStartCoordinate();
            String endLongitude = tripInfoView.getEndCoordinate();
            int payType = 1;
            // Distance goes out in kilometres, and price is whatever the last price response
            // stored; the callbacks below drive the loading dialog.
            cancelable = carManager.submitCarOrder(type, cityId, carTypeId, carPriceType, price, startPoint, startCity, endPoint, endCity, useTime,
                    carReasonId, carReason, userName, phone, approverId, approverPhone, distance/1000, passengerNum, payType,
                    startLongitude, endLongitude, new ICallback<ISubmitCarOrderResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            T.showShort(getContext(),R.string.net_error);
                        }

                        @Override
                        public void onSuccess(ISubmitCarOrderResponse httpResponse) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            // State 1 opens the order list and clears the panel; any other state
                            // shows the server's message and keeps the entered data.
                            if (1 == httpResponse.getState()) {
                                Intent intent = new Intent(getContext(),OrderMgrActivity.class);
                                getContext().startActivity(intent);
                                reset();
                            }else {
                                T.showShort(getContext(),httpResponse.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Clears the user and car-type choice and their tags; setDrivePath(null) then zeroes distance
     * and labels without a price request, and hidden slides the panel out.
     */
    private void reset() {
        tripInfoView.reset();
        carUserInfo = null;
        carUserTv.setText("");
        carUserTv.setTag(null);
        carTypeInfo = null;
        carTypeSelectTv.setText("");
        carTypeSelectTv.setTag(null);
        price = "";
        priceTv.setText("");
        setDrivePath(null);
        hidden();
    }

    /**
     * Must be set before submit is clicked, since onClick reads from it without a null check.
     */
    public void setTripInfoView(SpecialTripInfoView tripInfoView) {
        this.tripInfoView = tripInfoView;
    }

    public TextView getPriceTv() {
        return priceTv;
    }

    public TextView getMileageTv() {
        return mileageTv;
    }

    public TextView getShippingTv() {
        return shippingTv;
    }

    public TextView getDescTv() {
        return descTv;
    }

    /**
     * Arrow placement is computed first so the popup content is laid out before showing. The popup
     * is built once: full width, 150 dp high, focusable, with an empty bitmap background so
     * outside touches can dismiss it.
     */
    private void showCarTypePopupWindow() {
        setCarTypeDownArrowIvLocation();
        if (carTypePopupWindow == null) {
            int height = ScreenUtils.dip2px(getContext(),150);
            carTypePopupWindow = new PopupWindow(carTypeSelectLayout, LayoutParams.MATCH_PARENT,height,true);
            carTypePopupWindow.setTouchable(true);
            carTypePopupWindow.setOutsideTouchable(true);
            carTypePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            carTypePopupWindow.setAnimationStyle(R.style.car_type_popup_anim_style);
        }
        // Places the popup's bottom at the icon's top edge: icon at y 1500 px and a 450 px popup
        // (150 dp at 3x) put the popup top at 1050.
        carTypePopupWindow.showAtLocation(carTypeSelectIv, Gravity.NO_GRAVITY, 0, location[1]-carTypePopupWindow.getHeight());
    }

    /**
     * Moves the popup's arrow under the select icon once; an icon at x 0 would leave location[0]
     * at 0 and repeat this on every show.
     */
    private void setCarTypeDownArrowIvLocation() {
        if (location[0] > 0) {
            return;
        }
        carTypeSelectIv.getLocationOnScreen(location);
        MarginLayoutParams mlp = new MarginLayoutParams(carTypeDownArrowIv.getLayoutParams());
        // Left margin is the icon x less 14 dp: x 600 px at 3x density gives 600 - 42 = 558 px.
        mlp.setMargins(location[0]-ScreenUtils.dip2px(getContext(),14),mlp.topMargin,mlp.rightMargin,mlp.bottomMargin);
        LayoutParams lp = new LayoutParams(mlp);
        lp.gravity = Gravity.BOTTOM;
        carTypeDownArrowIv.setLayoutParams(lp);
    }

    /**
     * Only animates from a hidden state, so repeated calls don't replay the slide-in.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            Animation ani = AnimUtils.getAnimation(getContext(),R.anim.slide_in_bottom);
            setAnimation(ani);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Visibility becomes GONE only when the slide-out ends, so the animation stays visible while
     * it runs.
     */
    public void hidden() {
        if (getVisibility() == VISIBLE) {
            Animation ani = AnimUtils.getAnimation(getContext(),R.anim.slide_out_bottom);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(ani);
        }
    }

    @Override
    public void onItemClick(CarTypeSelectView view, CarTypeInfo data) {
        if (view == carTypeSelectView) {
            carTypeInfo = data;
            carTypeSelectTv.setTag(data);
            carTypeSelectTv.setText(data.getCarTypeName());
            getCarPrice();
            if (carTypePopupWindow != null) {
                carTypePopupWindow.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result replaces carUserInfo, even with null when the extra is absent; the label
        // changes only for a non-null user.
        carUserInfo = (CarUserInfo) data.getSerializableExtra("userInfo");
        if (carUserInfo != null) {
            carUserTv.setText(carUserInfo.getUsername());
        }
    }

    /**
     * A path stores its distance and requests a price; null zeroes distance, price and every
     * label.
     */
    public void setDrivePath(DrivePath drivePath) {
        this.drivePath = drivePath;
        if (drivePath != null) {
            distance = drivePath.getDistance();
            getCarPrice();
            // Written right after the request is issued, so 0 shows until the success callback
            // writes the real price.
            priceTv.setText("0");
            mileageTv.setText(String.format("（%s公里）",df.format(drivePath.getDistance()/1000f)));
            // Duration is in seconds and divided by 60 for minutes, e.g. 725 s shows as 12.
            descTv.setText(String.format("%s分钟  %s个红绿灯",drivePath.getDuration()/60,drivePath.getTotalTrafficlights()));
            shippingTv.setText(drivePath.getTolls()+"元");
        }else {
            distance = 0;
            price = "0";
            priceTv.setText("0");
            mileageTv.setText("（0公里）");
            descTv.setText("0分钟  0个红绿灯");
            shippingTv.setText("0元");
        }
    }

    /**
     * Does nothing without a car type, so a path set first waits for a type pick; a type picked
     * before any path is priced with distance 0.
     */
    private void getCarPrice() {
        if (carTypeInfo != null) {
            cancelable = carManager.getSpecialCarPrice(cityId, carTypeInfo.getId(), distance / 1000, new ICallback<IGetSpecialCarPriceResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getContext(),R.string.net_error);
                }

                @Override
                public void onSuccess(IGetSpecialCarPriceResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // State 1 stores and shows the price; other states show the server message and
                    // leave the previous price in place.
                    if (httpResponse.getState() == 1) {
                        CarsPriceInfo carsPriceInfo = httpResponse.getSpecialCarsPriceInfo();
                        price = carsPriceInfo.getPrice();
                        priceTv.setText(carsPriceInfo.getPrice());
                    }else {
                        T.showShort(getContext(),httpResponse.getMsg());
                    }
                }
            });
        }
    }
}
