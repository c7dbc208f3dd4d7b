/*
 * Provides the content of a one-field input dialog: a title, a field label, an edit box, and
 * cancel and confirm buttons. showDialog stores the texts and listener, fills the views, then
 * hands this view to a ViewDialog, which calls binding to get the content and pass back the Dialog
 * that the buttons later dismiss. Confirm trims the input and asks the OnSaveListener whether the
 * dialog may close.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

public class ExtraServiceDialog extends FrameLayout implements View.OnClickListener, ViewDialog
        .ViewDialogCallback {
    private EditText valueEt;
    private Button cancelBtn;
    private Button confirmBtn;
    private TextView titleTv;
    private TextView fieldTv;
    private String title;
    private String field;
    private String value;
    private String hint;
    private OnSaveListener onSaveListener;

    public ExtraServiceDialog(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public ExtraServiceDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExtraServiceDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Inflates the layout into this FrameLayout, so the findViewById lookups below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_extra_service_dialog, this);

        titleTv = (TextView) findViewById(R.id.titleTv);
        fieldTv = (TextView) findViewById(R.id.fieldTv);
        valueEt = (EditText) findViewById(R.id.valueEt);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (null != dialog) dialog.dismiss();
        }
        if (v == confirmBtn) {
            if (onSaveListener != null) {
                value = valueEt.getText().toString().trim();
                // Empty or blank input shows the hint as a toast and keeps the dialog open.
                if (TextUtils.isEmpty(value)) {
                    T.showShort(getContext(), hint);
                    return;
                }
                // A false result from the listener leaves the dialog open so the user can correct
                // the value.
                if (onSaveListener.onSave(value)) {
                    if (null != dialog) dialog.dismiss();
                }
            } else {
                // Without a listener, confirm just closes the dialog.
                if (null != dialog) dialog.dismiss();
            }
        }
    }

    private Dialog dialog;

    @Override
    public View binding(Dialog dialog) {
        // The stored Dialog is the one the buttons dismiss and the one showDialog returns, so it
        // stays null until ViewDialog calls this.
        this.dialog = dialog;
        return this;
    }

    public Dialog
    showDialog(String title, String field, String value, String hint, int inputType,
               OnSaveListener
                       onSaveListener) {
        this.title = title;
        this.field = field;
        this.value = value;
        this.hint = hint;
        this.onSaveListener = onSaveListener;
        // Fields are set and applied to the views before the dialog is shown.
        refresh();
        valueEt.setInputType(inputType);
        new ViewDialog(getContext(), this).show();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showInputMethod(getContext(), valueEt);
            }
        }, 500); // 延迟弹出输入法
        // Returns the Dialog stored by binding, which is null if the ViewDialog has not called
        // binding by this point.
        return dialog;
    }

    private void refresh() {
        titleTv.setText(title);
        fieldTv.setText(field);
        valueEt.setHint(hint);
        valueEt.setText(value);
    }

    public interface OnSaveListener {
        boolean onSave(String value); // return boolean 是否需要关闭
    }
}
