/*
 * Gives dialogs a fixed setup order. The constructor drops the title bar. onCreate sets the
 * layout, makes the window background transparent, applies size, animation and cancel settings
 * from overridable hooks, then calls initView and initListener once. onStart calls initData on
 * every show. Subclasses fill in the three abstract steps and override the hooks only to change
 * the defaults.
 */
package com.lorvetro.evop.ui.fmk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog built from one layout. On creation it sets the layout, sizes and configures its window
 * from the hooks, then calls initView() and initListener(); initData() runs each time the dialog
 * is shown.
 */
public abstract class AbsCustomDialog extends Dialog {

    private final int layoutId;

    public AbsCustomDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        // Window features must be requested before content is set, and onCreate sets the content,
        // so the constructor is early enough.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the window settings below and initView act on the dialog's
        // real content.
        setContentView(layoutId);

        Window window = getWindow();
        if (window != null) {
            // Replaces the default dialog frame, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getWidth(), getHeight());
            int animResId = getWindowAnimationsResId();
            // 0 is the sentinel for "keep the theme's default animations".
            if (animResId != 0) {
                window.setWindowAnimations(animResId);
            }
        }
        // Both flags are read once, at creation. Changing a hook's value later has no effect on an
        // already created dialog.
        setCancelable(getCancelable());
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());

        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already run by the first onStart, so initData always finds the views from
        // initView.
        initData();
    }

    /**
     * Finds the views of the layout. Called once, when the dialog is created.
     */
    public abstract void initView();

    /**
     * Fills the views. Called every time the dialog is shown.
     */
    public abstract void initData();

    /**
     * Sets the listeners. Called once, after initView().
     */
    public abstract void initListener();

    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean getCancelable() {
        return true;
    }

    public boolean getCanceledOnTouchOutside() {
        return true;
    }

    /**
     * 0 keeps the default window animations.
     */
    public int getWindowAnimationsResId() {
        return 0;
    }
}
