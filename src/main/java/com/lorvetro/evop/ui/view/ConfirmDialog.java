/*
 * Wraps a ConfirmDialogView in a ViewDialog so that a caller can show a title-and-content
 * confirmation with one call and still reach its buttons. The view is created in the constructor
 * and passed to the superclass. The field keeps that same view, cast back from getContentView, and
 * every method here forwards to it.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.utils.ScreenUtils;

/**
 * FileName: ConfirmDialog
 * Profile: 确认弹出
 */
public class ConfirmDialog extends ViewDialog {

    private ConfirmDialogView confirmDialogView;

    public ConfirmDialog(@NonNull Context context) {
        super(context, new ConfirmDialogView(context));
        this.confirmDialogView = (ConfirmDialogView) getContentView();
    }

    /**
     * Fills in the texts and the confirm listener before show(). Returns this dialog for chaining,
     * not the value the view returns.
     */
    public Dialog showDialog(String title, String content, View.OnClickListener onClickListener) {
        confirmDialogView.showDialog(title, content, onClickListener);
        show();
        return this;
    }

    @Override
    public int getMargin() {
        // A 20dp margin converted to pixels for the current screen density.
        return ScreenUtils.dip2px(getContext(), 20);
    }

    public Button getCancelBtn() {
        return confirmDialogView.getCancelBtn();
    }

    public Button getConfirmBtn() {
        return confirmDialogView.getConfirmBtn();
    }

    public void setCancelBtnVisibility(int visibility) {
        confirmDialogView.setCancelBtnVisibility(visibility);
    }
}
