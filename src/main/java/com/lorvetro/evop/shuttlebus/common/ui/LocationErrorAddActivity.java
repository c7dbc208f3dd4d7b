/*
 * A form for reporting a location error: a text field, a photo grid with an upload button, and a
 * list of shortcut reasons. Pressing submit checks the photo grid first. While an upload is
 * running it only shows a toast. When all photos are uploaded it submits. Otherwise a confirm
 * dialog lets the user submit without the photos or start the upload. submit checks that the text
 * is not blank and shows the text together with the photo and thumbnail URL strings. The
 * cancelable field is shared by the loading dialog's dismiss listener and onDestroy, and each
 * cancels it when it is set.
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

public class LocationErrorAddActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText feedbackEt;

    private PhotoGridView photoGv;

    private Button uploadBtn;

    private Button submitBtn;

    private TitleBarView titleBar;
    private ListView listView;
    private ShortcutReasonAdapter reasonAdapter;
    /**
     * Fetched from the singleton handle when the activity is constructed.
     */
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_error_add);

        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        feedbackEt = (EditText)findViewById(R.id.feedbackEt);
        photoGv = (PhotoGridView)findViewById(R.id.photoGv);

        listView = (ListView)findViewById(R.id.listView);
        reasonAdapter = new ShortcutReasonAdapter(this);
        listView.setAdapter(reasonAdapter);

        uploadBtn = (Button)findViewById(R.id.uploadBtn);
        submitBtn = (Button)findViewById(R.id.submitBtn);

        uploadBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Dismissing the loading dialog cancels whatever request cancelable holds, so closing the
        // dialog also stops the pending work.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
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
        return "位置定位错误";
    }

    @Override
    public String getDescribe() {
        return "位置定位错误";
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

        if (v == uploadBtn) {//上传图片
            photoGv.upload(true);
        }

        if (v == submitBtn) {//提交
            // Order matters: the running-upload check comes first, so a submit tap during upload
            // neither submits nor opens the dialog.
            if (photoGv.isUploading()) {
                T.showShort(getApplicationContext(), "正在上传图片，请稍候...");
            } else {
                if (photoGv.isUploadAll()) {
                    submit();
                } else {
                    // A new dialog is built on each submit tap that finds photos not yet uploaded.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.getCancelBtn().setText("暂不上传");
                    confirmDialog.getConfirmBtn().setText("立即上传");
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button dismisses the dialog and then submits without the
                            // remaining photos.
                            if (v == confirmDialog.getCancelBtn()) {
                                confirmDialog.dismiss();
                                submit();
                            }
                            if (v == confirmDialog.getConfirmBtn()) {
                                // The confirm button goes through the upload button's own click
                                // path, so it runs the same upload branch above.
                                uploadBtn.performClick();
                            }
                        }
                    };
                    // The cancel button gets the listener directly, and showDialog receives the
                    // same listener. The single listener tells the two buttons apart by reference.
                    confirmDialog.getCancelBtn().setOnClickListener(clickListener);
                    confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", clickListener);
                }

            }

        }

    }


    private void submit() {
        // Trimming makes input that is only whitespace count as empty and be rejected.
        String feedback = feedbackEt.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            T.showShort(getApplicationContext(), "请输入您宝贵的建议");
        } else {
                // Both strings come from the photo grid as already-joined URL strings.
                String imageUrl = photoGv.getPhotoUrls();
                String thumbnailPhoto = photoGv.getThumbPhotoUrls();
                T.showShort(getApplicationContext(), "提交\n" + feedback + "\n" + imageUrl+ "\n" + thumbnailPhoto);
        }
    }

    @Override
    public void onDestroy() {
        // The pending request and any photo uploads are cancelled before super.onDestroy, so no
        // callback outlives the screen.
        if (cancelable != null) {
            cancelable.cancel();
        }
        photoGv.cancelAllUpload();

        super.onDestroy();
    }

}
