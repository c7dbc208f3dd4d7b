/*
 * Renders a detached view into a bitmap by measuring, laying out and drawing it by hand, since no
 * window performs these passes for it.
 */
package com.lorvetro.evop.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 工具类
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Draws a view that is not attached to a window (e.g. an inflated map marker) into a bitmap of
     * its own measured size. The view is measured unconstrained, so its layout params' fixed sizes
     * and wrap_content decide the result.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        // createBitmap rejects a zero width or height, so an empty view still yields a 1x1
        // transparent bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
