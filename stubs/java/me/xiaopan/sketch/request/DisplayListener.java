/* Stand-in for Sketch's DisplayListener (not served by any registry): onStarted, then exactly one
 * of onCompleted / onError / onCanceled, on the main thread. */
package me.xiaopan.sketch.request;

import android.graphics.drawable.Drawable;

import me.xiaopan.sketch.drawable.ImageAttrs;

public interface DisplayListener {
    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onError(ErrorCause errorCause);

    void onCanceled(CancelCause cancelCause);
}
