/*
 * Hosts the message tab's MsgView and forwards calls to it: reloads, back presses and activity
 * results. It keeps the reference only while the view exists, and every forwarder checks for null.
 * It also repaints the status bar in the title-bar colour at creation and whenever the tab is
 * shown again.
 */
package com.lorvetro.evop.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;

/**
 * 消息 tab. The content and its behaviour live in MsgView; this fragment only hosts it and passes
 * on back presses and activity results from the bottom bar.
 */
public class MsgFragment extends BaseFragment {
    /**
     * Null before onCreateView and after onDestroyView; each forwarder checks for that.
     */
    private MsgView msgView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // MsgView inflates its own layout and starts the first refresh when it is constructed.
        msgView = new MsgView(getContext());
        // onHiddenChanged does not fire for the first show, so the bar is coloured here as well.
        initStatusBar(getResources().getColor(R.color.titlebar_bg_color_normal));
        return msgView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again repaints the status bar under the title bar and reloads page 1, so
        // the badge broadcast follows the server.
        if (!hidden) {
            initStatusBar(getResources().getColor(R.color.titlebar_bg_color_normal));
            loadData();
        }
    }

    /**
     * Same contract as MsgView.back(): false while edit mode was left, so the host stays open.
     * Before the view exists there is nothing to leave, so true.
     */
    public boolean back() {
        return msgView == null || msgView.back();
    }

    public void loadData() {
        // A reload requested with no view is dropped rather than queued.
        if (msgView != null) {
            msgView.loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (msgView != null) {
            // Results that arrive when no view exists are not kept.
            msgView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view here makes the forwarders do nothing until the view is created again.
        msgView = null;
    }
}
