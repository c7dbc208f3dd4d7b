/*
 * Detail screen for one rented car, with a drop-down that switches between the user's cars. The
 * intent must carry "carInfo" and may carry "carInfoList"; without a car the activity finishes at
 * once. The cached car is drawn by refresh(), and fresh details are then fetched by getCarInfor;
 * choosing another plate repeats both steps. A successful fetch replaces the current car and its
 * entry in the drop-down list. A loading dialog covers the fetch, and dismissing it cancels the
 * request; taps open the violation query or the car location screen for the current car.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.IMyCarInforResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCarInfoActivity extends BaseActivity implements View.OnClickListener {
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();

    private CarDetailsBatteryView batteryBar;
    private TextView carNoTv;
    private TextView nameTv;
    private TextView statusTv;
    private TextView violationCountTv;
    private TextView travelMileageTv;
    private TextView recentMaintMileageTv;
    private TextView maintMileageTv;
    private TextView rentStartOrRentEndTv;
    private TextView insLimitTv;
    private TextView nextInsDateTv;
    private TitleBarView titleBar;
    private LinearLayout illegalLy;
    private LinearLayout carLocationLayout;

    /**
     * The car currently shown; replaced when another plate is chosen and after each successful
     * fetch.
     */
    private CarInfo info;
    private PullDownListView<CarInfo> carNoLinePdlv;
    /**
     * Either the list from the intent or a one-item list that holds just the current car.
     */
    private List<CarInfo> carNoLines;

    private LoadingDialog loadingDialog;
    private ICancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        info = (CarInfo) getIntent().getSerializableExtra("carInfo");
        // Finishing here skips setContentView, so refresh and getCarInfor never run and the views
        // stay unbound.
        if (info == null) {
            T.showShort(getApplicationContext(), "车辆信息不能为空");
            finish();
        } else {
            // The extra must be an ArrayList of CarInfo; another serializable type would fail this
            // cast.
            carNoLines = (ArrayList<CarInfo>) getIntent().getSerializableExtra("carInfoList");
            if (carNoLines == null) {
                carNoLines = new ArrayList<>();
                carNoLines.add(info);
            }

            setContentView(R.layout.activity_mylovercar_info);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("我的爱车");

            carNoLinePdlv = new PullDownListView<CarInfo>(this);
            carNoLinePdlv.setCancellable(false);
            carNoLinePdlv.setItems(carNoLines);
            // The car from the intent starts as the selected entry of the drop-down.
            carNoLinePdlv.setSelectedItem(info);
            carNoLinePdlv.setOnItemClickListener(new PullDownListView.OnItemClickListener() {
                @Override
                public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
                    // The cached entry is drawn at once, then fresh details are requested for it.
                    info = carNoLinePdlv.getItem(position);
                    refresh();

                    getCarInfor();
                }
            });

            carNoTv = (TextView) findViewById(R.id.carNoTv);
            carNoTv.setOnClickListener(this);
            illegalLy = (LinearLayout) findViewById(R.id.illegalLy);
            illegalLy.setOnClickListener(this);
            carLocationLayout = (LinearLayout) findViewById(R.id.carLocationLayout);
            carLocationLayout.setOnClickListener(this);

            nameTv = (TextView) findViewById(R.id.nameTv);
            statusTv = (TextView) findViewById(R.id.statusTv);
            batteryBar = (CarDetailsBatteryView) findViewById(R.id.batteryProgressBar);

            travelMileageTv = (TextView) findViewById(R.id.travelMileageTv);
            violationCountTv = (TextView) findViewById(R.id.violationCountTv);

            recentMaintMileageTv = (TextView) findViewById(R.id.recentMaintMileageTv);
            maintMileageTv = (TextView) findViewById(R.id.maintMileageTv);

            rentStartOrRentEndTv = (TextView) findViewById(R.id.rentStartOrRentEndTv);
            nextInsDateTv = (TextView) findViewById(R.id.nextInsDateTv);
            insLimitTv = (TextView) findViewById(R.id.insLimitTv);

            statusTv = (TextView) findViewById(R.id.statusTv);

            // Any dismissal cancels a pending request, whether the user closes the dialog or the
            // code does. The callbacks set cancelable to null before dismissing, so a finished
            // request is not cancelled.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            refresh();

            getCarInfor();
        }
    }

    private void getCarInfor() {
        if (info != null) {
            // Does nothing while info is null; the plate of the current car selects the details to
            // fetch.
            cancelable = iRentCarManager.myCarInfor(info.getCarPlate(), new ICallback<IMyCarInforResponse>() {

                @Override
                public void onStart() {
                    // The dialog opens when the request starts and is closed by either callback.
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    // Must come before dismiss, or the dismiss listener would cancel this finished
                    // request.
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getApplicationContext(), com.lorvetro.evop.ui.R.string.net_error);
                }

                @Override
                public void onSuccess(IMyCarInforResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();

                    if (httpResponse.getState() == 1) {
                        info = httpResponse.getCarInfo();

                        // The lookup uses CarInfo.equals; when nothing matches (index -1) the list
                        // is left as it is and only the screen is redrawn.
                        int index = carNoLines.indexOf(info);
                        if (index >= 0) {
                            carNoLines.set(index, info);
                            // Setting the items again makes the drop-down show the updated entry.
                            carNoLinePdlv.setItems(carNoLines);
                        }
                        refresh();
                    } else {
                        T.showShort(getApplicationContext(), httpResponse.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Only repaints the views from info, with no network call. The rent dates and insurance limit
     * must be non-null strings.
     */
    private void refresh() {
        if (info != null) {
            carNoTv.setText(info.getCarPlate());
            nameTv.setText(info.getCarType());
            statusTv.setText(info.getCarStatus());
            batteryBar.setProgress(info.getElectricity());
            violationCountTv.setText(info.getViolationCount() + "");
            travelMileageTv.setText(info.getTravelMileage() + "KM");
            recentMaintMileageTv.setText(info.getRecentMaintMileage() + "KM");
            maintMileageTv.setText(info.getMaintMileage() + "KM");

            String start = info.getRentStart();
            // Keeps the text before the first space, so "A B" becomes "A"; a string with no space,
            // or one starting with a space, is kept whole.
            if (start.indexOf(" ") > 0) {
                start = start.substring(0, start.indexOf(" "));
            }
            String end = info.getRentEnd();
            if (end.indexOf(" ") > 0) {
                end = end.substring(0, end.indexOf(" "));
            }
            rentStartOrRentEndTv.setText("开始时间：" + start + "\n结束时间：" + end);
            nextInsDateTv.setText("距下次投保时间剩余：" + info.getNextInsDate() + "天"); //距下次投保时间剩余
            String insLimit = info.getInsLimit();
            int index = insLimit.indexOf(" ");
            if (index > 0) {
                insLimit = insLimit.substring(0, index);
            }
            insLimitTv.setText(insLimit);
            // The status set above is overwritten by charge level: 30 or less shows 电量不足, values
            // between 30 and 60 show 状态良好, and 60 or more show 正常; for example 45 gives 状态良好.
            if (info.getElectricity() <= 30) {
                statusTv.setText("电量不足");
            } else if (info.getElectricity() > 30 && info.getElectricity() < 60) {
                statusTv.setText("状态良好");
            } else if (info.getElectricity() >= 60) {
                statusTv.setText("正常");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == carNoTv) {
            // Opens the plate drop-down anchored on the plate text.
            carNoLinePdlv.showPopupwindow(v, -2);
        }
        if (v == illegalLy) {
            Intent intent = new Intent(this, MsgIllegalActivity.class);
            // Sends the plate under the key that MsgIllegalActivity reads.
            intent.putExtra("carPlate", info.getCarPlate());
            startActivity(intent);
        }
        if (v == carLocationLayout) {
            Intent intent = new Intent(this, CarLocationActivity.class);
            intent.putExtra("carInfo", info);
            // The cast selects the Serializable overload of putExtra; the list is always an
            // ArrayList, either from the intent or created in onCreate.
            intent.putExtra("carInfos", (Serializable) carNoLines);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
