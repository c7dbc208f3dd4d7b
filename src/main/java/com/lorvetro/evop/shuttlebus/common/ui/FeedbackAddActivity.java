/*
 * Lets a logged-in user file a feedback entry: pick one shortcut reason from a fixed list of four,
 * type text, and optionally attach photos through the PhotoGridView. The submit button goes
 * through onClick, which first makes sure photo uploads are finished or explicitly skipped. It
 * then calls submit, which checks login and the text and hands everything to the shuttle-bus
 * manager's addFeedback. The shared cancelable field holds that in-flight request; the loading
 * dialog's dismiss listener and onDestroy both cancel it, and the callbacks clear it before
 * dismissing the dialog. A successful reply sets RESULT_OK and closes the activity.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.ShortcutReasonInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.adapter.ShortcutReasonAdapter;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

/**
 * 意见反馈
 *
 */

public class FeedbackAddActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private TitleBarView titleBar;
    private ListView listView;
    private EditText feedbackEt;
    private PhotoGridView photoGv;
    private CheckBox originalImageCb;
    private Button uploadBtn;
    private Button submitBtn;

    private ShortcutReasonAdapter reasonAdapter;


    /**
     * Both managers come from the shared BisManagerHandle singleton when the activity object is
     * constructed, before onCreate runs.
     */
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private LoadingDialog loadingDialog;
    /**
     * Handle of the pending addFeedback request, or null when none is running; both callbacks
     * clear it.
     */
    private ICancelable cancelable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_add);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        reasonAdapter = new ShortcutReasonAdapter(this);
        reasonAdapter.setSingleSelect(true);
        listView.setAdapter(reasonAdapter);
        // Reason ids "1" to "4" are the values sent to addFeedback; submit falls back to "4" when
        // nothing is selected, so that entry must keep that id.
        reasonAdapter.addItem(new ShortcutReasonInfo("1", "车辆到站不准"));
        reasonAdapter.addItem(new ShortcutReasonInfo("2", "路线变更"));
        reasonAdapter.addItem(new ShortcutReasonInfo("3", "位置定位错误"));
        reasonAdapter.addItem(new ShortcutReasonInfo("4", "其他"));

        feedbackEt = (EditText) findViewById(R.id.feedbackEt);

        photoGv = (PhotoGridView) findViewById(R.id.photoGv);
        photoGv.setTitle("意见反馈");

        originalImageCb = (CheckBox) findViewById(R.id.originalImageCb);
        originalImageCb.setOnCheckedChangeListener(this);
        setOriginalImageCb(originalImageCb);

        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        uploadBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Dismissing the loading dialog, whether by the user or by a callback, cancels any request
        // still held in cancelable.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing useful unless the drawable has bounds, so the radio
     * drawable is sized to a 16dp square in pixels before it is attached as the left drawable.
     */
    private void setOriginalImageCb(CheckBox cb) {
        int size = ScreenUtils.dip2px(getApplicationContext(), 16);
        Drawable radioDrawable = getResources().getDrawable(R.drawable.radio_btn_sltr);
        radioDrawable.setBounds(0, 0, size, size);
        cb.setCompoundDrawables(radioDrawable, null, null, null);
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "意见反馈";
    }

    @Override
    public String getDescribe() {
        return "意见反馈";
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
        if (v == uploadBtn) {
            // The second argument comes from the checkbox and tells the grid whether to upload the
            // original images.
            photoGv.upload(true, originalImageCb.isChecked());
        }
        if (v == submitBtn) {
            // Submission has three outcomes: while uploads are running only a wait toast is shown,
            // when every photo is uploaded it submits at once, and otherwise the user is asked
            // whether to upload first.
            if (photoGv.isUploading()) {
                T.showShort(getApplicationContext(), "正在上传图片，请稍候...");
            } else if (photoGv.isUploadAll()) {
                submit();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.getCancelBtn().setText("暂不上传");
                confirmDialog.getConfirmBtn().setText("立即上传");
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing not to upload dismisses the dialog and submits with whatever
                        // photo URLs the grid already holds.
                        if (v == confirmDialog.getCancelBtn()) {
                            confirmDialog.dismiss();
                            submit();
                        }
                        if (v == confirmDialog.getConfirmBtn()) {
                            // Choosing to upload runs the same path as the upload button; nothing
                            // is submitted here, so submit must be pressed again once the upload
                            // is done.
                            uploadBtn.performClick();
                        }
                    }
                };
                // The same listener is set on the cancel button here and also passed to
                // showDialog, so both buttons reach the branches above.
                confirmDialog.getCancelBtn().setOnClickListener(clickListener);
                confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", clickListener);

            }
        }
    }

    private void submit() {
        // When not logged in, only a local broadcast with action "loginAction" is sent and nothing
        // is submitted, so the user has to submit again after logging in.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
        } else {
            List<ShortcutReasonInfo> list = reasonAdapter.getSelectedItems();
            ShortcutReasonInfo sri = null;
            // Only the first selected reason is used; an empty selection leaves sri null and the
            // id "4" is sent instead.
            if (list.size() > 0) {
                sri = list.get(0);
            }
            String feedback = feedbackEt.getText().toString().trim();
            // Text is trimmed first, so input made only of spaces counts as empty and blocks
            // submission.
            if (TextUtils.isEmpty(feedback)) {
                T.showShort(getApplicationContext(), "请输入您宝贵的建议");

            } else {
                String imageUrl = photoGv.getPhotoUrls();
                String thumbnailPhoto = photoGv.getThumbPhotoUrls();

                // The returned handle is kept so that dismissing the loading dialog or destroying
                // the activity can cancel the request.
                cancelable = busManager.addFeedback(feedback, sri == null ? "4" : sri.getId(),
                        imageUrl, thumbnailPhoto, new ICallback<IAddFeedbackResponse>() {

                            @Override
                            public void onStart() {
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // cancelable is cleared before dismiss so the dialog's dismiss
                                // listener finds nothing to cancel for a finished request.
                                cancelable = null;
                                loadingDialog.dismiss();
                                T.showShort(getApplicationContext(), R.string.net_error);
                            }

                            @Override
                            public void onSuccess(IAddFeedbackResponse httpResponse) {
                                cancelable = null;
                                loadingDialog.dismiss();
                                // A state of 1 means the server accepted the feedback; any other
                                // state shows the server's message and keeps the activity open for
                                // another try.
                                if (httpResponse.getState() == 1) {
                                    T.showShort(getApplicationContext(), "添加成功");
                                    // RESULT_OK tells the starting activity that a feedback entry
                                    // was added.
                                    FeedbackAddActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                                }
                            }
                        });
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending feedback request and the grid's photo uploads before the activity is
        // torn down.
        if (cancelable != null) {
            cancelable.cancel();
        }
        photoGv.cancelAllUpload();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a reason toggles it, so the user can also return to no selection and the default
        // id "4".
        if (parent == listView) {
            if (reasonAdapter.isSelected(position)) {
                reasonAdapter.deselect(position);
            } else {
                reasonAdapter.select(position);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
