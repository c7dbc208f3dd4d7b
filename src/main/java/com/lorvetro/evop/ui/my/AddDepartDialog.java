/*
 * Holds the content of a small dialog for entering a department name. showDialog stores the name
 * and the save listener, puts the name in the text field, and shows a ViewDialog with a 20dp
 * margin, passing this view as the callback. The ViewDialog hands its Dialog to binding, and the
 * buttons use that Dialog to dismiss. Confirm trims the input and refuses an empty name. The
 * dialog closes only when the listener's onSave returns true, or right away when there is no
 * listener.
 */
package com.lorvetro.evop.ui.my;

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

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

public class AddDepartDialog extends FrameLayout implements View.OnClickListener, ViewDialog.ViewDialogCallback {
    private TextView titleTv;
    private EditText departNameEt;
    private Button cancelBtn;
    private Button confirmBtn;
    /**
     * Set only through binding. While it is null, the buttons cannot dismiss anything.
     */
    private Dialog dialog;
    private String departName;
    private OnSaveListener onSaveListener;

    public AddDepartDialog(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public AddDepartDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AddDepartDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_add_dept_dialog, this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        departNameEt = (EditText) findViewById(R.id.dptNameEt);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog and never calls the listener.
        if (v == cancelBtn && dialog != null) {
            dialog.dismiss();
        }

        if (v == confirmBtn) {
            if (onSaveListener != null) {
                departName = departNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(departName)) {
                    T.showShort(getContext(), "请输入部门名称");
                } else {
                    // A false return keeps the dialog open, for example so that a rejected name
                    // can be edited.
                    if (onSaveListener.onSave(departName)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            } else if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public Dialog showDialog(String departName, OnSaveListener onSaveListener) {
        this.departName = departName;
        this.onSaveListener = onSaveListener;
        refresh(departName);
        new ViewDialog(getContext(), this) {
            @Override
            public int getMargin() {
                return ScreenUtils.dip2px(getContext(), 20);
            }
        }.show();
        // Returns whatever Dialog binding has stored by this point.
        return dialog;
    }

    private void refresh(String departName) {
        departNameEt.setText(departName);
    }

    public interface OnSaveListener {
        /**
         * Receives the trimmed, non-empty name and returns true to let the dialog close.
         */
        boolean onSave(String departName);
    }
}
