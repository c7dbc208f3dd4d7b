/*
 * Lets a logged-in user give a star score and an optional remark to the order passed in the
 * intent, then submit it. onCreate checks login and the order, then wires up the star view, the
 * remark counter and the submit button. Star changes refresh the score labels through
 * onStarChanged. onClick sends the score through the logistics manager. The request handle in
 * cancelable is shared by the loading dialog, the request callback and onDestroy, so a pending
 * request can be cancelled from any of them.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IVoteAddResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class LogisticsGradeAcitvity extends BaseActivity implements GradeStarsView.OnStarChangeListener, View.OnClickListener {
    /**
     * Both managers are fetched from the shared handle when the activity object is constructed,
     * before onCreate runs.
     */
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private TitleBarView title;
    private TextView pointTv;
    private TextView pointDescTv;
    private GradeStarsView gradeStarsView;
    private EditText contentEt;
    private TextView countTv;
    private Button submitBtn;

    private LoadingDialog loadingDialog;
    /**
     * Holds the handle of the vote request in flight; it is null when no request is pending, and
     * the callback resets it to null on success or failure.
     */
    private ICancelable cancelable;
    /**
     * Read from the "orderInfo" serializable extra; onClick uses only its order number.
     */
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user who is not logged in gets a local "loginAction" broadcast and the screen closes.
        // No views are set up in that case, and cancelable stays null, so onDestroy has nothing to
        // cancel.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            // A missing order is reported with a short message and the activity finishes before
            // any layout is inflated.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                setContentView(R.layout.activity_logistics_grade);
                title = findViewById(R.id.title);
                title.getTitleTv().setText("评分");

                pointTv = findViewById(R.id.pointTv);
                pointDescTv = findViewById(R.id.pointDescTv);
                gradeStarsView = findViewById(R.id.ratingBar);
                gradeStarsView.setOnStarChangeListener(this);
                // Starting at 0 marks "no score chosen"; onClick refuses to submit while the
                // progress is still 0.
                gradeStarsView.setProgress(0);

                contentEt = findViewById(R.id.contentEt);
                countTv = findViewById(R.id.remarkCountTv);
                contentEt.addTextChangedListener(new CustomTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // Shows the current remark length against 60, for example 12 typed
                        // characters give "12/60". Only the counter text is set here.
                        countTv.setText(String.format("%s/60", s.length()));
                    }
                });

                submitBtn = findViewById(R.id.submitBtn);
                submitBtn.setOnClickListener(this);

                // Dismissing the loading dialog cancels the pending vote request, if there is one.
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });
            }
        }
    }

    /**
     * Renders the score as the number followed by the unit character. For progress 4 the text is
     * "4分": index 0 (the digit) is drawn at 56dip, index 1 at 28dip, and the whole string is bold.
     * The fixed 0–1 and 1–2 ranges assume a one-digit score, which matches the 0–5 cases below.
     */
    @Override
    public void onStarChanged(GradeStarsView view, int max, int progress) {
        SpannableString spannableString = new SpannableString(String.format("%s分", progress));
        spannableString.setSpan(new AbsoluteSizeSpan(56, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(28, true), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pointTv.setText(spannableString);
        // Each score from 1 to 5 maps to a satisfaction phrase, and 0 clears it. Any other value
        // leaves the previous text unchanged.
        switch (progress) {
            case 0:
                pointDescTv.setText("");
                break;
            case 1:
                pointDescTv.setText("非常不满意");
                break;
            case 2:
                pointDescTv.setText("不满意");
                break;
            case 3:
                pointDescTv.setText("一般");
                break;
            case 4:
                pointDescTv.setText("满意");
                break;
            case 5:
                pointDescTv.setText("非常满意");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            // Progress 0 means no star was chosen, so a prompt is shown and nothing is sent.
            if (gradeStarsView.getProgress() == 0) {
                T.showShort(getApplicationContext(), "请选择评分");
            } else {
                // The remark is trimmed and sent even when it is empty.
                String content = contentEt.getText().toString().trim();
                String orderNo = orderInfo.getOrderNo();
                int serviceScore = gradeStarsView.getProgress();

                // The returned handle is kept so the dialog and onDestroy can cancel the request.
                // The callback shows the loading dialog when the request starts and hides it when
                // it ends.
                cancelable = logisticsManager.voteAdd(orderNo, serviceScore, content, new ICallback<IVoteAddResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        loadingDialog.dismiss();
                        cancelable = null;
                        T.showShort(getApplication(), "评分失败");
                    }

                    @Override
                    public void onSuccess(IVoteAddResponse httpResponse) {
                        loadingDialog.dismiss();
                        cancelable = null;
                        // A response state of 1 counts as success and closes the screen. Any other
                        // state shows the message from the response and keeps the screen open so
                        // the user can retry.
                        if (httpResponse.getState() == 1) {
                            T.showShort(getApplication(), "评分成功");
                            finish();
                        } else {
                            T.showShort(getApplication(), httpResponse.getMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * Cancels a vote request that is still pending when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
