/*
 * Helpers for Robolectric screen tests. follow turns the intent an activity last started into a
 * live activity of the expected class. returnResult hands a finished child's result code and
 * intent back to its parent. tap sends a press and release. follow must run before returnResult,
 * since the child only exists once it has been followed.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

/** Small steps the logistics tests share: follow the screens the app starts and hand results back. */
final class Steps {

    private Steps() {
    }

    /** The screen activity has just started, checked to be of type, opened as Android would. */
    static <T extends Activity> T follow(Activity activity, Class<T> type) {
        // getNextStartedActivity removes the intent it returns. With nothing started it returns
        // null, and the next line then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands child's result to parent, which started child for a result with the intent child holds. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own intent is what lets the parent shadow match the result to the request
        // that started it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A finger tap on view (down and up on the spot). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and hit the view at (5,5). The release comes 50 ms
        // later, so the pair reads as a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
