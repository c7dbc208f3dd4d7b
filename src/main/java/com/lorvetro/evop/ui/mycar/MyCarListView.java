/*
 * A ListView of rented cars that measures itself to the full height of its rows, so it can sit
 * inside a scrolling parent. Tapping a car opens its detail screen with the whole list attached.
 * Every constructor routes through init, which installs the view's own adapter and makes the view
 * its own item-click listener. Callers supply data only through setCarInfos.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的汽车
 */

public class MyCarListView extends ListView implements AdapterView.OnItemClickListener {

    private MyCarAdapter adapter;

    public MyCarListView(Context context) {
        super(context);
        // init ignores attrs and defStyle, so every constructor ends with the same adapter and
        // listener.
        init(null, 0);
    }

    public MyCarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyCarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {
        adapter = new MyCarAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public CarInfo getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest height so the list shows all items inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 keeps the
        // size within the bits left over. AT_MOST then lets the list report the summed height of
        // its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added here, so the click position maps straight to the adapter index. The
        // list cast still needs getItems to return an ArrayList.
        CarInfo item = adapter.getItem(position);
        Intent intent = new Intent(getContext(), MyCarInfoActivity.class);
        intent.putExtra("carInfo", item);
        intent.putExtra("carInfoList", (ArrayList<CarInfo>) adapter.getItems());
        // Starts the activity from the view's own context.
        getContext().startActivity(intent);
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        adapter.setItems(carInfos);
    }

    /**
     * Same row binding as the fragment's adapter: type, plate, status and battery level.
     */
    class MyCarAdapter extends AbsBaseAdapter<CarInfo> {

        public MyCarAdapter(Context context) {
            super(context, null, R.layout.item_mycar);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, CarInfo item) {
            TextView carTypeTv = hd.getView(R.id.carTypeTv);
            TextView carNoTv = hd.getView(R.id.carNoTv);
            TextView carStatusTv = hd.getView(R.id.carStatusTv);
            CarBatteryProgressBar pb = hd.getView(R.id.progressBar);
            carTypeTv.setText(item.getCarType());
            carNoTv.setText(item.getCarPlate());
            carStatusTv.setText(item.getCarStatus());
            pb.setProgress(item.getElectricity());
        }
    }
}
