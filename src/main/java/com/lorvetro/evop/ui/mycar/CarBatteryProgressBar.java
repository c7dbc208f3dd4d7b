/*
 * A TextProgressBar that shows battery level on a 0–100 scale and recolors its bar drawable and
 * text on every setProgress call.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.view.TextProgressBar;

/**
 * @des 车辆电池条
 */

public class CarBatteryProgressBar extends TextProgressBar {
    public CarBatteryProgressBar(Context context) {
        super(context);
        init();
    }

    public CarBatteryProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CarBatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMax(100);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Bands are above 60 green, 31 to 60 orange, and 30 or less (negatives included) red. For
        // example, 60 gives orange and 61 gives green. super.setProgress runs first, so the value
        // is stored before the look changes.
        if (progress > 60) {
            setProgressDrawable(getResources().getDrawable(R.drawable.battery_bar_green));
            setTextColors(Color.WHITE, Color.parseColor("#68EA64"));
        } else if (progress > 30) {
            setProgressDrawable(getResources().getDrawable(R.drawable.battery_bar_orange));
            setTextColors(Color.parseColor("#FF6958"), Color.parseColor("#FF6958"));
        } else {
            setProgressDrawable(getResources().getDrawable(R.drawable.battery_bar_red));
            setTextColors(Color.WHITE, Color.parseColor("#FF0000"));
        }
    }
}
