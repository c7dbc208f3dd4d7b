/*
 * A small custom dialog that shows a point count as text, with a close button. show(int) stores
 * the number as a string before the base show, and initData writes it into msgTv. It wraps its
 * content, can be dismissed by back or an outside touch, and uses the bottom-dialog window
 * animation.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.fmk.AbsCustomDialog;

public class SignSuccessDialog extends AbsCustomDialog implements View.OnClickListener {

    private TextView msgTv;

    private View closeBtn;
    private String pointStr;

    public SignSuccessDialog(Context context) {
        super(context, R.layout.view_sign_success_dialog);
    }

    @Override
    public void initView() {
        closeBtn = findViewById(R.id.closeBtn);
        msgTv = (TextView) findViewById(R.id.msgTv);
    }

    @Override
    public void initData() {
        // If the plain show() was used without a point value, pointStr is still null and the
        // message is left empty rather than "null".
        msgTv.setText(pointStr == null ? "" : pointStr);
    }

    public void show(int point) {
        // Stored before super.show() so it is in place when initData reads it. For example,
        // show(5) displays "5".
        this.pointStr = String.valueOf(point);
        super.show();
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initListener() {
        closeBtn.setOnClickListener(this);
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.bottomDialogWindowAnim;
    }

    @Override
    public boolean getCancelable() {
        return true;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            dismiss();
        }
    }
}
