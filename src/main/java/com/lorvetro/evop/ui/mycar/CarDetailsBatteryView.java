/*
 * Wraps a CarBatteryProgressBar from its own layout, with a text size offset of 0.5. Before each
 * progress update it pads the bar in proportion to this view's size.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorvetro.evop.R;

/**
 * @des 车详情里的电池View
 */

public class CarDetailsBatteryView extends FrameLayout {
    private CarBatteryProgressBar progressBar;

    public CarDetailsBatteryView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public CarDetailsBatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CarDetailsBatteryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_car_details_battery, this);
        progressBar = (CarBatteryProgressBar) findViewById(R.id.progressBar);
        progressBar.setTextSizeOffset(0.5f);
    }

    public void setProgress(final int progress) {
        // Posted to the view's message queue so the sizes are read later rather than during the
        // call. If either size is still 0, the padding is left as it is but the progress is still
        // set.
        post(new Runnable() {
            @Override
            public void run() {
                int width = CarDetailsBatteryView.this.getWidth();
                int height = CarDetailsBatteryView.this.getHeight();
                if (width > 0 && height > 0) {
                    // Padding is 4% left, 9% right and 2% top and bottom. For example, a 200×100
                    // view gives 8, 2, 18 and 2 pixels, with fractions truncated by the int cast.
                    progressBar.setPadding((int) (width * 0.04), (int) (height * 0.02), (int) (width * 0.09), (int) (height * 0.02));
                }
                progressBar.setProgress(progress);
            }
        });
    }
}
