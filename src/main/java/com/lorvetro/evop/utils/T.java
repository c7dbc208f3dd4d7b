/*
 * All show methods funnel into show, which cancels the toast held in the static field and stores
 * the new one, and cancel clears that field. The field is shared by every caller, so these methods
 * are meant for the main thread, where a Toast can be created.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 * <p>
 * Only one toast is kept: each new message cancels the one before it, so repeated messages do not
 * queue up.
 */
public class T {
    private static Toast toast;

    private T() {
    }

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Forgets the current toast. With hide true it is also taken off the screen at once (used when
     * the task moves to the back); with false a message that is still showing, e.g. one shown just
     * before an activity finishes, stays until it times out.
     */
    public static void cancel(boolean hide) {
        if (toast != null && hide) {
            toast.cancel();
        }
        // Once the field is cleared, the next show has nothing to cancel, which is why a message
        // can outlive cancel(false).
        toast = null;
    }

    private static void show(Context context, String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
