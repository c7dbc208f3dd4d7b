/*
 * Shows a grid of three help tiles above a pull-to-refresh list of help problems. The refresh and
 * load-more callbacks fill the list with ten identical HelpProblemInfo entries each time: refresh
 * replaces what the adapter holds and load-more appends to it. Both callbacks then end the
 * layout's busy state. Clicks from the grid and from the list share one onItemClick, which tells
 * them apart by comparing the parent view to the stored fields. Tiles are recognised by icon
 * resource id, so the ids passed to setModules and the ids checked in onItemClick must stay in
 * step.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.shuttlebus.HelpProblemInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.adapter.HelpProblemAdapter;
import com.lorvetro.evop.shuttlebus.common.entity.Module;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HelpAndFeedbackActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TitleBarView titleBar;
    private HelpModuleGridView modGv;
    private TwinklingRefreshLayout refreshLayout;
    private ListView problemLv;
    private HelpProblemAdapter problemAdapter;
    private TextView moreTv;

    /**
     * The callbacks read problemAdapter, which onCreate assigns only after registering this
     * listener. This works because no refresh is started inside onCreate, so the callbacks first
     * run on a later user gesture.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            List<HelpProblemInfo> list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                HelpProblemInfo info = new HelpProblemInfo("实时路况查看方法");
                list.add(info);
            }
            // setItems replaces the list. After a refresh and then two load-mores, the list holds
            // 10 + 10 + 10 = 30 rows.
            problemAdapter.setItems(list);


            // Ends the pull-down animation. Without this call the header would stay in its
            // refreshing state.
            refreshLayout.finishRefreshing();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            List<HelpProblemInfo> list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                HelpProblemInfo info = new HelpProblemInfo("实时路况查看方法");
                list.add(info);
            }
            // addItems appends, so each load-more adds ten rows to whatever is already shown.
            problemAdapter.addItems(list);


            refreshLayout.finishLoadmore();
        }
    };
    /**
     * Taken from the singleton handle when the activity is constructed. It is used only to open
     * the lost-and-found page.
     */
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        modGv = (HelpModuleGridView) findViewById(R.id.modGv);
        modGv.setOnItemClickListener(this);
        // Argument order sets the grid positions 0 to 2. The empty second argument and the icon id
        // are stored in each Module.
        modGv.setModules(new Module("路线征集", "", R.mipmap.ic_help_add_road), new Module("意见反馈", "", R.mipmap.ic_help_feedback), new Module("失物招领", "", R.mipmap.ic_help_lost_found));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        problemLv = (ListView) findViewById(R.id.problemLv);

        // The empty view is shown while the adapter has no items, which is the case until the
        // first refresh fills it.
        problemLv.setEmptyView(findViewById(R.id.emptyTv));

        problemAdapter = new HelpProblemAdapter(this);
        problemLv.setAdapter(problemAdapter);
        problemLv.setOnItemClickListener(this);
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "帮助与反馈";
    }

    @Override
    public String getDescribe() {
        return "帮助与反馈";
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check is by reference against the stored views. The two ifs are not chained with
        // else, but a given parent can match at most one of them.
        if (problemLv == parent) {
            HelpProblemInfo info = problemAdapter.getItem(position);
            T.showShort(getApplicationContext(), info.getTitle());
        }

        if (modGv == parent) {
            // The adapter item comes back as Object and is cast to Module. A null item ends
            // handling here.
            Module module = (Module) parent.getItemAtPosition(position);
            if (module == null) return;
            Intent intent;
            // Three independent icon checks. A tile whose icon matches none of them does nothing
            // when tapped.
            if (module.getIconResId() == R.mipmap.ic_help_feedback) {
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
            }
            if (module.getIconResId() == R.mipmap.ic_help_add_road) {
                intent = new Intent(this, AddRoadActivity.class);
                startActivity(intent);
            }
            if (module.getIconResId() == R.mipmap.ic_help_lost_found) {
                // Unlike the other two tiles, this one does not start an activity here. It hands a
                // title and a fixed address to commonManager to open as a web page.
                commonManager.openWebUrl(this, "失物招领", "https://203.0.113.10:19444/gmc-web/cctBus/cctBusLostProperty");

            }
        }

    }

}
