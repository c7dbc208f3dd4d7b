/*
 * A horizontal car-type picker that starts loading the type list from the special-car manager as
 * soon as it is constructed. During a load the progress bar shows. When the load fails or returns
 * no types, a message appears, and tapping it reloads. The inner adapter binds each type with a
 * selected look. Tapping an item passes it to the optional listener and then marks that position
 * as selected.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.CarTypeInfo;
import com.lorvetro.evop.framework.specialcar.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.adapter.AbsRecyclerAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.L;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 车型选择页面
 */
public class CarTypeSelectView extends FrameLayout implements View.OnClickListener {

    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();

    private RecyclerView carTypeSelectRv;

    private MaterialProgressBar progressBar;

    private TextView emptyTv;

    private ICancelable cancelable;

    private CarTypeAdapter carTypeAdapter;

    /**
     * Optional; when null, a tap only changes the selection.
     */
    private OnItemSelectListener onItemSelectListener;

    public CarTypeSelectView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public CarTypeSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CarTypeSelectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * The progress bar and empty text start hidden, and the request is started last, after every
     * view the callbacks touch has been found.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_car_type_select, this);

        progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(GONE);
        progressBar.setIndeterminateTintList(getResources().getColorStateList(R.color.progress_color));


        emptyTv = (TextView) findViewById(R.id.emptyTv);
        emptyTv.setVisibility(GONE);
        emptyTv.setOnClickListener(this);

        carTypeSelectRv = (RecyclerView) findViewById(R.id.carTypeSelectRv);

        LinearLayoutManager layoutMgr = new LinearLayoutManager(getContext());
        layoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        carTypeSelectRv.setLayoutManager(layoutMgr);
        carTypeAdapter = new CarTypeAdapter(getContext());
        carTypeSelectRv.setAdapter(carTypeAdapter);

        getCarTypeList();
    }

    /**
     * 获取车型列表
     */
    private void getCarTypeList() {
        cancelable = specialCarManager.getCarTypeList(new ICallback<IGetCarTypeListResponse>() {
            @Override
            public void onStart() {
                emptyTv.setVisibility(GONE);
                // The empty text is hidden at the start of each load, so a retry shows only the
                // spinner.
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onFailure(Exception exception) {
                progressBar.setVisibility(GONE);
                emptyTv.setVisibility(VISIBLE);
                emptyTv.setText("加载失败，点击重试");
            }

            @Override
            public void onSuccess(IGetCarTypeListResponse httpResponse) {
                // State 1 is the only success; any other state shows the same retry text as a
                // network failure.
                if (httpResponse.getState() == 1) {
                    carTypeAdapter.setItems(httpResponse.getCarTypeList());
                    // The count is read after setItems, so an empty list shows the "no data, tap
                    // to refresh" text instead of a blank row.
                    if (carTypeAdapter.getItemCount() == 0) {
                        emptyTv.setText("暂无数据，点击刷新");
                        emptyTv.setVisibility(VISIBLE);
                    } else {
                        emptyTv.setVisibility(GONE);
                    }
                } else {
                    emptyTv.setVisibility(VISIBLE);
                    emptyTv.setText("加载失败，点击重试");
                }
                // The spinner is hidden on every success branch, whether or not rows arrived.
                progressBar.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only emptyTv is registered with this listener, so tapping it after a failure or an empty
        // result starts a new load.
        if (v == emptyTv) {
            getCarTypeList();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        /**
         * Receives the view itself and the CarTypeInfo bound to the tapped row.
         */
        void onItemClick(CarTypeSelectView carTypeSelectView, CarTypeInfo carTypeInfo);
    }


    class CarTypeAdapter extends AbsRecyclerAdapter<CarTypeInfo> {

        public CarTypeAdapter(Context context) {
            super(context, null, R.layout.item_car_type_select);
            // Single-select mode is set on the base adapter, and binding reads selection through
            // isSelected(position).
            setSingleSelect(true);
        }

        @Override
        public void binding(final int position, View view, IViewHolder hd, final CarTypeInfo item) {
            ImageView carTypeIv = (ImageView) hd.getView(R.id.carTypeIv);
            TextView carTypeTv = (TextView) hd.getView(R.id.carTypeTv);
            ImageView carTypeSelectIv = (ImageView) hd.getView(R.id.carTypeSelectIv);

            // Every car type shows the same business-car icon; only the name varies.
            carTypeIv.setImageResource(R.drawable.ic_car_type_business);
            carTypeTv.setText(item.getCarTypeName());
            carTypeTv.setTextColor(getResources().getColorStateList(R.color.car_type_select_text_color_sltr));
            // The selected state drives the text color through the color state list. The check
            // icon uses INVISIBLE rather than GONE, so it keeps its space and rows do not shift
            // when the selection moves.
            carTypeTv.setSelected(isSelected(position));
            carTypeSelectIv.setVisibility(isSelected(position) ? VISIBLE : INVISIBLE);
            // The position and item are captured when the row is bound, and a fresh listener
            // replaces the old one on each rebind.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long start = System.currentTimeMillis();
                    L.i("time ="+start);
                    // The listener runs before select(position), so during the callback the
                    // adapter still reports the previous selection.
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemClick(CarTypeSelectView.this, item);
                    }
                    select(position);
                    // Logs the milliseconds spent in the listener plus select, measured from
                    // start.
                    L.i("time ="+(System.currentTimeMillis()-start));
                }
            });
        }
    }
}
