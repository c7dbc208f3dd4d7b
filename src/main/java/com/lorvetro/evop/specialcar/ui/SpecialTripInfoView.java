/*
 * Shows and collects the trip fields for a car request: start place, end place, use time and
 * passenger count, plus a radio choice between an immediate ride and a booked one. The place
 * buttons open the map manager's location search. Each pick stores the POI name, the city and a
 * "longitude,latitude" string in fields, and keeps the whole LocationInfo in the text view's tag.
 * The time button opens a date-time picker and the passenger button opens a number dialog. The
 * radio group drives changeMode, which decides whether getUseTime reports the current moment or
 * the picked time. An optional SelectLocationCallback hears each place pick and each reset, and
 * the view's context must be a FragmentActivity for the time picker to open.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.EditTextDialog;
import com.lorvetro.evop.utils.AnimUtils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Calendar;
import java.util.Date;

public class SpecialTripInfoView extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup useTypeRg;
    private RadioButton intimeRb;
    private RadioButton orderRb;
    private View startPlaceBtn;
    private View endPlaceBtn;

    private View carUseTimeBtn;
    private View ridershipBtn;
    private TextView startPlaceTv;
    private TextView endPlaceTv;
    private TextView carUseTimeTv;
    private TextView ridershipTv;
    /**
     * Set only through changeMode. Because init checks the immediate button after the listener is
     * attached, this is INTIME from construction on.
     */
    private CarUseFragment.Mode mode;
    /**
     * Formatted "yyyy-MM-dd kk:mm:ss". It is null until a time is picked and again after reset,
     * and getUseTime reads it only in ORDER mode.
     */
    private String useTime;           //用车时间
    /**
     * 0 means not set, and the label is blank for it.
     */
    private int passengerNum;         //乘车人数

    /**
     * Passed to every location search. It stays null until setCity is called.
     */
    private String city;

    private String startPlace;      //起点
    private String startCity;
    private String endCity;
    private String endPlace;        //终点
    /**
     * Both coordinates are stored as "longitude,latitude", for example a pick at longitude 121.47
     * and latitude 31.23 gives "121.47,31.23".
     */
    private String startCoordinate;    // 起点经纬度坐标
    private String endCoordinate;    // 终点经纬度坐标

    private SelectLocationCallback selectLocationCallback;

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A checked id that matches neither button leaves the mode unchanged.
        if (checkedId == intimeRb.getId()) {
            changeMode(CarUseFragment.Mode.INTIME);
        } else if (checkedId == orderRb.getId()) {
            changeMode(CarUseFragment.Mode.ORDER);
        }
    }


    public CarUseFragment.Mode getMode() {
        return mode;
    }

    public String getUseTime() {
        // INTIME always reports the current moment, so a time picked earlier in ORDER mode is
        // ignored. ORDER returns useTime, which may be null.
        return mode == CarUseFragment.Mode.INTIME ? String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())) : useTime;
    }

    public int getPassengerNum() {
        return passengerNum;
    }

    /**
     * Clears only the end place, the time with its label and the passenger count. The start place,
     * mode and coordinates are kept. Clearing the end tag makes the next end search open without a
     * previous pick.
     */
    public void reset() {
        endCity = "";
        endPlace = "";
        endPlaceTv.setText("");
        endPlaceTv.setTag(null);
        carUseTimeTv.setText("");
        useTime = null;
        ridershipTv.setText("");
        passengerNum = 0;
        // Runs last, after this view's own fields are already cleared.
        if (selectLocationCallback != null) selectLocationCallback.reset();
    }

    public SpecialTripInfoView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public SpecialTripInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SpecialTripInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Every constructor ends here; attrs and defStyleAttr are not read.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_special_trip_info, this);
        useTypeRg = (RadioGroup) findViewById(R.id.useCarTypeRg);
        intimeRb = (RadioButton) findViewById(R.id.intimeRb);
        orderRb = (RadioButton) findViewById(R.id.orderRb);
        startPlaceBtn = findViewById(R.id.startPlaceBtn);
        endPlaceBtn = findViewById(R.id.endPlaceBtn);
        carUseTimeBtn = findViewById(R.id.carUseTimeBtn);
        ridershipBtn = findViewById(R.id.ridershipBtn);
        startPlaceTv = (TextView) findViewById(R.id.startPlaceTv);
        endPlaceTv = (TextView) findViewById(R.id.endPlaceTv);
        carUseTimeTv = (TextView) findViewById(R.id.carUseTimeTv);
        ridershipTv = (TextView) findViewById(R.id.ridershipTv);

        // The listener must be attached before the check call below, so that the initial check
        // reaches onCheckedChanged and sets mode.
        useTypeRg.setOnCheckedChangeListener(this);
        startPlaceBtn.setOnClickListener(this);
        endPlaceBtn.setOnClickListener(this);
        carUseTimeBtn.setOnClickListener(this);
        ridershipBtn.setOnClickListener(this);
        useTypeRg.check(R.id.intimeRb);
    }

    @Override
    public void onClick(View v) {
        if (v == startPlaceBtn) {
            // The last picked start, or null before any pick, is handed to the search.
            LocationInfo locationInfo = (LocationInfo) startPlaceTv.getTag();
            BisManagerHandle.getInstance().getMapManager().searchLocationActivity(getContext(), city,
                    locationInfo, 0, new IMapManager.SelectMapLocationCallback() {
                        @Override
                        public void onSelected(LocationInfo locationInfo) {
                            startPlaceTv.setText(locationInfo.getPoiName());
                            setStartCity(locationInfo.getCity());
                            setStartPlace(locationInfo.getPoiName());
                            setStartCoordinate(locationInfo.getLongitude() + "," + locationInfo.getLatitude());
                            // The tag keeps the full pick so that the next search on this button
                            // gets it back. The callback receives the same object.
                            startPlaceTv.setTag(locationInfo);
                            if (selectLocationCallback != null)
                                selectLocationCallback.onSelectedStartLocation(locationInfo);
                        }
                    });

        } else if (v == endPlaceBtn) {
            // Same flow as the start place, but reading and writing the end text view's tag and
            // fields.
            LocationInfo locationInfo = (LocationInfo) endPlaceTv.getTag();
            BisManagerHandle.getInstance().getMapManager().searchLocationActivity(getContext(), city,
                    locationInfo, -1, new IMapManager.SelectMapLocationCallback() {
                        @Override
                        public void onSelected(LocationInfo locationInfo) {
                            endPlaceTv.setText(locationInfo.getPoiName());
                            setEndCity(locationInfo.getCity());
                            setEndPlace(locationInfo.getPoiName());
                            setEndCoordinate(locationInfo.getLongitude() + "," + locationInfo.getLatitude());
                            endPlaceTv.setTag(locationInfo);
                            if (selectLocationCallback != null)
                                selectLocationCallback.onSelectedEndLocation(locationInfo);
                        }
                    });

        }

        // This is not an else branch, but v can match only one of the four buttons, so only one
        // branch runs.
        if (v == carUseTimeBtn) {
            SlideDateTimeListener listener = new SlideDateTimeListener() {

                @Override
                public void onDateTimeSet(Date date) {
                    Calendar calendar = Calendar.getInstance();
                    if (date != null) calendar.setTime(date);
                    // A picked time less than 29 minutes ahead is replaced by now plus 30 minutes.
                    // With now at 10:00, a pick of 10:20 becomes 10:30, while 10:40 stays. A null
                    // date counts as now and is moved the same way.
                    if (calendar.getTimeInMillis() - System.currentTimeMillis() < 29 * 60 * 1000) {
                        calendar.setTimeInMillis(System.currentTimeMillis() + 30 * 60 * 1000);
                    }
                    // The label drops the seconds, while useTime keeps them. The tag holds the
                    // Date so the picker reopens on it.
                    carUseTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm", calendar));
                    useTime = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar));
                    carUseTimeTv.setTag(calendar.getTime());
                }

                @Override
                public void onDateTimeCancel() {
                }
            };

            // The picker opens on the last accepted time. If none was picked, or that time is less
            // than 30 minutes ahead, it opens on now plus 30 minutes.
            Date date = (Date) carUseTimeTv.getTag();
            Calendar calendar = Calendar.getInstance();
            if (date != null) calendar.setTime(date);
            if (calendar.getTimeInMillis() - System.currentTimeMillis() < 30 * 60 * 1000) {
                calendar.setTimeInMillis(System.currentTimeMillis() + 30 * 60 * 1000);
            }
            // Throws ClassCastException if the view's context is not a FragmentActivity.
            new SlideDateTimePicker.Builder(((FragmentActivity) getContext()).
                    getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(calendar.getTime())
                    .setIs24HourTime(true)
                    .build().show();
        }

        if (v == ridershipBtn) {
            new EditTextDialog(getContext(), new EditTextDialog.Callback() {
                @Override
                public void setText(String text) {
                    // Non-numeric or empty text makes parseInt throw. The exception is caught, and
                    // the previous count and label stay. A value of 0 clears the label, and 3
                    // shows "3人".
                    try {
                        passengerNum = Integer.parseInt(text);
                        if (passengerNum == 0) ridershipTv.setText("");
                        else ridershipTv.setText(passengerNum + "人");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public String getText() {
                    // Prefills the dialog; a count of 0 shows an empty field.
                    return passengerNum == 0 ? "" : String.valueOf(passengerNum);
                }

                @Override
                public String getTitle() {
                    return "搭乘人数";
                }
            }, InputType.TYPE_CLASS_NUMBER).showDialog();

        }
    }

    public void setSelectLocationCallback(SelectLocationCallback selectLocationCallback) {
        this.selectLocationCallback = selectLocationCallback;
    }

    public void show() {
        // Starts the slide-in only when the view is not visible, so repeated calls do not replay
        // it.
        if (getVisibility() != VISIBLE) {
            Animation anim = AnimUtils.getAnimation(getContext(), R.anim.slide_in_top);
            setAnimation(anim);
            setVisibility(VISIBLE);
        }
    }

    public void hidden() {
        // Visibility becomes GONE only when the slide-out ends, so the view stays on screen while
        // it plays.
        if (getVisibility() == VISIBLE) {
            Animation anim = AnimUtils.getAnimation(getContext(), R.anim.slide_out_top);
            anim.setAnimationListener(
                    new Animation.AnimationListener() {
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
                    }
            );
            startAnimation(anim);
        }
    }

    public void changeMode(CarUseFragment.Mode mode) {
        this.mode = mode;
        // Only the time button's visibility changes here. useTime is kept, and getUseTime decides
        // which time applies.
        switch (mode) {
            case INTIME:
                carUseTimeBtn.setVisibility(GONE);
                break;
            case ORDER:
                carUseTimeBtn.setVisibility(VISIBLE);
                break;
        }
    }

    public TextView getStartPlaceTv() {
        return startPlaceTv;
    }

    /**
     * The place, city and start coordinate getters turn null into an empty string.
     * getEndCoordinate instead returns null when no end has been picked.
     */
    public String getStartPlace() {
        return startPlace == null ? "" : startPlace;
    }

    public String getStartCoordinate() {
        return startCoordinate == null ? "" : startCoordinate;
    }


    public void setStartCoordinate(String startCoordinate) {
        this.startCoordinate = startCoordinate;
    }

    public String getEndCoordinate() {
        return endCoordinate;
    }

    public void setEndCoordinate(String endCoordinate) {
        this.endCoordinate = endCoordinate;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartCity() {
        return startCity == null ? "" : startCity;
    }

    public TextView getEndPlaceTv() {
        return endPlaceTv;
    }

    public String getEndPlace() {
        return endPlace == null ? "" : endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getEndCity() {
        return endCity == null ? "" : endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    /**
     * Told about each place pick with the chosen LocationInfo, and called at the end of reset.
     */
    public interface SelectLocationCallback {
        void onSelectedStartLocation(LocationInfo locationInfo);

        void onSelectedEndLocation(LocationInfo locationInfo);

        void reset();
    }
}
