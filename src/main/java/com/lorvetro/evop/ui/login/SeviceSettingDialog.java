/*
 * A dialog content view for editing two server base addresses. On construction it inflates its
 * layout and fills both fields from the values saved under "host" and "wlHost". showDialog shows a
 * ViewDialog with this view as its callback. binding receives the Dialog and returns this view as
 * its content; both buttons dismiss that Dialog. Confirm needs a non-empty host, then saves both
 * addresses, applies them to the request classes and calls initSSL.
 */
package com.lorvetro.evop.ui.login;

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

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.T;

public class SeviceSettingDialog extends FrameLayout implements View.OnClickListener, ViewDialog.ViewDialogCallback {

    private String host;
    private String wlHost;
    private EditText hostEt;
    private EditText wlHostEt;
    private Button cancelBtn;
    private Button confirmBtn;
    /**
     * Set only by binding and null until then, which is why every dismiss is guarded.
     */
    private Dialog dialog;

    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    public SeviceSettingDialog(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public SeviceSettingDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SeviceSettingDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_setting_dialog, this);
        hostEt = (EditText) findViewById(R.id.hostEt);
        wlHostEt = (EditText) findViewById(R.id.wlHostEt);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The fields start from the values saved by the last successful confirm.
        host = dataManager.getString("host");
        wlHost = dataManager.getString("wlHost");
        hostEt.setText(host);
        wlHostEt.setText(wlHost);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Only host is checked; an empty wlHost is saved and applied as it is.
        if (v == confirmBtn) {
            host = hostEt.getText().toString().trim();
            wlHost = wlHostEt.getText().toString().trim();
            if (TextUtils.isEmpty(host)) {
                T.showShort(getContext(), "请输入地址");
            } else {
                // Save the values first, then push them into HttpRequest and WLHttpRequest so
                // requests made after this use the new addresses.
                dataManager.save("host", host);
                dataManager.save("wlHost", wlHost);
                HttpRequest.setBaseUrl(host);
                WLHttpRequest.setWlBaseUrl(wlHost);
                HttpRequest.initSSL();
                T.showShort(getContext(), "已保存");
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

    /**
     * Returns the Dialog recorded by binding, which is null if binding has not run by the time
     * show returns.
     */
    public Dialog showDialog() {
        new ViewDialog(getContext(), this).show();
        return dialog;
    }
}
