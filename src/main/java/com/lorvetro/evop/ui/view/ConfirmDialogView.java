/*
 * Content view for a confirmation dialog, with a title, content text, a cancel button and a
 * confirm button, whose clicks both go through its own onClick. A ViewDialog hands it the Dialog
 * through binding; until that happens the buttons cannot dismiss anything. showDialog then sets
 * the texts and the caller's listener. Cancel only dismisses, while confirm runs the caller's
 * listener first and then dismisses.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;

/**
 * FileName: ConfirmDialogView
 * Profile: 确认弹出类
 */

public class ConfirmDialogView extends FrameLayout implements View.OnClickListener, ViewDialog.ViewDialogCallback {

    /**
     * Null until binding is called; while it is null, both buttons skip dismissing.
     */
    private Dialog dialog;

    private View line;

    private View.OnClickListener onClickListener;

    private TextView titleTv;
    private TextView contentTv;
    private Button cancelBtn;
    private Button confirmBtn;

    private String title;
    private String content;
    private boolean canellable;

    public ConfirmDialogView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public ConfirmDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ConfirmDialogView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_confirm_dialog, this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        contentTv = (TextView) findViewById(R.id.contentTv);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        line = findViewById(R.id.line);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);

        // This view listens to both buttons, so onClick tells them apart by identity.
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        if (v == confirmBtn) {
            if (onClickListener != null) {
                // The caller's listener receives the confirm button as its View argument and runs
                // before the dialog is dismissed.
                onClickListener.onClick(v);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * Does not show anything itself, and returns null if binding has not yet been called.
     */
    public Dialog showDialog(String title, String content, View.OnClickListener onClickListener) {
        this.title = title;
        this.content = content;
        this.onClickListener = onClickListener;
        refresh(title, content);
        return dialog;
    }

    private void refresh(String title, String content) {
        titleTv.setText(title);
        contentTv.setText(content);
    }

    public Button getCancelBtn() {
        return cancelBtn;
    }

    /**
     * The divider follows the cancel button's visibility, so it is hidden whenever the cancel
     * button is.
     */
    public void setCancelBtnVisibility(int visibility) {
        cancelBtn.setVisibility(visibility);
        line.setVisibility(visibility);
    }

    public Button getConfirmBtn() {
        return confirmBtn;
    }
}
