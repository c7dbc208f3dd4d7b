/*
 * Route-change feedback screen with a suggestion text box, a PhotoGridView for pictures and a list
 * of shortcut reasons. The upload button starts photo uploads. Submit is held back while uploads
 * are running, and if some photos are not uploaded it asks whether to upload them first or to go
 * ahead without them. submit() checks the text, then collects the photo and thumbnail URL strings
 * and shows them with the text in a toast. The LoadingDialog and the cancelable request handle
 * follow the same cancel-on-dismiss pattern as the other screens, and onDestroy stops any pending
 * request and all photo uploads.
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
 * @description 路线变更
 */
public class ChangeRoadAddActivity extends AppBaseActivity implements View.OnClickListener {

    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    private TitleBarView titleBar;
    private EditText feedbackEt;
    private PhotoGridView photoGv;
    private ListView listView;
    private Button uploadBtn;
    private Button submitBtn;

    private ShortcutReasonAdapter reasonAdapter;
    private LoadingDialog loadingDialog;
    private ICancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_road_add);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        feedbackEt = (EditText) findViewById(R.id.feedbackEt);
        photoGv = (PhotoGridView) findViewById(R.id.photoGv);
        listView = (ListView) findViewById(R.id.listView);
        reasonAdapter = new ShortcutReasonAdapter(this);
        // Rows are rendered by ShortcutReasonAdapter, whose check marks follow the adapter's
        // selected positions.
        listView.setAdapter(reasonAdapter);

        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        uploadBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Dismissing the loading dialog cancels any request held in cancelable.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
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
        return "路线变更";
    }

    @Override
    public String getDescribe() {
        return "路线变更";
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
        // Unlike the route proposal screen, this one can be opened without logging in.
        return false;
    }

    @Override
    public void onClick(View view) {
        // These are two separate ifs, but a view can only match one button, so a click runs at
        // most one branch.
        if (view == uploadBtn) {
            photoGv.upload(true);
        }

        if (view == submitBtn) {
            // Submitting during an upload is refused, so the URLs read by submit() never come from
            // an upload that is still in progress.
            if (photoGv.isUploading()) {
                T.showShort(getApplicationContext(), "正在上传图片，请稍候...");
            } else {
                // If every photo is already uploaded, submit runs at once; otherwise the user is
                // asked first.
                if (photoGv.isUploadAll()) {
                    submit();
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.getCancelBtn().setText("暂不上传");
                    confirmDialog.getConfirmBtn().setText("立即上传");

                    // One listener serves both dialog buttons: "暂不上传" dismisses the dialog and
                    // submits with what is uploaded, and "立即上传" fires the upload button.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view == confirmDialog.getCancelBtn()) {
                                confirmDialog.dismiss();
                                submit();
                            }
                            if (view == confirmDialog.getConfirmBtn()) {
                                // performClick sends the click back through onClick's upload
                                // branch, so the upload starts the same way as a direct tap.
                                uploadBtn.performClick();
                            }
                        }
                    };

                    // The cancel button gets the listener here, and showDialog also receives the
                    // same listener.
                    confirmDialog.getCancelBtn().setOnClickListener(clickListener);
                    confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", clickListener);
                }
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        String feedback = feedbackEt.getText().toString().trim();
        // Empty or whitespace-only feedback stops the submit before any photo URLs are read.
        if (TextUtils.isEmpty(feedback)) {
            T.showShort(getApplicationContext(), "请输入您宝贵的建议");
            return;
        }

        // The photo and thumbnail URLs come from PhotoGridView as single strings.
        String imageUrl = photoGv.getPhotoUrls();
        String thumbnailPhoto = photoGv.getThumbPhotoUrls();

        T.showShort(getApplicationContext(), "提交\n" + feedback + "\n" + imageUrl + "\n" + thumbnailPhoto);
    }

    @Override
    public void onDestroy() {
        // The pending request and all photo uploads are cancelled before super.onDestroy, so they
        // are stopped when the activity goes away.
        if (cancelable != null) {
            cancelable.cancel();
        }
        photoGv.cancelAllUpload();
        super.onDestroy();
    }

}
