/*
 * Shows three car totals from CarStatInfo and reloads them through the rental manager. Each
 * constructor fetches the manager and then calls init. init finds the child views in the layout
 * named by getLayoutId, paints the cached totals and starts a refresh. The cached result and the
 * in-flight request are static, so all instances share them. A new view therefore shows the last
 * result immediately, and only one request runs at a time across all instances.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarStatInfo;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.IStatisticalMyCarResponse;
import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.utils.L;

public class MyCarInfoView extends AppBaseView implements View.OnClickListener{

    private IRentCarManager rentCarManager;
    private View iconLayout;
    private ImageView iconIv;
    private TextView sumCarTv;
    private TextView sumAndorsedTv;
    private TextView sumMileageTv;
    private static CarStatInfo stat;
    private static ICancelable myCarInfoCancelable;

    public MyCarInfoView(@NonNull Context context) {
        super(context);
        // The manager must be set before init, because init calls refresh, which uses it.
        rentCarManager = BisManagerHandle.getInstance().getRentCarManager();
        init();
    }

    public MyCarInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rentCarManager = BisManagerHandle.getInstance().getRentCarManager();
        init();
    }

    public MyCarInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rentCarManager = BisManagerHandle.getInstance().getRentCarManager();
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mycar_infos;
    }

    private void init(){
        L.i("MyCarInfoView create:" + toString());
        iconLayout = this.findViewById(R.id.iconLayout);
        iconLayout.setOnClickListener(this);
        iconIv = (ImageView) this.findViewById(R.id.iconIv);
        sumCarTv = (TextView) this.findViewById(R.id.sumCarTv);
        sumAndorsedTv = (TextView) this.findViewById(R.id.sumAndorsedTv);
        sumMileageTv = (TextView) this.findViewById(R.id.sumMileageTv);

        fillData();

        refresh();
    }

    /**
     * With no cached statistics each field shows zero with its unit, so the totals are never
     * blank.
     */
    private void fillData(){
        if(stat != null) {
            sumCarTv.setText(String.format("%s台", stat.getSumCar()));
            sumAndorsedTv.setText(String.format("%s次", stat.getSumAndorsed()));
            sumMileageTv.setText(String.format("%s公里", stat.getSumMileage()));
        }else{
            sumCarTv.setText("0台");
            sumAndorsedTv.setText("0次");
            sumMileageTv.setText("0公里");
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the icon area is the manual way to ask for fresh totals.
        if(v == iconLayout){
            refresh();
        }
    }

    @Override
    public void refresh(){
        // A non-null handle means a request is already running for some instance, so this call
        // does nothing. Both callbacks clear the handle, so a new request can start after either
        // success or failure.
        if(myCarInfoCancelable == null) {
            L.i("refresh statisticalMyCar:" + toString());
            myCarInfoCancelable = rentCarManager.statisticalMyCar(new ICallback<IStatisticalMyCarResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception ex) {
                    myCarInfoCancelable = null;
                }

                @Override
                public void onSuccess(IStatisticalMyCarResponse httpResponse) {
                    myCarInfoCancelable = null;
                    // Only state 1 replaces the cache; any other state keeps the old totals.
                    // fillData runs on the instance that started the request, so other live
                    // instances show the new totals only on their own next fillData.
                    if (1 == httpResponse.getState()) {
                        stat = httpResponse.getCarStatInfo();
                        fillData();
                    }
                }
            });
        }
    }
}
