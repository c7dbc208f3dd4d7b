/*
 * Base class for the app's fragments. It adds one helper, initStatusBar, that colours the status
 * bar of whichever activity hosts the fragment. The helper makes the status bar translucent, keeps
 * one coloured view under it in the decor view, found again by tag, and pads the activity's
 * content root below it. Fragments call it again whenever they are shown, so only the colour
 * changes after the first call.
 */
package com.lorvetro.evop.ui.fmk;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Base for app fragments. Its only own member paints the hosting activity's status bar.
 */
public class BaseFragment extends Fragment {

    /**
     * Tag of the status-bar view in the decor view. Fragments of one activity share that view.
     */
    private static final String STATUS_BAR_VIEW_TAG = "BaseFragment.statusBarView";

    public BaseFragment() {
        super();
    }

    /**
     * Fragment version of BaseActivity.initStatusBar. It runs each time a tab is shown, so the
     * status-bar view is added to the decor view once and only recoloured afterwards. Does nothing
     * while the fragment is not attached.
     */
    public void initStatusBar(int barColor) {
        Activity activity = getActivity();
        // FLAG_TRANSLUCENT_STATUS needs API 19. Older devices and detached fragments keep the
        // system bar as it is.
        if (activity == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        // With a translucent bar the window draws behind it, so the view added below supplies the
        // visible colour.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The lookup by tag makes repeat calls reuse the view, so coloured views do not pile up in
        // the decor.
        View rectView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (rectView == null) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Height comes from the system dimension. If the resource is missing the view is 0
            // pixels tall and shows nothing.
            int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            rectView = new View(activity);
            rectView.setTag(STATUS_BAR_VIEW_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            // Added last to the decor view, so it is drawn above the content at the top edge.
            decorView.addView(rectView, params);
        }
        rectView.setBackgroundColor(barColor);

        // As in the activity version, the content's first child is padded below the bar.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View rootView = content.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).setClipToPadding(true);
            }
        }
    }
}
