/*
 * Turns text into a QR code bitmap with ZXing on an AsyncTask and places it in an ImageView,
 * bracketing the work with the ShowQrCodeCallback calls. createQRCode encodes off the main thread
 * and returns null on empty input or a failed encode; showQrCodeAsync then leaves the view
 * unchanged but still reports to the callback.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类 (ZXing)
 */
public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * onStart is called before generation begins, onResult on the main thread once it is done
     * (with null if the content could not be encoded).
     */
    public interface ShowQrCodeCallback {
        void onStart();

        void onResult(Bitmap bitmap);
    }

    /**
     * Builds a size x size QR code of content in the background and sets it on imageView.
     *
     * @param margin quiet zone around the code, in modules (0 for none)
     */
    public static void showQrCodeAsync(Context context, final String content, final int size,
                                       final ImageView imageView, final int margin,
                                       final ShowQrCodeCallback callback) {
        if (callback != null) {
            // onStart runs synchronously on the calling thread, before the task is even queued.
            callback.onStart();
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return createQRCode(content, size, margin);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onResult(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Black modules on white, UTF-8 content.
     */
    private static Bitmap createQRCode(String content, int size, int margin) {
        // These cases never reach ZXing, so the callback receives null without anything being
        // logged.
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The margin counts in modules inside the requested square, so a larger margin shrinks the
        // code itself within the same size.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            L.e("QR code encode failed", e);
            return null;
        }
        // Width and height come from the matrix rather than size, because ZXing returns a larger
        // matrix when size is too small for the modules plus margin.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row: a 200x200 code fills 40000 ints, row y starting at y *
            // 200, and setPixels reads them back with the same stride.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
