/*
 * Hosts the living tab's LivingView as the fragment's whole view. It restarts the view's banner
 * animation whenever the tab is shown again, and it drops the view reference when the view is
 * destroyed.
 */
package com.lorvetro.evop.ui.living;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetro.evop.ui.fmk.BaseFragment;

/**
 * 生活 tab. The content lives in LivingView; this fragment only hosts it.
 */
public class LivingFragment extends BaseFragment {
    /**
     * Null before onCreateView and after onDestroyView; callers in this class check for that.
     */
    private LivingView livingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // LivingView inflates its layout and starts the banner animation when it is constructed.
        livingView = new LivingView(getContext());
        return livingView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The banner animation is restarted each time the tab is shown again.
        if (!hidden && livingView != null) {
            livingView.startAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes a later onHiddenChanged do nothing instead of animating a
        // destroyed view.
        livingView = null;
    }
}
