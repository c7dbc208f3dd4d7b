/*
 * Lets a signed-in user place a rental order for the car passed in the launching intent. onCreate
 * redirects to login when the user is signed out. Otherwise it shows the car's details with
 * coloured value text, pre-fills the tenant's name and phone from the locally stored user, and
 * wires up the submit button and the tenant-type radio group. onCheckedChanged keeps userType in
 * step with the radio buttons. onClick checks the form field by field, then calls carRentalSubmit
 * and keeps the returned handle in cancelable, so dismissing the loading dialog cancels that
 * request; on response state 1 it opens SubmitSuccessActivity and closes this screen.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.CarRentalInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.UUID;

/**
 * 提交订单页面
 **/
public class SubmitOrderActivity extends AppBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These three are read from the BisManagerHandle singleton when the activity object is
     * constructed, so userInfo is a snapshot taken before onCreate and may be null (checked before
     * pre-filling).
     */
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    private UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private LoadingDialog loadingDialog;
    /**
     * Handle of the submit request in flight: set by onClick, cleared in both result callbacks,
     * and cancelled by the loading dialog's dismiss listener.
     */
    private ICancelable cancelable;
    private TitleBarView titleBar;
    private ImageView carIv;//车辆图片
    private TextView nameTv;//车辆名称
    private TextView specTv;//规格型号
    private TextView rentCarTypeTv;//租赁类型
    private TextView remarkTv;//备注
    private TextView priceTv;//租赁价格
    private TextView rentcarNumTv;//可租数量
    private RadioGroup chargeTypeRg;    // 单选
    private RadioButton companyRb;  // 企业
    private RadioButton personalRb; // 个人
    private ProvinceCityRegionSelectView provinceCityRegionSelectView;  // 省市区
    private EditText personNameEt;   // 承租人姓名
    private EditText personPhoneEt;  // 手机号码
    private EditText personAddressEt;    // 详细地址
    private EditText rentNumEt;  // 租赁数量
    private EditText rentYearEt; // 租车年限
    private Button submitBtn;// 提交按钮
    //网络参数
    private int rentalTypeId; // 租赁车辆类型ID
    /**
     * The three ids come from the CarRentalInfo extra in onCreate and are passed unchanged to
     * carRentalSubmit.
     */
    private int carTypeId;  // 车辆品牌ID
    private int carmodelId; // 车辆型号ID
    private int rentTypeId; // 订单类型ID
    /**
     * Set only by onCheckedChanged (1 personal, 2 company); it stays 0 until a button is checked,
     * and onClick refuses to submit while no button is checked.
     */
    private int userType;   // 个人或企业
    private double rentalPrice;
    private String rentalUntis;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so this reduces to the login state; on redirect
        // the activity finishes without a layout, so no view fields are bound.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_submit_order);
            // Dismissing the dialog, by the user or by code, cancels whatever request cancelable
            // still holds.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText(getString(R.string.submit_order));

            ColorStateList colorStateList = ColorStateList.valueOf(0xFFFF6060);
            // The caller must supply a CarRentalInfo under "item"; it is used below without a null
            // check.
            final CarRentalInfo aCarRentalInfo = (CarRentalInfo) getIntent().getSerializableExtra("item");
            carIv = (ImageView) findViewById(R.id.carIv);//车辆图片
            final String carImageUrl = aCarRentalInfo.getCarTypeImage();
            carIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only URLs starting with "http" (which also covers "https") open the image
                    // viewer; other values do nothing on tap.
                    if (!TextUtils.isEmpty(carImageUrl)) {
                        if (carImageUrl.startsWith("http")) {
                            BisManagerHandle.getInstance().getCommonManager().openImageUrl(SubmitOrderActivity.this, aCarRentalInfo.getModelName(), carImageUrl);

                        }
                    }
                }
            });
            if (!TextUtils.isEmpty(carImageUrl)) {
                // fit() scales the image to the measured size of carIv.
                Picasso.with(this).load(carImageUrl).fit().into(carIv);
            }

            rentalTypeId = aCarRentalInfo.getRentalTypeId();
            carTypeId = aCarRentalInfo.getCarTypeId();
            carmodelId = aCarRentalInfo.getModelId();
            // Unboxed straight to int, so the "rentTypeId" extra must be present as an Integer.
            rentTypeId = (Integer) getIntent().getSerializableExtra("rentTypeId");
            nameTv = (TextView) findViewById(R.id.nameTv);//车辆名称
            nameTv.setText(aCarRentalInfo.getModelName());
            specTv = (TextView) findViewById(R.id.specTv);//规格型号
            specTv.setText(aCarRentalInfo.getRentalRemark());
            rentCarTypeTv = (TextView) findViewById(R.id.rentCarTypeTv);//租赁类型
            remarkTv = (TextView) findViewById(R.id.remarkTv);//备注
            remarkTv.setText(aCarRentalInfo.getRemark());
            // 1 shows the long-term label and 2 the short-term label; any other value leaves
            // rentCarTypeTv with its layout text.
            if (rentTypeId == 1) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.order_list_rent_type, "长租"));
                // Colours everything after the first two characters of the formatted label;
                // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take the colour too.
                ssb.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null)
                        , 2
                        , ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rentCarTypeTv.setText(ssb);
            } else if (rentTypeId == 2) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.order_list_rent_type, "短租"));
                ssb.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null)
                        , 2
                        , ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rentCarTypeTv.setText(ssb);
            }
            priceTv = (TextView) findViewById(R.id.priceTv);//租赁价格
            // The (long) cast drops the fraction before the units string is appended, e.g. price
            // 1999.9 with units "/month" gives "1999/month"; the colour span starts at index 3.
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.rent_car_list_price, String.valueOf((long) aCarRentalInfo.getRentalPrice() + aCarRentalInfo.getRentalUntis())));
            ssb.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null)
                    , 3
                    , ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            priceTv.setText(ssb);
            rentcarNumTv = (TextView) findViewById(R.id.rentcarNumTv);//可租数量
            // Available count, coloured from index 2 to the end like the rent-type label.
            SpannableStringBuilder ssb1 = new SpannableStringBuilder(getString(R.string.rent_car_list_rentNum, String.valueOf(aCarRentalInfo.getRentalNumber())));
            ssb1.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null)
                    , 2
                    , ssb1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            rentcarNumTv.setText(ssb1);

            chargeTypeRg = (RadioGroup) findViewById(R.id.chargeTypeRg);    // 承租方类型
            chargeTypeRg.setOnCheckedChangeListener(SubmitOrderActivity.this);
            personalRb = (RadioButton) findViewById(R.id.personalRb);  // 个人
            companyRb = (RadioButton) findViewById(R.id.companyRb);     // 企业

            provinceCityRegionSelectView = (ProvinceCityRegionSelectView) findViewById(R.id.provinceCityRegionSelectView);  // 省市区三级联动

            personNameEt = (EditText) findViewById(R.id.personNameEt);
            personPhoneEt = (EditText) findViewById(R.id.personPhoneEt);
            personAddressEt = (EditText) findViewById(R.id.personAddressEt);
            if (userInfo != null) {
                personNameEt.setText(userInfo.getName());
                personPhoneEt.setText(userInfo.getPhone());
            }
            rentNumEt = (EditText) findViewById(R.id.rentNumEt);    // 数量
            rentYearEt = (EditText) findViewById(R.id.rentYearEt);  // 年限
            submitBtn = (Button) findViewById(R.id.submitBtn);
            submitBtn.setOnClickListener(this);

            // loadingDialog is assigned a second time with the same cancel-on-dismiss listener;
            // this later instance is the one the submit callbacks show and dismiss.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            // Must run after personalRb and companyRb are bound above.
            setRadioButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed to this listener.
        if (v == submitBtn) {
            String name = personNameEt.getText().toString().trim();//承租人姓名
            String phone = personPhoneEt.getText().toString().trim();//承租人手机
            String address = personAddressEt.getText().toString().trim();//详细地址
            int personNum = 0;//数量
            int personYears = 0;//年限
            // Both values are parsed inside one try, so a bad quantity also skips parsing the
            // years; empty or non-numeric text leaves 0. Example: quantity "abc", years "3" gives
            // 0 and 0, and the quantity check below stops the submit.
            try {
                personNum = Integer.parseInt(rentNumEt.getText().toString());
                personYears = Integer.parseInt(rentYearEt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both extras are read on every tap; the cast to double unboxes, so "rentalPrice" must
            // be present.
            rentalPrice = (double) getIntent().getSerializableExtra("rentalPrice");
            rentalUntis = (String) getIntent().getSerializableExtra("rentalUntis");

            // The checks run in a fixed order and the first failure shows its toast and returns,
            // so each tap reports at most one problem.
            if (TextUtils.isEmpty(name)) {
                T.showShort(getApplicationContext(), "请输入租车人姓名");
                return;
            } else if (phone.length() == 0) {
                T.showShort(getApplicationContext(), "请输入租车人手机号码");
                return;
            } else if (!Utils.isModilePhone(phone)) {
                T.showShort(getApplicationContext(), "租车人手机号码格式不正确");
                return;
            } else if (address.length() == 0) {
                T.showShort(getApplicationContext(), "请输入租车人地址");
                return;
            } else if (personNum == 0) {
                T.showShort(getApplicationContext(), "数量不可以为零");
                return;
            } else if (personYears == 0) {
                T.showShort(getApplicationContext(), "租车年限不能为0");
                return;
            } else if (chargeTypeRg.getCheckedRadioButtonId() == -1) {
                T.showShort(getApplicationContext(), "请选择租赁方");
                return;
            } else if (provinceCityRegionSelectView.getCurrentProvinceId() == -1) {
                T.showShort(getApplicationContext(), "省份不能为空");
                return;
            } else if (provinceCityRegionSelectView.getCurrentCityId() == -1) {
                T.showShort(getApplicationContext(), "城市不能为空");
                return;
            } else if (provinceCityRegionSelectView.getCurrentRegionId() == -1) {
                T.showShort(getApplicationContext(), "地区不能为空");
                return;
            } else {//校验通过 提交到Api
                // Only the region id is sent, after all three levels have been checked.
                int regionId = provinceCityRegionSelectView.getCurrentRegionId();
                // The returned handle is stored before the callbacks fire, so the dialog's dismiss
                // listener can cancel the request.
                cancelable = iRentCarManager.carRentalSubmit(rentalTypeId, carTypeId, carmodelId, rentTypeId, personNum
                        , personYears, "", "", name, phone, userType, regionId, address, new ICallback<ICarRentalSubmitResponse>() {
                            @Override
                            public void onStart() {
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // On failure the form stays filled, so the user can tap submit
                                // again.
                                T.showShort(getApplicationContext(), R.string.net_error);
                                loadingDialog.dismiss();
                                cancelable = null;
                            }

                            @Override
                            public void onSuccess(ICarRentalSubmitResponse httpResponse) {
                                loadingDialog.dismiss();
                                cancelable = null;
                                // Only state 1 counts as accepted; any other state shows the
                                // server's message and keeps the form open for editing.
                                if (httpResponse.getState() == 1) {
                                    Intent intent = new Intent(SubmitOrderActivity.this, SubmitSuccessActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the form from the back stack, so pressing
                                    // back on the success screen does not return to it.
                                    finish();
                                } else {
                                    T.showShort(SubmitOrderActivity.this.getApplication(), httpResponse.getMsg());
                                }
                            }
                        });
            }
        }
    }

    /**
     * 设置RadioButton大小
     */
    private void setRadioButton() {
        // 18 dp converted to pixels, e.g. 36 px at a density of 2.0; both icons use this size.
        int iconHeight = ScreenUtils.dip2px(this.getApplicationContext(), 18);

        // A drawable is fetched for each button, so each one holds its own bounds.
        Drawable btnDrawable = this.getResources().getDrawable(R.drawable.radio_btn_sltr);
        btnDrawable.setBounds(0, 0, iconHeight, iconHeight);
        // setCompoundDrawables draws at the bounds set above instead of the drawable's intrinsic
        // size.
        personalRb.setCompoundDrawables(btnDrawable, null, null, null);

        Drawable btnDrawable2 = this.getResources().getDrawable(R.drawable.radio_btn_sltr);
        btnDrawable2.setBounds(0, 0, iconHeight, iconHeight);
        companyRb.setCompoundDrawables(btnDrawable2, null, null, null);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // 用户类型 1个人 2 企业
        if (personalRb.isChecked()) {
            userType = 1;
        } else if (companyRb.isChecked()) {
            userType = 2;
        }
    }

    /**
     * These metadata hooks return null or 0 for this screen.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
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
