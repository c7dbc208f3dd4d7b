/*
 * Base for the app's fragment activities: it keeps one static list of live instances, removes the
 * title bar, logs each lifecycle step, and reports soft keyboard visibility through an overridable
 * hook. An instance joins the list in onCreate and leaves it in onDestroy. That list backs both
 * exit, which finishes every listed activity, and isActivityRunning. Subclasses must call
 * super.onCreate before setContentView, since the title feature is requested there, and must call
 * initStatusBar only after their content view is set.
 */
package com.lorvetro.evop.ui.fmk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all subclasses and instances. It holds a reference to each registered activity
     * until that activity's onDestroy runs, so exit and isActivityRunning see only activities
     * created without the brought-to-front flag and not yet destroyed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mainIntent = getIntent();
        // An activity started with the brought-to-front flag is closed at once and never joins
        // ACTIVITIES, so its later removal in onDestroy is a no-op.
        if ((mainIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //直接结束
            finish();
        } else {
            //去除标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The title feature is requested just above, before any subclass calls setContentView,
            // as Android requires. Registration follows so that exit can finish this instance.
            ACTIVITIES.add(this);
            L.i(getClass().getName() + ".onCreate,savedInstanceState=" + savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the instance here keeps the static list from holding destroyed activities.
        ACTIVITIES.remove(this);
        T.cancel(false);
        L.i(getClass().getName() + ".onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i(getClass().getName() + ".onNewIntent");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.i(getClass().getName() + ".onSaveInstanceState,outState=" + outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        L.i(getClass().getName() + ".onSaveInstanceState,outState=" + outState + ",outPersistentState=" + outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.i(getClass().getName() + ".onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i(getClass().getName() + ".onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(getClass().getName() + ".onResume");

        // After each layout, the listener compares the window's layout bottom with the visible
        // display frame to infer whether the keyboard is showing.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // Example: bottom 1920 with rect.bottom 1920 gives 0, so hidden is reported;
                // rect.bottom 1100 gives 820, so shown is reported. A bottom or oldBottom of zero
                // also falls to the shown branch.
                L.i("bottom=" + bottom + ",oldBottom=" + oldBottom + ",rect.bottom=" + rect.bottom);
                //可见区域到达布局底部时，认为软键盘已隐藏
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    softInputStatus(false);
                } else {
                    softInputStatus(true);
                }
            }
        });
    }

    /**
     * Hook for subclasses, called from the layout listener with true when the keyboard looks shown
     * and false when hidden. It does nothing by default.
     */
    protected void softInputStatus(boolean isSoftInputShow) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(getClass().getName() + ".onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(getClass().getName() + ".onStop");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.i(getClass().getName() + ".onRestoreInstanceState,savedInstanceState=" + savedInstanceState);
    }

    /**
     * Finishes every activity still in the shared list, whichever instance calls it; each one then
     * removes itself in its own onDestroy.
     */
    protected void exit() {
        for (Activity act : ACTIVITIES) {
            act.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void initStatusBar(int barColor) {
        // Translucent status bars need API 19, so below that level the method does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Looks up the platform status bar height so that the coloured strip added to the
            // decor view covers exactly the bar.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            View rectView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            rectView.setLayoutParams(params);
            rectView.setBackgroundColor(barColor);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(rectView);

            // Takes the first child of the content frame, so setContentView must already have run.
            // Fitting system windows pads that root below the strip.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * True only for activities registered in onCreate and not yet destroyed.
     */
    public boolean isActivityRunning(Activity activity) {
        return ACTIVITIES.contains(activity);
    }
}
