/*
 * Builds a "my car" card from the view_mycar layout, binding its child views once at construction
 * and sizing the banner and car-count strip from the screen width. Clicks on six buttons all go
 * through one listener that compares the clicked view with the stored fields. Callers push data in
 * through setCarInfos and setCustSerTicketCount, which only write label text and hand the list to
 * the inner list view. Both setters rely on the fields that init fills during construction.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;

/**
 * Serves as its own click listener, so onClick can tell buttons apart by reference instead of by
 * id.
 */
public class MyCarView extends FrameLayout implements View.OnClickListener {

    private ImageView bannerIv;
    private View carCountLayout;
    private TextView carCountTv;
    private MyCarListView lv;
    private View serviceOrderBtn;
    private View addRequestBtn;
    private View waitingHandleBtn;
    private View inHandBtn;
    private View haveHandleBtn;
    private TextView waitingHandleTv;
    private TextView inHandTv;
    private TextView haveHandleTv;
    private View accidentRescueBtn;

    public MyCarView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public MyCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyCarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this view as the root attaches the layout's children directly under this
        // FrameLayout, so the findViewById calls below search them; the casts assume the layout
        // declares those ids with matching widget types.
        LayoutInflater.from(getContext()).inflate(R.layout.view_mycar, this);
        bannerIv = (ImageView) findViewById(R.id.bannerIv);
        carCountLayout = findViewById(R.id.carCountLayout);
        carCountTv = (TextView) findViewById(R.id.carCountTv);
        lv = (MyCarListView) findViewById(R.id.lv);

        serviceOrderBtn = findViewById(R.id.serviceOrderBtn);
        addRequestBtn = findViewById(R.id.addRequestBtn);
        waitingHandleBtn = findViewById(R.id.waitingHandleBtn);
        inHandBtn = findViewById(R.id.inHandBtn);
        haveHandleBtn = findViewById(R.id.haveHandleBtn);
        waitingHandleTv = (TextView) findViewById(R.id.waitingHandleTv);
        inHandTv = (TextView) findViewById(R.id.inHandTv);
        haveHandleTv = (TextView) findViewById(R.id.haveHandleTv);
        accidentRescueBtn = findViewById(R.id.accidentRescueBtn);

        // Only these six views get the listener; the three count text views are display-only.
        serviceOrderBtn.setOnClickListener(this);
        addRequestBtn.setOnClickListener(this);
        waitingHandleBtn.setOnClickListener(this);
        inHandBtn.setOnClickListener(this);
        haveHandleBtn.setOnClickListener(this);
        accidentRescueBtn.setOnClickListener(this);

        // Runs last because it needs bannerIv, carCountLayout and carCountTv already bound.
        setBannerSize();
    }

    /**
     * Both heights come from the screen width in pixels: for a width of 1080, the banner gets 399
     * (399.6 truncated), the strip gets 86 (86.4 truncated), and the strip text gets 43 px through
     * integer division.
     */
    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
        int height = (int) (width * 0.37);
        // Set during construction, before the first layout pass, so the changed params take effect
        // without a further requestLayout.
        bannerIv.getLayoutParams().height = height;
        // The banner drawable is decoded at the requested width and height, and the resulting
        // bitmap is handed back through the callback.
        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.banner_mycar, width, height,
                new ImageUtils.Callback() {

                    @Override
                    public void result(Bitmap bitmap) {
                        bannerIv.setImageBitmap(bitmap);
                    }
                });

        height = (int) (width * 0.08);
        carCountLayout.getLayoutParams().height = height;
        // The strip text is sized to half the strip height, in raw pixels rather than sp.
        carCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
    }

    @Override
    public void onClick(View v) {
        // These checks are independent ifs, but each field holds a different view, so at most one
        // branch runs per click; the first five branches show the same short toast.
        if (v == serviceOrderBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == addRequestBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == waitingHandleBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == inHandBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == haveHandleBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == accidentRescueBtn) {
            // Opens a fixed web page through the common manager, passing a page title and the
            // address.
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(),
                    "事故救援指南", "http://portal.example/dymp-mobile/accident/accidentPage");
        }
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        // The count shown is the list's size, so a null list throws here before the list view is
        // updated.
        carCountTv.setText(String.format("您租用的爱车（%s）", carInfos.size()));
        lv.setCarInfos(carInfos);
    }

    /**
     * Each count is written into its label as given, with no range check, so negative values
     * appear unchanged.
     */
    public void setCustSerTicketCount(int unreceive, int clz, int finish) {
        waitingHandleTv.setText(String.format("待处理(%s)", unreceive));
        inHandTv.setText(String.format("处理中(%s)", clz));
        haveHandleTv.setText(String.format("已处理(%s)", finish));
    }

}
