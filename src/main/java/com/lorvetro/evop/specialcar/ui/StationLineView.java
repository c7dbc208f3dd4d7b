/*
 * Implements a station-route car booking form as a FrameLayout that inflates its own layout. The
 * user picks a route from a pull-down list that the special-car manager fetches, a car type, a
 * pricing mode, a passenger count and a use time. Once a route with data and a car type are both
 * known, a price is requested and kept in carsPriceInfo. refreshPrice renders that price for
 * whichever radio button is checked and records priceType. Both network calls share one loading
 * dialog and one cancelable handle, and the submit button only shows a notice.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.CarTypeInfo;
import com.lorvetro.evop.framework.specialcar.CarsPriceInfo;
import com.lorvetro.evop.framework.specialcar.IGetCarPriceResponse;
import com.lorvetro.evop.framework.specialcar.IGetRouteListResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.specialcar.RouteInfo;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.EditTextDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StationLineView extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView amountTv;
    private RadioGroup chargeTypeRg;
    private CarTypeSelectView carTypeSelectRv;
    private RadioButton priceRb;
    private RadioButton autoPriceRb;
    private TextView stationLineBtn;
    private TextView ridershipTv;
    private TextView carUseTimeTv;
    private Button submitBtn;
    private PullDownListView<RouteInfo> stationLinePdlv;

    /**
     * Source of both network calls in this view: the route list and the price for a route and car
     * type pair.
     */
    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance()
            .getSpecialCarManager();

    private LoadingDialog loadingDialog;
    /**
     * Handle of the most recent request. Each new request overwrites it, so dismissing the dialog
     * can only cancel the latest one.
     */
    private ICancelable cancelable;
    List<String> stationLines = new ArrayList<>();
    boolean ispriceselect = false;
    /**
     * Route fields are filled from the clicked RouteInfo. routeId stays 0 until a route is picked
     * and is what getPrice sends.
     */
    private String startPoint;
    private String endPoint;
    private int routeId;
    /**
     * Stays 0 until a car type is clicked. The route listener treats 0 as no car type chosen.
     */
    private int carTypeId;
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * Null means no price is known, and refreshPrice then shows 0.0元.
     */
    private CarsPriceInfo carsPriceInfo;
    /**
     * Set only when a price is rendered: 1 for the fixed price, 2 for the auto price. It keeps its
     * old value while carsPriceInfo is null.
     */
    private int priceType;
    /**
     * Mirrors the isHaveData flag of the last route click. It decides whether a car type pick
     * triggers a price request.
     */
    private boolean isSelectSattion = false;

    public StationLineView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public StationLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StationLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before every findViewById below, since the child views only exist
        // once the layout is attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_station_line, this);
        // Any dismissal, including the one after a reply arrives, calls cancel on whatever handle
        // is stored at that moment.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        amountTv = (TextView) findViewById(R.id.amountTv);
        // 计价方式
        chargeTypeRg = (RadioGroup) findViewById(R.id.chargeTypeRg);
        chargeTypeRg.setOnCheckedChangeListener(this);
        carTypeSelectRv = (CarTypeSelectView) findViewById(R.id.carTypeSelectView);
        // A new car type refetches the price only if a route with data is already chosen.
        // Otherwise any cached price is dropped so the amount falls back to 0.0元.
        carTypeSelectRv.setOnItemSelectListener(new CarTypeSelectView.OnItemSelectListener() {
                    @Override
                    public void onItemClick(CarTypeSelectView myView, CarTypeInfo item) {
                        carTypeId = item.getId();
                        if (isSelectSattion){
                            getPrice();//每选择一次车型就刷新一次价格
                        }else {
                            carsPriceInfo = null;
                            refreshPrice();
                        }

                    }
                }
        );
        priceRb = (RadioButton) findViewById(R.id.priceRb);
        autoPriceRb = (RadioButton) findViewById(R.id.autoPriceRb);
        // The route list is built in code rather than inflated. It is shown as a popup anchored to
        // the station button.
        stationLinePdlv = new PullDownListView<>(getContext());
        stationLinePdlv.setOnItemClickListener(new PullDownListView.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(PullDownListView pullDownListView, View value, int
                                                           position, boolean isHaveData) {
                                                       isSelectSattion = isHaveData;
                                                       RouteInfo routeInfo = stationLinePdlv.getItem(position);
                                                       startPoint = routeInfo.getStartPoint();
                                                       endPoint = routeInfo.getEndPoint();
                                                       // The amount is reset right away, so a price from
                                                       // the previous route is not left on screen while the
                                                       // new one loads.
                                                       amountTv.setText("0.0元");
                                                       routeId = routeInfo.getId();
                                                       // A price request needs both a route with data and a
                                                       // chosen car type. Without both, the cached price is
                                                       // cleared.
                                                       if (isHaveData && carTypeId != 0) {
                                                           getPrice();
                                                       }else {
                                                           carsPriceInfo = null;
                                                           refreshPrice();
                                                       }

                                                   }
                                               }
        );
        stationLineBtn = (TextView) findViewById(R.id.stationLineBtn);
        stationLineBtn.setText("");
        stationLineBtn.setOnClickListener(this);
        ridershipTv = (TextView) findViewById(R.id.ridershipTv);
        ridershipTv.setOnClickListener(this);
        carUseTimeTv = (TextView) findViewById(R.id.carUseTimeTv);
        carUseTimeTv.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Called last because it needs priceRb and autoPriceRb, which are looked up above.
        setRadioButton();
    }

    /**
     * 通过站点和车型获取价格
     */
    private void getPrice() {
        // Returns at once. The result arrives in the callbacks, which update carsPriceInfo and the
        // amount text.
        cancelable = specialCarManager.getCarPrice(routeId, carTypeId, new ICallback<IGetCarPriceResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure carsPriceInfo is left untouched, so the amount shows whatever was
                // displayed before.
                loadingDialog.dismiss();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IGetCarPriceResponse httpResponse) {
                // State 1 means success. Any other state shows the server message and clears the
                // price to 0.0元.
                if (httpResponse.getState() == 1) {
                    carsPriceInfo = httpResponse.getCarsPriceInfo();
                    refreshPrice();
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                    carsPriceInfo = null;
                    refreshPrice();
                }
                // Dismissing here also fires the dismiss listener, which calls cancel on this
                // already finished request.
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 刷新价格根据车型和路线
     */

    private void refreshPrice() {
        // With no price, either checked mode shows 0.0元. If neither button is checked, the text
        // and priceType are left unchanged.
        if (carsPriceInfo == null) {
            if (priceRb.isChecked()) {
                amountTv.setText("0.0元");
            } else if (autoPriceRb.isChecked()) {
                amountTv.setText("0.0元");
            }
        } else {
            if (priceRb.isChecked()) {
                amountTv.setText(carsPriceInfo.getFixedPrice() + "元");
                priceType = 1;
            } else if (autoPriceRb.isChecked()) {
                // The auto price is getAutoPriceKm times 10.0, so the result is a double. For
                // example, 2.5 becomes "25.0元".
                amountTv.setText(carsPriceInfo.getAutoPriceKm() * 10.0 + "元");
                priceType = 2;
            }
        }

    }

    /**
     * 计价方式修改度量,使之正确显示图标
     */

    private void setRadioButton() {
        // 18 dp is converted to pixels for the radio icon size.
        int size = ScreenUtils.dip2px(getContext(), 18);
        Drawable priceRadioDrawable = getResources().getDrawable(R.drawable.radio_btn_sltr);
        // setCompoundDrawables draws the drawable using its current bounds, so the bounds must be
        // set first or the icon will not be sized.
        priceRadioDrawable.setBounds(0, 0, size, size);
        priceRb.setCompoundDrawables(priceRadioDrawable, null, null, null);
        Drawable autoPriceRadioDrawable = getResources().getDrawable(R.drawable.radio_btn_sltr);
        autoPriceRadioDrawable.setBounds(0, 0, size, size);
        autoPriceRb.setCompoundDrawables(autoPriceRadioDrawable, null, null, null);
    }

    @Override
    public void onClick(final View v) {
        // 站点选择
        if (v == stationLineBtn) {
            // A list that is already loaded pops up immediately. A fresh fetch still runs, and on
            // success the popup is shown again with the new items.
            if (stationLinePdlv.getCount() > 0) {
                stationLinePdlv.showPopupwindow(v);
            }

            cancelable = specialCarManager.getRouteList(new ICallback<IGetRouteListResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    T.showShort(getContext(), R.string.net_error);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(IGetRouteListResponse httpResponse) {
                    if (httpResponse.getState() == 1) {
                        List<RouteInfo> routeInfos = httpResponse.getRouteList();
                        // Replaces the list items. Picking one runs the route click listener set
                        // up in init.
                        stationLinePdlv.setItems(routeInfos);
                        stationLinePdlv.showPopupwindow(v);
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                    loadingDialog.dismiss();
                }
            });
        }
        // 乘客数
        if (v == ridershipTv) {
            // The dialog reads and writes the passenger count straight from ridershipTv and uses
            // its hint as the title.
            EditTextDialog editTextDialog = new EditTextDialog(getContext(), new EditTextDialog.Callback() {
                @Override
                public void setText(String text) {
                    ridershipTv.setText(text);
                }

                @Override
                public String getText() {
                    return ridershipTv.getText().toString();
                }

                @Override
                public String getTitle() {
                    return ridershipTv.getHint().toString();
                }
            });
            editTextDialog.showDialog();
        }


        // 用车时间
        if (v == carUseTimeTv) {
            // The tag holds the last chosen Date. It is null before any pick, so the picker then
            // opens at the current time.
            Date tag = (Date) carUseTimeTv.getTag();
            // The cast requires this view to be hosted by a FragmentActivity, because the picker
            // needs its support fragment manager.
            new SlideDateTimePicker.Builder(((FragmentActivity) getContext())
                    .getSupportFragmentManager())
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            carUseTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", date));
                            // The Date is stored in the tag so that reopening the picker starts
                            // from this value.
                            carUseTimeTv.setTag(date);
                        }

                        @Override
                        public void onDateTimeCancel() {

                        }
                    }).setInitialDate(tag == null ? new Date() : tag)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }

        // Submitting only shows a notice. None of the collected route, car type, price, passenger
        // or time values are used here.
        if (submitBtn == v) {
            T.showShort(getContext(), "当前服务只向签约企业开放！");


        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Switching the pricing mode re-renders the cached price without a new request, and it
        // also updates priceType when a price is known.
        refreshPrice();
    }
}
