/*
 * The content view for LoadingDialog: an indeterminate spinner with an optional percentage text
 * and an optional message. Each text is hidden when it is empty: a progress below zero hides the
 * percentage, and a null or empty message hides the message. init applies both empty states, so
 * the view starts as a bare spinner.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * FileName: LoadingDialogView
 * Profile: 提交后等待样例
 */

public class LoadingDialogView extends FrameLayout implements ViewDialog.ViewDialogCallback {

    private Dialog dialog;

    private int progress = -1;
    private String msg;

    private MaterialProgressBar progressBar;
    private TextView progressTv;
    private TextView msgTv;

    public LoadingDialogView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_dialog, this);
        progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateTintList(getResources().getColorStateList(R.color.progress_color));
        progressTv = (TextView) findViewById(R.id.progressTv);
        msgTv = (TextView) findViewById(R.id.msgTv);
        progressTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        msgTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setProgress(-1);
        setMsg(null);
    }

    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // For example, 42 is shown as "42%". Values are shown as given, with no upper limit. The
        // text is set even when negative, but it is then hidden.
        progressTv.setText(progress + "%");
        progressTv.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
    }

    public void setMsg(String msg) {
        // A null message is stored as an empty string, so msg is never null after this method.
        if (msg == null) msg = "";
        this.msg = msg;
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public interface Callback {
        String getText();

        void setText(String text);

        String getTitle();
    }
}
