/*
 * Shows a dialog whose content view comes from a callback and is created lazily on first use by
 * getContentView. show() installs that view only while isContentAdded is false, first detaching it
 * from any old parent. It then applies the overridable hooks to the window, setting width,
 * gravity, dim, animations and cancel behaviour, before showing. onStop detaches the view again
 * when the last show asked for it and resets the flag, so the next show installs it anew.
 * Subclasses change the window by overriding the getter hooks.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose content is a view supplied by a ViewDialogCallback. The window is configured from
 * the overridable hooks each time it is shown: full width minus getMargin() on each side, at
 * getGravity(), with the dim, cancel and animation settings of the other hooks.
 */
public class ViewDialog extends Dialog {

    private final ViewDialogCallback callback;
    private View contentView;
    /**
     * True while contentView is this dialog's content.
     */
    private boolean isContentAdded = false;
    /**
     * Defaults to true; every call to show overwrites it with the caller's choice.
     */
    private boolean isDismissRemoveView = true;

    public ViewDialog(Context context, ViewDialogCallback callback) {
        super(context);
        this.callback = callback;
        // A window feature must be requested before any content is set, which is why this happens
        // in the constructor, ahead of any show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The view returned by the callback's binding(). binding() is called on first use, which is
     * either the first show() or an earlier call of this method.
     */
    public View getContentView() {
        if (contentView == null) {
            contentView = callback.binding(this);
        }
        return contentView;
    }

    @Override
    public void show() {
        show(true);
    }

    /**
     * @param isDismissRemoveView true to detach the content view when the dialog is dismissed, so
     *                            the same view can be shown later in another dialog; false keeps
     *                            it in this dialog for the next show
     */
    public void show(boolean isDismissRemoveView) {
        this.isDismissRemoveView = isDismissRemoveView;
        View view = getContentView();
        if (!isContentAdded) {
            // The view may still sit in a dialog that kept it; it can only have one parent.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            setContentView(view);
            isContentAdded = true;
        }

        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the content view's own drawing visible
            // around its edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(getGravity());
            // Full screen width minus a margin on each side: with widthPixels 1080 and getMargin()
            // 48 the window is 984 px wide.
            int width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * getMargin();
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getDimEnabled()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            int animResId = getWindowAnimationsResId();
            // Returning 0 keeps the default animations.
            if (animResId != 0) {
                window.setWindowAnimations(animResId);
            }
        }
        // The cancel settings are re-read on every show, so a subclass hook that returns different
        // values over time takes effect at the next show.
        setCancelable(getCancelable());
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs once the window is gone, after dismiss() or cancel().
        if (isDismissRemoveView && contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
            // Resetting the flag makes the next show call setContentView again.
            isContentAdded = false;
        }
    }

    /**
     * Horizontal margin in pixels on each side of the window.
     */
    public int getMargin() {
        // The default of 0 gives the window the full screen width.
        return 0;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public boolean getDimEnabled() {
        return true;
    }

    public boolean getCanceledOnTouchOutside() {
        return true;
    }

    public boolean getCancelable() {
        return true;
    }

    /**
     * 0 keeps the default window animations.
     */
    public int getWindowAnimationsResId() {
        return 0;
    }

    /**
     * Supplies the dialog's content view.
     */
    public interface ViewDialogCallback {
        /**
         * @param dialog the dialog that will show the view, kept by the view to dismiss it
         * @return the content view
         */
        View binding(Dialog dialog);
    }
}
