/*
 * Lets a logged-in user rate a special-car order with stars and an optional comment, then records
 * the rating in two chained requests. serviceScore sends the score and comment. Only when its
 * state is 1 does updateOrder set the order to the CarMdOrderStatus.Appraise status, passing the
 * order fee along. The screen toasts success and closes only after both requests return state 1.
 * One loading dialog stays open across both calls, and cancelable always points at whichever
 * request is current, so dismissing the dialog cancels that request. Without a login or an
 * "orderInfo" extra, the activity finishes during onCreate.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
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
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.IServiceScoreResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

/**
 * 专车/评分
 */
public class SpecialGradeAcitvity extends BaseActivity  implements GradeStarsView.OnStarChangeListener,View.OnClickListener{

    private TitleBarView title;
    private TextView pointTv;
    private TextView pointDescTv;
    private GradeStarsView gradeStarsView;
    private EditText contentEt;
    private TextView countTv;
    private Button submitBtn;

    /**
     * Read from the "orderInfo" extra. Views are only set up when it is non-null, so onClick and
     * updateOrder can dereference it.
     */
    private OrderInfo orderInfo;
    /**
     * Reassigned by updateOrder while the dialog is still showing, so a dismissal during the
     * second request cancels that request instead of the finished first one.
     */
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;

    private ISpecialCarManager specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private ILoginManager loginManager         = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!loginManager.isLogin()) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("loginAction");
            manager.sendBroadcast(intent);
            finish();
        } else {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo==null){
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            }
            else {
                setContentView(R.layout.activity_special_grade);
                title = (TitleBarView) findViewById(R.id.title);
                title.getTitleTv().setText("评分");
                pointTv = (TextView) findViewById(R.id.pointTv);
                pointDescTv = (TextView) findViewById(R.id.pointDescTv);
                gradeStarsView = (GradeStarsView) findViewById(R.id.ratingBar);
                gradeStarsView.setOnStarChangeListener(this);
                // A progress of 0 means no rating yet, and onClick refuses to submit while it
                // stays 0.
                gradeStarsView.setProgress(0);
                contentEt = (EditText) findViewById(R.id.contentEt);
                countTv = (TextView) findViewById(R.id.remarkCountTv);
                contentEt.addTextChangedListener(new CustomTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // Shows the current length against 60. For example, 12 characters typed
                        // gives "12/60". This code only displays the count; it enforces no limit.
                        countTv.setText(String.format("%s/60", s.length()));
                    }
                });

                loadingDialog = new LoadingDialog(SpecialGradeAcitvity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null)
                            cancelable.cancel();
                    }
                });

                submitBtn = (Button) findViewById(R.id.submitBtn);
                submitBtn.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onStarChanged(GradeStarsView view, int max, int progress) {
        // For a progress of 4 the text is "4分". The digit at offsets 0–1 gets 56dp, the 分 at 1–2
        // gets 28dp (the true flag selects dip units), and the whole text is bold. The value 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The offsets assume a one-digit score.
        SpannableString ss = new SpannableString(String.format("%s分", progress));
        ss.setSpan(new AbsoluteSizeSpan(56, true), 0, 1, 33);
        ss.setSpan(new AbsoluteSizeSpan(28, true), 1, 2, 33);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 33);
        pointTv.setText(ss);
        // Maps scores 0–5 to a satisfaction label, where 0 clears it. Any other value falls to
        // default and leaves the previous label in place.
        switch (progress) {
            default:
                break;
            case 0:
                pointDescTv.setText("");
                break;

            case 5:
                pointDescTv.setText("非常满意");
                break;

            case 4:
                pointDescTv.setText("满意");
                break;

            case 3:
                pointDescTv.setText("一般");
                break;

            case 2:
                pointDescTv.setText("不满意");
                break;

            case 1:
                pointDescTv.setText("非常不满意");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view==submitBtn){
            if(gradeStarsView.getProgress()==0){
                T.showShort(getApplicationContext(), "请选择评分");
                return;
            }
            String content = contentEt.getText().toString().trim();
            int orderId = orderInfo.getId();
            // The integer star count is widened to double for the API. The third argument is
            // passed as null.
            double score = gradeStarsView.getProgress();
            cancelable = specialCarManager.serviceScore(orderId, score, null, content, new ICallback<IServiceScoreResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getApplicationContext(), "评分失败！");
                }

                // On state 1 the dialog is deliberately left open, because updateOrder continues
                // the same loading phase. Only the rejection path dismisses it here.
                @Override
                public void onSuccess(IServiceScoreResponse httpResponse) {
                    cancelable = null;
                    if (httpResponse.getState() == 1) {
                        updateOrder();
                    } else {
                        T.showShort(getApplication(), httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Second step, run only after the score is accepted. onStart is empty because the dialog is
     * already showing from serviceScore. A failure here comes after the score was already
     * accepted, and pressing submit again repeats both requests.
     */
    private void updateOrder(){
        cancelable = specialCarManager.orderUpate(orderInfo.getId(), CarMdOrderStatus.Appraise.getValue(), orderInfo.getOrderFee(), new ICallback<IOrderUpateResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), "更新订单状态失败，请重试！");
            }

            @Override
            public void onSuccess(IOrderUpateResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(getApplicationContext(), "评分成功！");
                    finish();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }

            }
        });
    }
}
