/*
 * Shows one ticket's trip details and, once loaded, the rating it received, with an option to
 * delete the ticket. The ticket arrives as the "ticketInfo" serializable extra; without it the
 * screen closes at once. refresh fills the text from the ticket and is called twice: first before
 * any grade exists, then again after the evaluation request succeeds and stores gradeInfo. Delete
 * asks for confirmation, calls the server, and on success returns the ticket with RESULT_OK before
 * finishing.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.GradeInfo;
import com.lorvetro.evop.framework.shuttlebus.GradeLevelInfo;
import com.lorvetro.evop.framework.shuttlebus.IDeleteTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationDatailResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.List;

public class ShuttleBusDetailGradeActivity extends BaseActivity implements View.OnClickListener {

    private TicketInfo ticketInfo;
    private TitleBarView title;
    private TextView startStationTv;
    private TextView routeNameTv;
    private TextView driverTv;
    private TextView busTimeTv;
    private TextView useTimeTv;
    private LinearLayout gradeLayout;
    private TextView remarkTv;
    private Button deleteBtn;
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;
    /**
     * This stays null until the evaluation detail loads successfully, and refresh checks it before
     * drawing grade levels.
     */
    private GradeInfo gradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
        if (ticketInfo == null) {
            T.showShort(getApplicationContext(), "票据信息不能为空");
            finish();
            // Returning here skips the layout and every later step that dereferences ticketInfo.
            return;
        }

        setContentView(R.layout.activity_shuttle_order_detail_grade);
        title = (TitleBarView) findViewById(R.id.title);
        title.getTitleTv().setText(ticketInfo.getLineName());

        startStationTv = (TextView) findViewById(R.id.startStationTv);
        routeNameTv = (TextView) findViewById(R.id.routeNameTv);
        driverTv = (TextView) findViewById(R.id.driverTv);
        busTimeTv = (TextView) findViewById(R.id.busTimeTv);
        useTimeTv = (TextView) findViewById(R.id.useTimeTv);
        gradeLayout = (LinearLayout) findViewById(R.id.gradeLayout);
        remarkTv = (TextView) findViewById(R.id.remarkTv);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        // This first pass fills only the ticket fields, because gradeInfo is still null at this
        // point.
        refresh();

        loadGradeInfo();
    }

    private void loadGradeInfo() {
        busManager.evaluationDatail(ticketInfo.getId(), new ICallback<IEvaluationDatailResponse>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IEvaluationDatailResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        if (httpResponse.getState() == 1) {
                            // The grade is stored first so that the refresh call below can draw
                            // it.
                            gradeInfo = httpResponse.getGradeInfo();
                            refresh();
                        } else {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                        }
                    }
                });
    }

    private void refresh() {
        // Html.fromHtml renders a green arrow between the first and last site names, for example
        // "A ➞ B".
        startStationTv.setText(Html.fromHtml(String.format("%s <font color='#16C939'>➞</font> %s",
                ticketInfo.getFirstSiteName(), ticketInfo.getLastSiteName())));
        routeNameTv.setText(ticketInfo.getLineName());

        String driver = ticketInfo.getDriverName();
        // An empty or null driver name leaves the line blank instead of showing a bare label.
        if (TextUtils.isEmpty(driver)) {
            driverTv.setText("");
        } else {
            driverTv.setText(String.format("司机：%s", driver));
        }
        busTimeTv.setText(String.format("发车时间：首%s - 末%s",
                ticketInfo.getFirstTime(), ticketInfo.getLastTime()));
        // The boarding time is shown in the pattern year/month/day hour:minute.
        useTimeTv.setText("使用时间：" + TimeUtils.format(ticketInfo.getGetonTime(), "yyyy/MM/dd HH:mm"));

        if (gradeInfo != null) {
            // Earlier level views are cleared so that repeated refreshes do not stack duplicates.
            gradeLayout.removeAllViews();
            List<GradeLevelInfo> gradeLevelInfos = gradeInfo.getGradeLevelInfos();
            for (GradeLevelInfo gradeLevelInfo : gradeLevelInfos) {
                GradeLevelView gradeLevelView = new GradeLevelView(this);
                // Each level view is disabled before its data is set.
                gradeLevelView.setEnabled(false);
                gradeLevelView.setGradeLevelInfo(gradeLevelInfo);
                gradeLayout.addView(gradeLevelView);
            }
            String remark = gradeInfo.getRemark();
            // An empty remark leaves the text blank; otherwise it is shown after a prefix label.
            if (TextUtils.isEmpty(remark)) {
                remarkTv.setText("");
            } else {
                remarkTv.setText(String.format("更多意见：%s", gradeInfo.getRemark()));
            }

        } else {
            // With no grade loaded, the remark line is cleared.
            remarkTv.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        // The delete request runs only when the confirm action of the dialog is pressed.
        if (deleteBtn == v) {
            (new ConfirmDialog(ShuttleBusDetailGradeActivity.this)).showDialog("确认",
                    "您确定要删除该记录吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete();
                        }
                    });
        }
    }

    private void delete() {
        // The handle is stored so that dismissing the loading dialog cancels this delete.
        cancelable = busManager.deleteTicket(ticketInfo.getId(), new ICallback<IDeleteTicketResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDeleteTicketResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(getApplicationContext(), "删除成功");
                    Intent data = new Intent();
                    data.putExtra("ticketInfo", ticketInfo);
                    // The deleted ticket goes back with RESULT_OK, so the caller can tell which
                    // record was removed.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                }
            }
        });
    }
}
