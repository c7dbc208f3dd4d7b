/*
 * Decodes drawable resources at a reduced sample size, either on the calling thread or on an
 * AsyncTask whose result reaches a Callback on the main thread. Both paths meet in decode, which
 * reads only the bounds first and lets calculateInSampleSize pick a power-of-two divisor before
 * the real decode. setImageHeight reads bounds the same way to size a view, while compressImage
 * and base64StrToImage write files. The class holds no state.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类: sampled decoding of drawables, sizing of image views, compression and base64.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Receives a bitmap decoded in the background, on the main thread.
     */
    public interface Callback {
        void result(Bitmap bitmap);
    }

    /**
     * Decodes the drawable now, sampled down to at most the screen size.
     */
    public static Bitmap decodeSampleBitmapFromResource(Context context, int resId) {
        return decode(context, resId, ScreenUtils.getWidthPixels(context), ScreenUtils.getHeightPixels(context));
    }

    /**
     * Decodes the drawable in the background, sampled down to at most the screen size, and hands it
     * to the callback on the main thread.
     */
    public static void decodeSampledBitmapFromResource(Context context, int resId, Callback callback) {
        decodeSampledBitmapFromResource(context, resId, ScreenUtils.getWidthPixels(context),
                ScreenUtils.getHeightPixels(context), callback);
    }

    /**
     * Decodes the drawable in the background, sampled so that it is not much larger than
     * reqWidth x reqHeight, and hands it to the callback on the main thread.
     */
    public static void decodeSampledBitmapFromResource(Context context, final int resId, final int reqWidth,
                                                       final int reqHeight, final Callback callback) {
        // The application context is captured so the running task does not keep an activity alive;
        // decoding resources needs nothing activity-specific.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(appContext, resId, reqWidth, reqHeight);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The callback also gets null when the resource cannot be decoded, since
                // BitmapFactory returns null then.
                if (callback != null) {
                    callback.result(bitmap);
                }
            }
        }.execute();
    }

    private static Bitmap decode(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, decodeResource allocates no pixels and only
        // fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared before the second pass, or that call would also return null instead of a
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // A non-positive request, e.g. a screen size of 0, turns sampling off and decodes at full
        // size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Example: a 4000x6000 image for 1080x1920 gives halves 2000x3000; at 1 both halves still
        // reach the request, so it doubles to 2, and at 2 the height half 1500 is below 1920, so 2
        // is returned and the bitmap decodes to 2000x3000. Unknown bounds of 0 stay at 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Sets the view's layout height so that, at the given width, it keeps the drawable's aspect
     * ratio, and returns that height. E.g. a 750x300 drawable at width 1080 gives 432.
     */
    public static int setImageHeight(View view, int resId, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(view.getResources(), resId, options);
        int height = 0;
        if (options.outWidth > 0) {
            // The long cast keeps width times outHeight from overflowing int; decodeResource
            // scales both bounds by the same density factor, so only the ratio matters. A drawable
            // with no readable bounds gives height 0.
            height = (int) ((long) width * options.outHeight / options.outWidth);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Without existing params the width becomes MATCH_PARENT; the width argument only
            // feeds the ratio.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
        return height;
    }

    /**
     * Re-encodes the image at srcPath as JPEG with the given quality (0-100) into dstPath and
     * returns dstPath. If it cannot be decoded or written, srcPath is returned so the original is
     * used instead.
     */
    public static String compressImage(String srcPath, String dstPath, int quality) {
        // The whole image is decoded into memory first, so dstPath may equal srcPath: opening the
        // output truncates the file only after decoding has finished.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return dstPath;
        } catch (IOException e) {
            L.e("compress image failed: " + srcPath, e);
            return srcPath;
        } finally {
            // Runs after the return value is chosen, so the bitmap is freed on every path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e("close failed", e);
                }
            }
        }
    }

    /**
     * Decodes base64 image data and writes the bytes to the file as they are.
     */
    public static void base64StrToImage(String base64, File file) {
        FileOutputStream out = null;
        try {
            // Decoding comes before the file is opened, so bad base64 leaves the file untouched; a
            // failed write can leave it partly written.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (IllegalArgumentException e) {
            L.e("bad base64 image", e);
        } catch (IOException e) {
            L.e("write image failed: " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e("close failed", e);
                }
            }
        }
    }
}
