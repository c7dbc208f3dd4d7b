/*
 * Reusable name-entry form that inflates its layout into itself and is hosted by a ViewDialog.
 * showDialog stores the title, initial name and listener, fills the views, then shows the
 * ViewDialog, which hands the Dialog back through binding so the buttons can dismiss it. Confirm
 * trims the input, rejects it when empty, and closes only when the listener accepts the name; with
 * no listener set, confirm just closes.
 */
package com.lorvetro.evop.ui.personmanage;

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

/**
 * Serves both as the dialog's content view and as its click handler; one instance can be shown
 * again, and each showDialog call replaces the stored title, name and listener.
 */
public class AddDepartDialog extends FrameLayout implements View.OnClickListener, ViewDialog.ViewDialogCallback {
    
    /**
     * Set only by binding, so it stays null until the ViewDialog has been shown; each dismiss
     * below checks it for null.
     */
    private Dialog dialog;
    
    private EditText departNameEt;
    private TextView titleTv;
    private Button cancelBtn;
    private Button confirmBtn;
    
    private String title;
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
    
    /**
     * Shared by all three constructors; attrs and defStyleAttr are accepted but not read. The
     * title is still null at this point, so refresh sets the real text later.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_add_dept_dialog, this);
        
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(title);
        
        departNameEt = (EditText) findViewById(R.id.dptNameEt);
        
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        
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
            if (onSaveListener != null) {
                // The stored name is replaced by the trimmed input, so "  R&D  " becomes "R&D" and
                // a blank entry becomes empty.
                departName = departNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(departName)) {
                    // The prompt drops 添加 from the title, so a title of 添加部门 yields 请输入部门名称.
                    T.showShort(getContext(), "请输入"+title.replace("添加","")+"名称");
                } else {
                    // A false return keeps the dialog open so the user can change the name and
                    // confirm again.
                    if (onSaveListener.onSave(departName)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
    
    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        
        return this;
    }
    
    public interface OnSaveListener {
        boolean onSave(String name);
    }
    
    public Dialog showDialog(String title, String departName, OnSaveListener onSaveListener) {
        this.title = title;
        this.departName = departName;
        this.onSaveListener = onSaveListener;
        
        refresh();
        
        // Anonymous subclass only to give a 20dp margin, converted to pixels for the current
        // screen density.
        ViewDialog viewDialog = new ViewDialog(getContext(), this) {
            @Override
            public int getMargin() {
                return ScreenUtils.dip2px(getContext(), 20);
            }
        };
    
        // the dialog field is set through binding() when the dialog is shown
        viewDialog.show();
        // Returns what binding stored; if binding was not called during show, this is null or the
        // Dialog kept from an earlier call.
        return dialog;
    }
    
    /**
     * Pushes the stored fields into the views; it runs before showing so a reused instance shows
     * the new title and name.
     */
    private void refresh() {
        departNameEt.setText(departName);
        titleTv.setText(title);
    }
    
}
