/*
 * Shows an order form for chartering the bus model passed in through the intent, prefills the
 * contact from the locally stored user, and submits the order through the chartered-bus manager.
 * onCreate checks login, reads the "charteredBusInfo" extra, wires the views and listeners, then
 * refreshData fills in the car summary. onClick handles the day picker, the start-time picker and
 * submission. The loadingDialog and the cancelable field work as a pair: the submit stores the
 * pending request in cancelable, and dismissing the dialog cancels whatever request is still held
 * there.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.charteredbus.CharteredBusInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.EditTextDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CharteredBusOrderActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Shown while a submit is running; its dismiss listener cancels the request held in
     * cancelable, so it is created in onCreate before any submit can happen.
     */
    private LoadingDialog loadingDialog;
    /**
     * Handle of the in-flight submit; both result callbacks set it to null before dismissing the
     * dialog, so a finished request is not cancelled again.
     */
    private ICancelable cancelable;
    private ICharteredBusManager iCharteredBusManager;
    private ILoginManager loginManager;
    private UserInfo userInfo;
    private ImageView carIv;
    private TextView carNameTv;
    private TextView carModelTv;
    private TextView powerTv;
    private TextView seatTv;
    private TextView marketPriceTv;
    private EditText personNameEt;
    private EditText personPhoneEt;
    private EditText startPointEt;
    private EditText endPointEt;
    private EditText takePersonNumEt;
    private Button charteredBusSubmitBt;
    private CharteredBusInfo charteredBusInfo;
    private TitleBarView TitleBar;
    private EditText useNumEt;
    private EditText remarkEt;
    private TextView startTimeTv;
    /**
     * Model id taken from the "modelId" extra and sent with the order; the values shown on screen
     * come separately from charteredBusInfo.
     */
    private int modelId;

    private TextView chooseDayTv;
    private PullDownListView<String> chooseDayLinePdlv;
    /**
     * Day options for the popup list; every entry but "其他" is a number followed by "天", which the
     * item listener strips so the rest can be parsed as a double at submit.
     */
    private List<String> strList = new ArrayList<>();
    private TextView seatDescTv;
    {
        strList.add("0.5天");
        strList.add("1.0天");
        strList.add("1.5天");
        strList.add("2.0天");
        strList.add("其他");

        // Runs at construction, before onCreate, so the managers and the cached user are ready
        // when the login check and refreshData use them.
        loginManager = BisManagerHandle.getInstance().getLoginManager();
        iCharteredBusManager = BisManagerHandle.getInstance().getCharteredBusManager();
        userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When login is required and missing, a "loginAction" local broadcast is sent and the
        // screen closes before any layout is set, so no view field is initialised on that path.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            charteredBusInfo = (CharteredBusInfo) getIntent().getSerializableExtra("charteredBusInfo");
            // Without the model info nothing can be shown or capped, so the screen closes after a
            // toast.
            if (charteredBusInfo == null) {
                T.showShort(getApplicationContext(), "车型信息不能为空");
                finish();
            } else {
                setContentView(R.layout.activity_charteredbus_order);

                TitleBar = (TitleBarView) findViewById(R.id.titBar);
                TitleBar.getTitleTv().setText("包车订单");


                carIv = (ImageView) findViewById(R.id.carIv);
                carNameTv = (TextView) findViewById(R.id.carNameTv);
                carModelTv = (TextView) findViewById(R.id.carModelTv);
                powerTv = (TextView) findViewById(R.id.powerTv);
                seatTv = (TextView) findViewById(R.id.seatTv);
                marketPriceTv = (TextView) findViewById(R.id.marketPriceTv);
                personNameEt = (EditText) findViewById(R.id.personNameEt);
                personPhoneEt = (EditText) findViewById(R.id.personPhoneEt);
                startPointEt = (EditText) findViewById(R.id.startPointEt);
                endPointEt = (EditText)findViewById(R.id.endPointEt);
                takePersonNumEt = (EditText) findViewById(R.id.takePersonNumEt);
                seatDescTv = (TextView) findViewById(R.id.seatDescTv);
                seatDescTv.setText("");
                // Caps the passenger count at the seat count: with 7 seats, typing 9 replaces the
                // text with "7". The replacement fires this listener again, but 7 is not above 7,
                // so it stops there. Empty or non-numeric text throws in parseInt and is only
                // logged.
                takePersonNumEt.addTextChangedListener(new CustomTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            int takePersonNum = Integer.parseInt(String.valueOf(s));
                            int max = charteredBusInfo.getSpecExplain();
                            if (takePersonNum > max) {
                                takePersonNumEt.setText(String.valueOf(max));
                                T.showShort(getApplication(), "搭乘人数不能超过车辆座位数");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });



                charteredBusSubmitBt = (Button) findViewById(R.id.charteredBusSubmitBt);
                // This activity is the click listener for the submit button, the start-time field
                // and the day field; onClick tells them apart by view identity.
                charteredBusSubmitBt.setOnClickListener(this);

                useNumEt = (EditText) findViewById(R.id.useNumEt);
                remarkEt = (EditText) findViewById(R.id.remarkEt);
                startTimeTv = (TextView) findViewById(R.id.startTimeTv);
                startTimeTv.setOnClickListener(this);
                // The extra is read as a Serializable and unboxed to int.
                modelId = (int) getIntent().getSerializableExtra("modelId");

                chooseDayTv = (TextView) findViewById(R.id.chooseDayTv);
                chooseDayTv.setOnClickListener(this);

                // Popup list of day options, shown anchored to chooseDayTv when that field is
                // clicked.
                chooseDayLinePdlv = new PullDownListView<>(this);
                chooseDayLinePdlv.setItems(strList);
                chooseDayLinePdlv.setCancellable(false);
                chooseDayLinePdlv.setOnItemClickListener(new PullDownListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
                        String value = chooseDayLinePdlv.getItem(position);
                        // "其他" clears the field and opens a numeric dialog that allows decimals,
                        // whose text is written back into chooseDayTv; other entries become their
                        // number, e.g. "1.5天" becomes "1.5".
                        if ("其他".equals(value)) {
                            chooseDayTv.setText("");


                            new EditTextDialog(CharteredBusOrderActivity.this, new EditTextDialog.Callback() {
                                @Override
                                public void setText(String text) {
                                    chooseDayTv.setText(text);
                                }

                                @Override
                                public String getText() {
                                    return chooseDayTv.getText().toString();
                                }

                                @Override
                                public String getTitle() {
                                    return "使用天数";
                                }
                            }, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).showDialog();

                        } else {
                            value = value.replace("天", "");
                            chooseDayTv.setText(value);
                        }
                    }
                });


                // Dismissing the loading dialog, whether by the user or by the callbacks, cancels
                // any request still stored in cancelable.
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });

                refreshData();
            }
        }
    }

    /**
     * Fills the car summary from charteredBusInfo, and prefills contact name and phone from the
     * cached user when there is one.
     */
    private void refreshData() {
        if (charteredBusInfo != null) {
            final String imageUrl = charteredBusInfo.getModelPhoto();
            // The photo is loaded, and made tappable to open at full size, only for URLs that
            // start with "http" in any letter case.
            if (imageUrl.toLowerCase().startsWith("http")) {
                Picasso.with(this).load(imageUrl).into(carIv);
                carIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BisManagerHandle.getInstance().getCommonManager().openImageUrl(CharteredBusOrderActivity.this,charteredBusInfo.getModelName(), imageUrl);
                    }
                });
            }
            carNameTv.setText(charteredBusInfo.getModelName());
            carModelTv.setText("型号：" + charteredBusInfo.getModelCode());
            powerTv.setText("动力：" + charteredBusInfo.getPowerType());
            seatTv.setText("座位：" + charteredBusInfo.getSpecExplain());


            // Newlines are removed and the "市场价：" prefix is added only if missing, so the prefix
            // appears once whichever form the server sends.
            String priceStr = charteredBusInfo.getModelPrice().replace("\n","").trim();
            if (!priceStr.startsWith("市场价：")) {
                priceStr = "市场价：" + priceStr;
            }
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(priceStr);
            // The prefix is 4 characters, so the span from index 4 to the end colours just the
            // price; SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take the colour too.
            if (priceStr .length()>= 4) {

                // colour the price after the "市场价：" prefix
                TextAppearanceSpan colorSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 0, ColorStateList.valueOf(0xFFFF6060), null);
                spanBuilder.setSpan(colorSpan, 4, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
            marketPriceTv.setText(spanBuilder);

            // With a seat count of 7 this shows "(限7人)" beside the passenger field.
            seatDescTv.setText(String.format("(限%s人)", charteredBusInfo.getSpecExplain()));

        }

        if (userInfo != null) {
            personNameEt.setText(userInfo.getName());
            personPhoneEt.setText(userInfo.getPhone());
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "提交订单";
    }

    @Override
    public String getDescribe() {
        return "提交订单";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * Returning true makes onCreate send the login broadcast and close when no user is logged in.
     */
    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == chooseDayTv) {
            chooseDayLinePdlv.showPopupwindow(v);
        }
        if (v == startTimeTv){
            // The tag holds the last picked date so the picker reopens on it; with no tag it opens
            // at the current time.
            Date tag = (Date) startTimeTv.getTag();
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            Calendar calendar = Calendar.getInstance();
                            if (date != null) {
                                calendar.setTime(date);
                            }
                            // A time earlier than now is shown as the current time, e.g. picking
                            // an hour ago displays now; the tag still stores the date as picked.
                            if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {

                               calendar.setTimeInMillis(System.currentTimeMillis());
                            }
                         startTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar));
                         startTimeTv.setTag(date);
                        }
                        @Override
                        public void onDateTimeCancel() {}
                    })
                    .setInitialDate(tag == null ? new Date() : tag)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }
        if (v == charteredBusSubmitBt) {
            String personName = personNameEt.getText().toString().trim();
            String personPhone = personPhoneEt.getText().toString().trim();
            String startPoint = startPointEt.getText().toString().trim();
            String endPoint = endPointEt.getText().toString().trim();
            String startTime = startTimeTv.getText().toString().trim();
            String remark = remarkEt.getText().toString().trim();

            // Zero stands for not entered. The three parses share one try, so a failure leaves
            // that value and every later one at zero, and the checks below then report the first
            // zero.
            int takePersonNum = 0;
            double chooseDay = 0;
            int changNumber = 0;
            try {
                takePersonNum =Integer.parseInt(takePersonNumEt.getText().toString());
                chooseDay  = Double.parseDouble(chooseDayTv.getText().toString());
                changNumber = Integer.parseInt(useNumEt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checks run in form order and only the first failing one is shown. The order is
            // submitted only when every field passes, including the phone format test in
            // Utils.isModilePhone.
            if (personName.length() == 0) {
                T.showShort(getApplicationContext(), "请输入包车人姓名");
            } else if (personPhone.length() == 0) {
                T.showShort(getApplicationContext(), "请输入包车人手机号码");
            } else if (!Utils.isModilePhone(personPhone)) {
                T.showShort(getApplicationContext(), "包车人手机号码格式不正确");
            } else if (startPoint.length() == 0) {
                T.showShort(getApplicationContext(), "请输入上车地点");
            } else if (endPoint.length() == 0) {
                T.showShort(getApplicationContext(), "请输入目的地");
            } else if (takePersonNum == 0) {
                T.showShort(getApplicationContext(), "请输入搭乘人数");
            }
            else if (startTime.length() == 0) {
                T.showShort(getApplicationContext(), "请选择上车时间");
            }

            else if (chooseDay == 0) {
                T.showShort(getApplicationContext(), "请选择使用天数");
            } else if (changNumber == 0) {
                T.showShort(getApplicationContext(), "请输入用车数量");
            }

            else {

                // The returned handle is kept so that dismissing the loading dialog can cancel the
                // request.
                cancelable = iCharteredBusManager.submitCharteredOrder(modelId,personName, personPhone, startPoint, endPoint, takePersonNum, startTime,chooseDay,changNumber,
                        remark
                        ,new ICallback<ICarRentalSubmitResponse>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showShort(getApplicationContext(), R.string.net_error);
                        // cancelable is cleared before dismiss so the dismiss listener does not
                        // cancel a request that has already ended.
                        cancelable = null;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ICarRentalSubmitResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();

                        // State 1 is treated as accepted: the success screen opens and this form
                        // closes. Any other state shows the server's message and leaves the form
                        // open for another try.
                        if (httpResponse.getState() == 1) {

                            httpResponse.getCarRentalSubmitInfo();
                            Intent intent = new Intent(CharteredBusOrderActivity.this, SubmitSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            T.showShort(getApplication(), httpResponse.getMsg());
                        }
                    }
                });

            }
        }

    }
}
