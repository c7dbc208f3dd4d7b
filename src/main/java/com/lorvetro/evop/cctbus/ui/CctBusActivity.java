/*
 * Lists shuttle bus lines and lets the user search them either by line or by stop, then opens a
 * detail screen for a tapped row. The radio group sets the query type, and both a check change and
 * the Enter key in the search field start the pull-to-refresh layout. That layout's listener is
 * the only place queryLines is called in this class. The results are handed to the adapter, and
 * the returned cancelable is stored so that onDestroy can cancel a pending query. The
 * AppBaseActivity overrides report a fixed UUID, a name, a description and an icon.
 */
package com.lorvetro.evop.cctbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.cctbus.adapter.CctBusApdater;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.cctbus.IQueryLinesResponse;
import com.lorvetro.evop.framework.cctbus.LineModel;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class CctBusActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private ListView cctbuslist;
    /**
     * Fetched from the singleton handle during field initialization, so it is already set before
     * onCreate runs.
     */
    private ICctBusManager iCctBusManager = BisManagerHandle.getInstance().getCctBusManager();
    private CctBusApdater apdater;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Only the latest query's handle is kept, because each refresh overwrites it.
     */
    private ICancelable cancelable;
    private EditText cctbus;
    private RadioGroup tabRg;
    /**
     * Query type passed to queryLines: 1 when lineRb is checked and 2 for any other id.
     * onCheckedChanged sets it before it starts the refresh that reads it.
     */
    private int type;
    private TitleBarView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_mycctbus);
        title = (TitleBarView) findViewById(R.id.title);
        title.getTitleTv().setText("免费穿梭巴士");
        title.getRightTv().setText("购票记录");
        // The record screen listener is attached, but the view is hidden, so it cannot be tapped
        // until its visibility changes.
        title.getRightTv().setVisibility(View.GONE);
        title.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CctBusActivity.this, CctbusTicketRecordActivity.class);
                startActivity(intent);
            }
        });


        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // listenerAdapter is a field initializer, so it is already assigned when onCreate reaches
        // this call.
        refreshLayout.setOnRefreshListener(listenerAdapter);
        // Only pull-down refresh is enabled, so each query hands a whole result list to the
        // adapter rather than appending pages.
        refreshLayout.setEnableLoadmore(false);


        cctbuslist = (ListView) findViewById(R.id.cctbuslist);
        cctbuslist.setOnItemClickListener(this);
        apdater = new CctBusApdater(this);
        cctbuslist.setAdapter(apdater);

        tabRg = (RadioGroup) findViewById(R.id.tabRg);
        tabRg.setOnCheckedChangeListener(this);

        cctbus = (EditText) findViewById(R.id.cctbus);
        cctbus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // No key action is checked, so both the down and up events of Enter reach
                // startRefresh. Returning false leaves the key to the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    refreshLayout.startRefresh();
                }
                return false;
            }
        });
        // Checking lineRb fires onCheckedChanged, which sets type to 1 and starts the first load.
        // This must stay after the listener and refreshLayout are set, or the initial load would
        // not run or would hit a null layout.
        tabRg.check(R.id.lineRb);
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // The search text is read when the refresh fires, and an empty field is sent as an
            // empty name.
            final String name = cctbus.getText().toString();
            // The refreshLayout parameter shadows the field. The callbacks finish this parameter.
            cancelable = iCctBusManager.queryLines(type, name, new ICallback<IQueryLinesResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    T.showShort(CctBusActivity.this, R.string.net_error);
                    // finishRefreshing is called on both the failure and the success path, so the
                    // spinner stops whatever the outcome; onStart does nothing.
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(IQueryLinesResponse httpResponse) {
                    // Only state 1 takes the result path. Any other state shows the server's msg
                    // and leaves the current list unchanged.
                    if (httpResponse.getState() == 1) {
                        List<LineModel> list = httpResponse.getLineModels();
                        // A null list keeps the previous items and shows a not-found message. A
                        // non-null list, even an empty one, is passed to setItems.
                        if (list != null) {
                            apdater.setItems(list);
                        } else {
                            T.showShort(CctBusActivity.this, "找不到相关公交路线");
                        }
                    } else {
                        T.showShort(CctBusActivity.this, httpResponse.getMsg());
                    }
                    refreshLayout.finishRefreshing();
                }
            });
        }
    };

    @Override
    public UUID getUUID() {
        // Parsed from a constant string, so every call returns an equal UUID.
        return UUID.fromString("ff4012c9-1ed0-4bd2-86b1-8412d7828e9b");
    }

    @Override
    public String getName() {
        return "公交购票";
    }

    @Override
    public String getDescribe() {
        return "公交购票";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_cctbus;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CctBusActivity.this, CctBusTicketDetailActivity.class);
        // The row goes under the key "tickenItem" with type 1. The detail screen reads that exact
        // key as a LineModel only when type is 1, so both keys must stay in step.
        intent.putExtra("tickenItem", apdater.getItem(position));
        intent.putExtra("type", 1);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the query stored last.
        if (cancelable != null)
            cancelable.cancel();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any checked id other than lineRb is treated as a stop search with type 2.
        if (checkedId == R.id.lineRb) {
            type = 1;
            cctbus.setHint("请输入公交路线");
        } else {
            type = 2;
            cctbus.setHint("请输入公交站点");
        }
        // Restarts the load so the list matches the new type, using the text currently in the
        // field.
        refreshLayout.startRefresh();
    }

}
