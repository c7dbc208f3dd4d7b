/*
 * Converts dp and sp to pixels and reports screen size, all from the context's display metrics.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * dp to px, rounded to the nearest pixel: 200dp at density 2.0 is 400px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 1.5dp at density 1.5
        // is 2.25, plus 0.5 is 2.75, giving 2.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp to px, rounded to the nearest pixel (follows the user's font scale).
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int getWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These values follow the current orientation, so width and height swap when the screen
        // rotates.
        return dm.widthPixels;
    }

    public static int getHeightPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
