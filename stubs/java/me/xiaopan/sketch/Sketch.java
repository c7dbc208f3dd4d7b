/* Stand-in for the Sketch image library's Sketch singleton (not served by any registry): images
 * are loaded through Picasso, which keeps its own caches, so the memory hooks only log. */
package me.xiaopan.sketch;

import android.content.Context;
import android.util.Log;

public class Sketch {
    private static Sketch instance;

    private final Context context;

    private Sketch(Context context) {
        this.context = context;
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Sketch(app != null ? app : context);
        }
        return instance;
    }

    public void onTrimMemory(int level) {
        Log.d("Sketch", "onTrimMemory " + level + " (" + context.getPackageName() + ")");
    }

    public void onLowMemory() {
        Log.d("Sketch", "onLowMemory (" + context.getPackageName() + ")");
    }
}
