/*
 * Shows the signed-in user's repair records as a paged list with pull-to-refresh and load-more.
 * onCreate either sends a "loginAction" broadcast and finishes, or builds the screen and starts a
 * refresh. The refresh listener sets the page field and calls getTroubleShootingList, whose
 * callback either replaces the adapter's items (page 1) or appends them (later pages). The page
 * field is shared state: load-more raises it before the request, and the callback lowers it again
 * when a later page fails, comes back empty or is rejected, so the next load-more asks for that
 * same page again. Tapping a row opens the detail screen for that row's orderId.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.adapter.TroubleShootingAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.MaintEnance;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class TroubleShootingActivity extends AppBaseActivity implements AdapterView.OnItemClickListener{
    private  ILoginManager loginManager=BisManagerHandle.getInstance().getLoginManager();//用户管理
    private IRentCarManager iRentCarManager=BisManagerHandle.getInstance().getRentCarManager();
    private ICancelable cancelable;
    private TitleBarView titleBar;//标题
    private ListView listView;
    private TroubleShootingAdapter adapter;
    /**
     * Page number sent with each list request; it stays 0 until the first refresh or load-more
     * sets it, and the callbacks read it to decide between replacing and appending.
     */
    private int page;
    private TwinklingRefreshLayout refreshLayout;

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the page is still 0, so nothing is sent here; the
        // first load comes from startRefresh through the refresh listener. Later resumes
        // reload the list from page 1.
        if(page>0){
            page=1;
            getTroubleShootingList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNeedLogin always returns true here, so a visitor without a login is sent away: the
        // broadcast asks for the login flow and finish closes this screen before any view is
        // built.
        if(isNeedLogin()&&!loginManager.isLogin()){
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        }else {
            setContentView(com.lorvetro.evop.R.layout.activity_trouble_shooting);
            titleBar=(TitleBarView) findViewById(com.lorvetro.evop.R.id.titBar);
            titleBar.getTitleTv().setText("故障报修");
            titleBar.getRightTv().setText("新增");
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(TroubleShootingActivity.this,AddRepairActivity.class);
                    startActivity(intent);
                }
            });
            refreshLayout=(TwinklingRefreshLayout)findViewById(com.lorvetro.evop.R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);
            refreshLayout.startRefresh();
            listView=(ListView)findViewById(com.lorvetro.evop.R.id.ListviewTroubleShooting);
            listView.setOnItemClickListener(this);
            // Whenever the adapter holds no items, the emptyTv view is shown in place of the list.
            listView.setEmptyView(findViewById(com.lorvetro.evop.R.id.emptyTv));
            adapter=new TroubleShootingAdapter(this);
            listView.setAdapter(adapter);
        }
    }


    private void getTroubleShootingList(){
        // Requests one page of 10 records for the current page value; the callback reads page only
        // when the response arrives, so the page number at that moment decides whether the result
        // replaces or extends the list.
        cancelable=iRentCarManager.getMaintEnanceList(page, 10, new ICallback<IMaintEnanceResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                T.showShort(TroubleShootingActivity.this,R.string.net_error);
                // A failed first page only stops the pull animation; a failed later page also
                // steps page back, e.g. from 3 to 2, so the next load-more asks for page 3 again.
                if(page==1){
                    refreshLayout.finishRefreshing();
                }else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onSuccess(IMaintEnanceResponse maintEnanceResponse) {
                // Whatever the result, the spinner that matches the request kind is stopped before
                // the data is handled.
                if(page==1){
                    refreshLayout.finishRefreshing();
                }else {
                    refreshLayout.finishLoadmore();
                }
                // State 1 marks an accepted response; any other state shows the server's message
                // instead of touching the list.
                if (maintEnanceResponse.getState()==1){
                    if(page==1){
                        List<MaintEnance> maintEnanceList=maintEnanceResponse.getMaintEnanceList();
                        adapter.setItems(maintEnanceList);
                    }else {
                        List<MaintEnance> maintEnanceList=maintEnanceResponse.getMaintEnanceList();
                        adapter.addItems(maintEnanceList);
                        // An empty later page means the list is complete; page is stepped back so
                        // the next load-more repeats the same page number rather than skipping
                        // past it.
                        if(maintEnanceList.isEmpty()){
                            T.showShort(TroubleShootingActivity.this,"没有更多的数据了");
                            page--;
                        }
                    }
                }else {
                    T.showShort(getApplication(),maintEnanceResponse.getMsg());
                    // Only pages above 1 are rolled back, so a rejected refresh never pushes page
                    // below 1.
                    if(page>1){
                        page--;
                    }
                }
            }
        });
    }



    /**
     * Pull-down resets to page 1 and replaces the list; pull-up moves to the next page and appends
     * to it.
     */
    private RefreshListenerAdapter listenerAdapter=new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page=1;
            getTroubleShootingList();

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            getTroubleShootingList();
        }

    };

    /**
     * Descriptive values required by AppBaseActivity; this screen returns null for the UUID and
     * the role list and 0 for the icon.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "故障报修";
    }

    @Override
    public String getDescribe() {
        return "故障报修";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * Returning true makes onCreate send the login broadcast and close the screen for a visitor
     * who is not logged in.
     */
    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Takes the record at the tapped position from the adapter and passes its orderId;
        // TroubleShootingDetailActivity reads that extra back with getSerializableExtra and
        // unboxes it to int.
        MaintEnance maintEnance=adapter.getItem(position);
        Intent intent=new Intent(this,TroubleShootingDetailActivity.class);
        intent.putExtra("orderId",maintEnance.getOrderId());
        startActivity(intent);
    }
}
