/* Stand-in for the AMap map SDK's BitmapDescriptor (not served by any registry): an icon given
 * either as a resource id (decoded with the map's Context when first drawn) or as a Bitmap. */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** The icon as a Bitmap; a resource is decoded (or a drawable rendered) once and kept. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0 && context != null) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap == null) {
                    Drawable d = context.getResources().getDrawable(resId);
                    int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
                    int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
                    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    d.setBounds(0, 0, w, h);
                    d.draw(new Canvas(b));
                    bitmap = b;
                }
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
