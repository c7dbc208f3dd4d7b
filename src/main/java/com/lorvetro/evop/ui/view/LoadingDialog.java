/*
 * A centred, undimmed loading dialog that touching outside cannot dismiss, wrapping a
 * LoadingDialogView. Show and dismiss reset the view, hiding the percentage and clearing the
 * message, so a reused dialog starts blank. Between show and dismiss, callers update it through
 * setProgress and setMsg, which forward to the content view.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * FileName: LoadingDialog
 * Profile: 提交后等待提示
 */
public class LoadingDialog extends ViewDialog {

    public LoadingDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        super(context, new LoadingDialogView(context));
        setOnDismissListener(onDismissListener);
    }

    public LoadingDialog(Context context) {
        super(context, new LoadingDialogView(context));
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public boolean getDimEnabled() {
        return false;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void show() {
        // Calls the superclass show(false) directly, so this class's show(boolean) override and
        // its message reset are skipped here; the message is still cleared on every dismiss.
        setProgress(-1);
        super.show(false);
    }

    @Override
    public void show(boolean isDismissRemoveView) {
        // The reset happens after the superclass has shown the dialog.
        super.show(isDismissRemoveView);
        setProgress(-1);
        setMsg(null);
    }

    @Override
    public void dismiss() {
        setProgress(-1);
        setMsg(null);
        super.dismiss();
    }

    /**
     * Passing -1 hides the percentage text.
     */
    public void setProgress(int progress) {
        LoadingDialogView loadingDialogView = (LoadingDialogView) getContentView();
        loadingDialogView.setProgress(progress);
    }

    public void setMsg(String msg) {
        LoadingDialogView loadingDialogView = (LoadingDialogView) getContentView();
        loadingDialogView.setMsg(msg);
    }

}
