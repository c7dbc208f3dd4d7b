/* Stand-in for Tencent Bugly (not served by any registry): no crash-report upload; init logs
 * uncaught exceptions before handing them to the previous handler. */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static boolean installed;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("Bugly", "uncaught exception in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
