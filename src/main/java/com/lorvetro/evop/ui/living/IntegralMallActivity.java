/*
 * Points mall screen: a searchable, paged list of goods under a banner header, where each row can
 * be exchanged for points after confirmation. Pull-to-refresh resets to page 1 and load-more
 * advances the page. Both call refreshListView, which queries ten goods for the current keyword
 * and then replaces or appends the adapter items. The cancelable field holds whichever request was
 * started last, list query or exchange, and it is cancelled when the loading dialog is dismissed
 * or the activity is destroyed.
 */
package com.lorvetro.evop.ui.living;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.GoodsInfo;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IExchangeCouponsResponse;
import com.lorvetro.evop.framework.common.IQueryCouponsResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.UUID;

public class IntegralMallActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBarView titleBar;
    private EditText keywordEt;
    private Button searchBtn;
    private TwinklingRefreshLayout refreshLayout;

    private ListView goodsLv;

    private ImageView bannerIv;

    private LoadingDialog loadingDialog;

    private ICancelable cancelable;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private GoodsAdapter adapter;

    /**
     * Number of the last requested page. It is set to 1 on refresh, raised by load-more, and
     * lowered again when a load-more fails or returns nothing, so the next attempt asks for the
     * same page.
     */
    private int page;

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            refreshListView();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            refreshListView();
        }
    };

    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If login is required and missing, a login broadcast is sent and the activity closes
        // before any view is set up, so none of the fields below is initialized.
        if(isNeedLogin() && !loginManager.isLogin()){
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        }else {
            setContentView(R.layout.activity_integral_mall);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("积分商城");
            keywordEt = (EditText)findViewById(R.id.keywordEt);
            searchBtn = (Button)findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(this);
            refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);

            goodsLv = (ListView)findViewById(R.id.goodsLv);
            goodsLv.setOnItemClickListener(this);

            // The banner is added as a list header, which shifts item positions by one (see
            // onItemClick).
            View headerView = getLayoutInflater().inflate(R.layout.view_integral_mall_banner, null);
            bannerIv = (ImageView)headerView.findViewById(R.id.bannerIv);
            // The returned height, that of the banner scaled to screen width, is reused as the
            // target size for the sampled decode.
            int height = ImageUtils.setImageHeight(bannerIv, R.drawable.banner_shopping, ScreenUtils.getWidthPixels(this));
            ImageUtils.decodeSampledBitmapFromResource(this, R.drawable.banner_shopping,
                    ScreenUtils.getWidthPixels(this), height, new ImageUtils.Callback() {


                @Override
                public void result(Bitmap bitmap) {
                    bannerIv.setImageBitmap(bitmap);
                }
            });

            goodsLv.addHeaderView(headerView);

            adapter = new GoodsAdapter();
            goodsLv.setAdapter(adapter);

            // Dismissing the dialog, whether by the user or by a callback, cancels the stored
            // request if one is still set.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(cancelable != null){
                        cancelable.cancel();
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= 3) {

                // Pressing search on the keyboard acts like tapping the search button, which
                // restarts the list from page 1.
                keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            searchBtn.performClick();
                            handled = true;
                        }
                        return handled;
                    }
                });
            }

            // Triggers onRefresh, which loads page 1 using the keyword field's current text.
            refreshLayout.startRefresh();

        }
    }

    private void refreshListView(){
        String keyword = keywordEt.getText().toString().trim();
        // Asks for ten goods per page and keeps the request handle so the request can be
        // cancelled.
        cancelable = commonManager.queryCoupons(keyword, page, 10, new ICallback<IQueryCouponsResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getApplicationContext(), com.lorvetro.evop.ui.R.string.net_error);
                cancelable = null;
                // A failed load-more undoes its page increment (page 3 fails and goes back to 2),
                // so pulling again retries page 3.
                if(page > 1){
                    refreshLayout.finishLoadmore();
                    page--;
                }else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onSuccess(IQueryCouponsResponse httpResponse) {
                cancelable = null;
                if(page > 1){
                    refreshLayout.finishLoadmore();
                }else {
                    refreshLayout.finishRefreshing();
                }
                // State 1 means success. Any other state shows the server message and, for a
                // load-more, undoes the increment.
                if(httpResponse.getState() == 1){
                    List<GoodsInfo> list = httpResponse.getGoods();
                    if(page > 1){
                        adapter.addItems(list);
                        // An empty page is still passed to addItems, which adds nothing; the page
                        // is then stepped back and the user is told there are no more goods.
                        if(list.isEmpty()){
                            page--;
                            T.showShort(getApplicationContext(), "没有更多商品了");
                        }
                    }else {
                        // Page 1 replaces all items, so a new search or refresh drops earlier
                        // results.
                        adapter.setItems(list);
                    }
                }else {
                    T.showShort(getApplicationContext(), httpResponse.getMsg());
                    if(page > 1){
                        page--;
                    }
                }
            }
        });
    }

    /**
     * The descriptor methods below return null, 0 or false. Because isNeedLogin returns false, the
     * login check in onCreate does not close this screen.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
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
    protected void onDestroy() {
        super.onDestroy();
        if(cancelable != null){
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The search button does not query directly. It starts the refresh animation, whose
        // listener resets to page 1 and queries with the keyword.
        if(v == searchBtn){
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header, so list position 1 maps to adapter item 0.
        if(position != 0){
            GoodsInfo info = adapter.getItem(position - 1);
            commonManager.openWebUrl(this, info.getPrizeName(), info.getDetailsUrl());
        }
    }

    class GoodsAdapter extends AbsBaseAdapter<GoodsInfo> {
        private int width = ScreenUtils.getWidthPixels(getApplication());
        private int dotline_width = ScreenUtils.dip2px(getApplication(), 10.0f);
        /**
         * Row height is half of (70% of the width minus the 10dp spacer, plus half the spacer).
         * For a 1080px width and a 30px spacer: (1050 * 0.7 + 15) / 2 = 375px. Note that
         * dotline_width / 2 is integer division.
         */
        private int height = (int)((((width - dotline_width) * 0.7) + dotline_width / 2) / 2);

        public GoodsAdapter() {
            super(IntegralMallActivity.this, null, R.layout.item_integral_mall);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder holder, final GoodsInfo item) {

            ImageView goodsIv = (ImageView)holder.getView(R.id.goodsIv);
            // Recycled rows keep their layout params, so the height is written only when it
            // differs.
            if(convertView.getLayoutParams().height != height){
                convertView.getLayoutParams().height = height;
            }
            TextView integralTv = (TextView)holder.getView(R.id.integralTv);
            integralTv.setText("" +item.getGift());
            View changeBtn = holder.getView(R.id.changeBtn);

            String photo = item.getModelphoto();
            // An empty photo clears the image so that a recycled row does not show the previous
            // item's picture.
            if(TextUtils.isEmpty(photo)){
                goodsIv.setImageResource(0);
            }else {
                // Relative paths drop one leading slash and get the host prefixed, so "/img/a.png"
                // becomes host + "img/a.png". A value starting with "http" is used as is.
                if(!photo.startsWith("http")){
                    if(photo.startsWith("/")){
                        photo = photo.substring(1);
                    }
                    photo = commonManager.getGmcHost() + photo;
                }
                Picasso.with(context).load(photo).into(goodsIv);
            }

            // If the user is not logged in, only a login broadcast is sent. Otherwise a
            // confirmation dialog naming the prize and its points runs exchange when confirmed.
            changeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!loginManager.isLogin()){
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
                    }else {
                        new ConfirmDialog(context).showDialog("确认", "【" + item.getPrizeName() +
                                "】" + "需要" + item.getGift() + "积分，您确定要兑换吗？", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                exchange(item);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Shares cancelable with the list query: starting an exchange replaces the stored
         * list-request handle, and dismissing the loading dialog cancels the exchange.
         */
        private void exchange(final GoodsInfo info){
            cancelable = commonManager.exchangeCoupons(info.getGoodsId(), new ICallback<IExchangeCouponsResponse>() {

                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    // Cleared before dismiss so the dismiss listener does not cancel this finished
                    // request.
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
                }

                @Override
                public void onSuccess(IExchangeCouponsResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // State 1 reports success with the prize name; any other state shows the
                    // server message.
                    if(httpResponse.getState() == 1){
                        T.showShort(context, "您已成功兑换" + info.getPrizeName());
                    }else {
                        T.showShort(context, httpResponse.getMsg());
                    }
                }
            });
        }
    }
}
