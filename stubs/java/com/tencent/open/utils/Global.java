/* Stand-in for the QQ SDK's com.tencent.open.utils.Global (not served by any registry): holds
 * the application context, set by Tencent.createInstance, else taken from the running
 * application. */
package com.tencent.open.utils;

import android.content.Context;

public class Global {
    private static Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
                // no running application: stays null
            }
        }
        return context;
    }
}
