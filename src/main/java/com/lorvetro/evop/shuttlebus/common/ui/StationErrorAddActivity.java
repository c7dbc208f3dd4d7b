/*
 * Screen for reporting that a bus reached a station at the wrong place or time: the user types
 * feedback, attaches photos through the photo grid, and taps submit. onCreate wires the views and
 * sets this activity as the click listener for both buttons. onClick either starts the grid's
 * upload or routes submit through the grid's upload state: still uploading gives a wait message,
 * all uploaded goes straight to submit, and otherwise a dialog asks whether to upload first.
 * submit reads the trimmed feedback and the grid's photo URL strings. The request held in
 * cancelable is cancelled when the loading dialog is dismissed and again in onDestroy, which also
 * cancels the grid's uploads.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.adapter.ShortcutReasonAdapter;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

/**
 * 车辆到站不准上报
 */
public class StationErrorAddActivity extends AppBaseActivity implements View
        .OnClickListener {

    private TitleBarView titleBar;

    private EditText feedbackEt;
    private PhotoGridView photoGv;

    private ListView listView;
    private ShortcutReasonAdapter reasonAdapter;

    private Button uploadBtn;
    private Button submitBtn;

    private IShuttleBusManager busManager;
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;

    public StationErrorAddActivity() {
        // The manager is fetched in the constructor, so it is already set before onCreate runs.
        this.busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_error_add);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        feedbackEt = (EditText) findViewById(R.id.feedbackEt);
        photoGv = (PhotoGridView) findViewById(R.id.photoGv);

        listView = (ListView) findViewById(R.id.listView);
        reasonAdapter = new ShortcutReasonAdapter(this);
        listView.setAdapter(reasonAdapter);

        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        uploadBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);


        // Dismissing the loading dialog cancels whatever request cancelable holds at that moment;
        // the null check covers the case where no request has been started.
        loadingDialog = new LoadingDialog(this, new DialogInterface
                .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "车辆到站不准";
    }

    @Override
    public String getDescribe() {
        return "车辆到站不准";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {

        // These are two separate ifs rather than else-if, but a view can equal at most one of the
        // buttons, so only one branch runs per click.
        if (v == uploadBtn) {
            photoGv.upload(true);
        }
        if (v == submitBtn) {
            // The uploading check comes first, so isUploadAll is only consulted once no upload is
            // in flight and submit cannot start in the middle of an upload.
            if (photoGv.isUploading()) {
                T.showShort(getApplicationContext(), "正在上传图片，请稍候...");
            } else if (photoGv.isUploadAll()) {
                submit();
            } else {
                // Cancel ("skip upload") closes the dialog and submits with only the photos
                // already uploaded; confirm ("upload now") fires uploadBtn's click, reusing the
                // same upload path as the button.
                final ConfirmDialog confirmDialog = new ConfirmDialog
                        (this);
                confirmDialog.getCancelBtn().setText("暂不上传");
                confirmDialog.getConfirmBtn().setText("立即上传");

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (v == confirmDialog.getCancelBtn()) {
                            confirmDialog.dismiss();
                            submit();
                        }

                        if (v == confirmDialog.getConfirmBtn()) {
                            uploadBtn.performClick();
                        }
                    }
                };
                // The same listener goes on the cancel button here and is also passed to
                // showDialog, so both buttons are handled by the checks above.
                confirmDialog.getCancelBtn().setOnClickListener(clickListener);

                confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", clickListener);
            }
        }
    }

    private void submit() {

        // Trimming makes whitespace-only input count as empty; for example "   " becomes "" and
        // stops at the check below.
        String feedback = feedbackEt.getText().toString().trim();

        if (TextUtils.isEmpty(feedback)) {
            T.showShort(getApplicationContext(), "请输入您宝贵的建议");
            return;
        }

        String imageUrl = photoGv.getPhotoUrls();
        String thumbnailPhoto = photoGv.getThumbPhotoUrls();

        T.showShort(getApplicationContext(), "提交\n" + feedback + "\n" + imageUrl
                + "\n" + thumbnailPhoto);
    }

    @Override
    public void onDestroy() {

        // Pending work is cancelled before super.onDestroy, while photoGv is still reachable.
        if (cancelable != null) {
            cancelable.cancel();
        }
        photoGv.cancelAllUpload();
        super.onDestroy();
    }
}
