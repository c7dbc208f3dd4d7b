/*
 * Lets a logged-in user rate one shuttle bus ticket passed in the starting intent, then returns
 * the updated ticket to the caller. onCreate checks the login and the ticket, builds the views,
 * and calls refresh to fill in the ticket details and one GradeLevelView per rating category. The
 * four GradeLevelInfo objects are shared by those views, by the check in checkGradeLevel and by
 * the submitted GradeInfo. Submitting sends the evaluation through the shuttle bus manager behind
 * a loading dialog whose dismissal cancels the request. On success the ticket's use state becomes
 * 5 and the ticket is sent back with RESULT_OK.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.GradeInfo;
import com.lorvetro.evop.framework.shuttlebus.GradeLevelInfo;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.Arrays;

public class ShuttleBusGradeActivity extends BaseActivity implements View.OnClickListener {

    private ILoginManager       loginManager   = BisManagerHandle.getInstance().getLoginManager();
    private IShuttleBusManager  busManager     = BisManagerHandle.getInstance().getShuttleBusManager();


    private TitleBarView        title;
    private TextView            startStationTv;
    private TextView            useStatusTv;
    private TextView            routeNameTv;
    private TextView            driverTv;
    private TextView            busTimeTv;
    private TextView            useTimeTv;
    private LinearLayout        gradeLayout;
    private EditText            contentEt;
    private TextView            countTv;
    private Button              submitBtn;
    private LoadingDialog       loadingDialog;

    /**
     * Handle of the running evaluation request, null when there is none; the dialog's dismiss
     * listener cancels through it.
     */
    private ICancelable         cancelable;

    private TicketInfo          ticketInfo;


    /**
     * Rating categories with ids "1" to "4", each starting at level 0, which checkGradeLevel
     * treats as not yet rated; id "4" is the only optional one. These same objects go to the views
     * and into the submitted GradeInfo, so this activity keeps no separate copy of the ratings.
     */
    private GradeLevelInfo[]    gradeLevelInfos = {new GradeLevelInfo("1", "服务态度", 0),
                                                   new GradeLevelInfo("2", "环境卫生", 0),
                                                   new GradeLevelInfo("3", "车辆准点", 0),
                                                   new GradeLevelInfo("4", "其他　　", 0)};
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login, a "loginAction" broadcast is sent and the activity closes without
        // inflating any view.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            ticketInfo = (TicketInfo)getIntent().getSerializableExtra("ticketInfo");
            // A missing ticket also closes the activity, because refresh and onClick both read it.
            if (ticketInfo == null) {
                T.showShort(getApplicationContext(), "票据信息不能为空");
                finish();
            } else {
                setContentView(R.layout.activity_shuttle_bus_order_grade);
                title = (TitleBarView) findViewById(R.id.title);
                title.getTitleTv().setText("评价");

                startStationTv = (TextView) findViewById(R.id.startStationTv);
                useStatusTv = (TextView) findViewById(R.id.useStatusTv);
                routeNameTv = (TextView) findViewById(R.id.routeNameTv);
                driverTv = (TextView) findViewById(R.id.driverTv);
                busTimeTv = (TextView) findViewById(R.id.busTimeTv);
                useTimeTv = (TextView) findViewById(R.id.useTimeTv);
                gradeLayout = (LinearLayout) findViewById(R.id.gradeLayout);
                contentEt = (EditText) findViewById(R.id.contentEt);
                countTv = (TextView) findViewById(R.id.remarkCountTv);

                contentEt.addTextChangedListener(new CustomTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);

                        // The counter shows the current length against 60; for example, 12
                        // characters gives "12/60".
                        countTv.setText(String.format("%s/60", s.length()));
                    }
                });


                // 加载框
                loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });


                submitBtn = (Button) findViewById(R.id.submitBtn);
                submitBtn.setOnClickListener(this);
                // Runs only after every view has been found, since it writes into all of them.
                refresh();
            }
        }
    }


    /**
     * Fills the header from ticketInfo and appends a rating row for each category. Each call adds
     * rows, and onCreate calls it once.
     */
    private void refresh() {

        // Html.fromHtml renders the arrow between the first and last station names in green.
        startStationTv.setText(Html.fromHtml(String.format("%s <font color='#16C939'>➞</font> %s", ticketInfo.getFirstSiteName(), ticketInfo.getLastSiteName())));
        useStatusTv.setText(ticketInfo.getUseStateStr());
        routeNameTv.setText(ticketInfo.getLineName());
        String driver = ticketInfo.getDriverName();
        // An empty or null driver name leaves the field blank instead of showing a bare label.
        if (TextUtils.isEmpty(driver)) {
            driverTv.setText("");
        } else {
            driverTv.setText(String.format("司机：%s", driver));
        }
        busTimeTv.setText(String.format("发车时间：首%s - 末%s", ticketInfo.getFirstTime(), ticketInfo.getLastTime()));
        useTimeTv.setText("使用时间：" + TimeUtils.format(ticketInfo.getGetonTime(), "yyyy/MM/dd HH:mm"));


        for (GradeLevelInfo info : gradeLevelInfos) {
            GradeLevelView gradeLevelView = new GradeLevelView(this);
            gradeLevelView.setGradeLevelInfo(info);
            gradeLayout.addView(gradeLevelView);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == submitBtn) {
            String content = contentEt.getText().toString().trim();
            String ticketId = ticketInfo.getId();
            // The content is trimmed, so whitespace-only input is sent as empty text. The
            // categories are attached as a list backed by the array, carrying their current
            // levels.
            GradeInfo gradeInfo = new GradeInfo("", content);
            gradeInfo.setGradeLevelInfos(Arrays.asList(gradeLevelInfos));
            // No request is made until every required category has a level.
            if (checkGradeLevel()) {
                cancelable = busManager.evaluation(ticketId, gradeInfo, new ICallback<IEvaluationResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(final Exception exception) {
                        // Cleared before dismiss, so the dismiss listener does not cancel a
                        // request that has already finished.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(final IEvaluationResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        if (httpResponse.getState() == 1) {
                            T.showShort(getApplicationContext(), "评分成功");
                            Intent data = new Intent();
                            // The use state is set to 5 before the ticket is returned, so the
                            // caller receives the updated ticket in the result intent.
                            ticketInfo.setUseState(5);
                            data.putExtra("ticketInfo", ticketInfo);
                            setResult(RESULT_OK, data);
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
     * Returns false at the first required category still at level 0, showing a toast with its
     * name; id "4" is skipped. For levels 3, 0, 4, 0, the second category is reported and the
     * fourth is allowed.
     */
    private boolean checkGradeLevel() {
        boolean result = true;
        for (GradeLevelInfo info : gradeLevelInfos) {
            if (info.getLevel() == 0 && !info.getId().equals("4")) {
                result = false;
                T.showShort(getApplication(), "请对" + info.getName() + "进行评分");
                break;
            }
        }
        return result;
    }
}
