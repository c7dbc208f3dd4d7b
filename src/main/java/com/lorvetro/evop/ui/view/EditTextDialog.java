/*
 * A bottom-anchored dialog with one input field, which reads its initial text and title from a
 * Callback and writes the trimmed entry back to it on confirm. The view builds itself in the
 * constructor. showDialog then wraps it in an anonymous ViewDialog with bottom gravity and no
 * dimming, shows it, and shortly afterwards opens the keyboard on the field. The Dialog reference
 * arrives through binding, and confirm uses it to dismiss.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.utils.Utils;

/**
 * FileName: EditTextDialog
 * Profile: 输入框
 */
public class EditTextDialog extends FrameLayout implements ViewDialog.ViewDialogCallback, View.OnClickListener {


    private View confirmBtn;
    private EditText editText;
    private TextView titleTv;

    private Dialog dialog;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private Callback callback;

    public EditTextDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
        init();
    }

    public EditTextDialog(@NonNull Context context, Callback callback, int inputType) {
        super(context);
        this.callback = callback;
        // Must be assigned before init(), because init applies inputType to the field.
        this.inputType = inputType;
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_edittext_dialog, this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        editText = (EditText) findViewById(R.id.editText);
        editText.setInputType(inputType);

        // With a null callback, the field and the title keep their inflated contents, and confirm
        // only dismisses.
        if (callback != null) {
            editText.setText(callback.getText());
            titleTv.setText(callback.getTitle());
        }

        confirmBtn = findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public View binding(final Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            if (callback != null) {
                // Trimming means "  ab " is saved as "ab", and input made only of whitespace is
                // saved as an empty string.
                callback.setText(editText.getText().toString().trim());
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void showDialog() {
        // Each call creates a new ViewDialog around this same view.
        final ViewDialog viewDialog = new ViewDialog(getContext(), this) {
            @Override
            public int getGravity() {
                return Gravity.BOTTOM;
            }

            @Override
            public boolean getDimEnabled() {
                return false;
            }
        };

        viewDialog.show();

        // The keyboard request is posted on this view's queue 10 ms later, so it runs after show()
        // has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showInputMethod(getContext(), editText);
            }
        }, 10);
    }

    public interface Callback {
        String getText();

        void setText(String text);

        String getTitle();
    }
}
