/*
 * Shows the receipt images of one order, which arrives in the launching intent as the "orderInfo"
 * extra, and only once the user is logged in. onCreate sets up a pull-to-refresh list and starts a
 * refresh at once, so the refresh listener runs receiptQuery as the first load. receiptQuery asks
 * the logistics manager for the order's receipts and gives them to ReceiptAdapter. For each bound
 * row the adapter starts an ImageLoadTask, which writes the receipt's base64 image to a cache file
 * and then shows it. The handle of the latest request is kept in one field, so cancelling the
 * refresh, dismissing the dialog and onDestroy all cancel that same request.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IReceiptQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.logistics.ReceiptInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.MD5;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.File;

public class LogistcsReceiptActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. receiptQuery returns without a request while this is null.
     */
    private OrderInfo orderInfo;

    private ILogisticsManager manager = BisManagerHandle.getInstance().getLogisticsManager();

    private TwinklingRefreshLayout refreshLayout;
    private ListView receiptLv;

    private TitleBarView titleBar;

    /**
     * Handle of the latest receipt request. Each receiptQuery overwrites it, so every cancel path
     * reaches only the most recent request.
     */
    private ICancelable cancelable;

    private ReceiptAdapter receiptAdapter;

    private LoadingDialog loadingDialog;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    /**
     * A pull-down runs the query with showDialog false, so only the refresh header shows progress.
     * Cancelling the refresh cancels the stored request.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            receiptQuery(false);
        }

        @Override
        public void onRefreshCanceled() {
            super.onRefreshCanceled();
            if (cancelable != null) {
                cancelable.cancel();
            }
            T.showShort(getApplication(), "onRefreshCanceled");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the user is not logged in, a local "loginAction" broadcast is sent and the screen
        // closes before any layout is set, so none of the view fields are assigned.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_receipt);
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

            // A missing order shows a toast and closes the screen, and the list is never loaded.
            if (orderInfo == null) {
                T.showShort(getApplicationContext(), "订单信息不能为空");
                finish();
            } else {
                titleBar = (TitleBarView) findViewById(R.id.titleBar);
                titleBar.getTitleTv().setText("查看回单");
                refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
                TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
                refreshLayout.setOnRefreshListener(listenerAdapter);
                // Only pull-down refresh is used, since receiptQuery takes no paging arguments.
                refreshLayout.setEnableLoadmore(false);

                receiptLv = (ListView) findViewById(R.id.lv);
                receiptLv.setEmptyView(findViewById(R.id.emptyTv));
                receiptAdapter = new ReceiptAdapter(this);
                receiptLv.setAdapter(receiptAdapter);

                // Calls onRefresh right away, which runs the first receiptQuery.
                refreshLayout.startRefresh();

                // Dismissing the loading dialog cancels the pending request.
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
     * showDialog controls whether the loading dialog is shown in onStart and dismissed afterwards.
     * Both onFailure and onSuccess call finishRefreshing, so the pull-down header collapses
     * whatever the result.
     */
    private void receiptQuery(final boolean showDialog) {
        if (orderInfo != null) {
            cancelable = manager.receiptQuery(orderInfo.getOrderNo(), new ICallback<IReceiptQueryResponse>() {
                @Override
                public void onStart() {
                    if (showDialog) {
                        loadingDialog.show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    T.showShort(getApplication(), R.string.net_error);
                    if (showDialog) {
                        loadingDialog.dismiss();
                    }
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(IReceiptQueryResponse httpResponse) {
                    // State 1 counts as success and passes the receipts to the adapter. Any other
                    // state shows the server message and leaves the adapter unchanged.
                    if (httpResponse.getState() == 1) {
                        receiptAdapter.setItems(httpResponse.getReceiptInfos());
                    } else {
                        T.showShort(getApplication(), httpResponse.getMsg());
                    }
                    if (showDialog) {
                        loadingDialog.dismiss();
                    }
                    refreshLayout.finishRefreshing();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest request when the screen is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }


    /**
     * Each row uses the item_logistics_receipt layout and is filled with that receipt's image.
     */
    class ReceiptAdapter extends AbsBaseAdapter<ReceiptInfo> {

        public ReceiptAdapter(Context context) {
            super(context, null, R.layout.item_logistics_receipt);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, ReceiptInfo item) {
            ImageView receiptIv = (ImageView) hd.getView(R.id.receiptIv);
            // The tag records which receipt this possibly recycled ImageView was last bound to.
            // ImageLoadTask checks it before it shows its result.
            receiptIv.setTag(item);
            new ImageLoadTask(context, receiptIv, item).execute();
        }
    }


    // Decodes the receipt's base64 image into a cache file and shows it if the view still belongs to that receipt
    class ImageLoadTask extends AsyncTask<Nullable, Nullable, File> {

        private Context context;
        private ImageView imageView;
        private ReceiptInfo receiptInfo;

        public ImageLoadTask(Context context, ImageView imageView, ReceiptInfo receiptInfo) {
            this.context = context;
            this.imageView = imageView;
            this.receiptInfo = receiptInfo;
        }

        @Override
        protected File doInBackground(Nullable... params) {
            // The file name is the MD5 of the base64 string, so the same receipt always maps to
            // the same file in the external cache directory. The string is decoded again on each
            // bind.
            File file = new File(context.getExternalCacheDir(), MD5.getMD5(receiptInfo.getUrl()));
            ImageUtils.base64StrToImage(receiptInfo.getUrl(), file);
            return file;
        }

        @Override
        protected void onPostExecute(final File file) {
            // If the view was rebound to another receipt while the task ran, the tag no longer
            // equals this receipt, and both the image and the click handler are skipped.
            if (receiptInfo.equals(imageView.getTag())) {
                Picasso.with(context).load(file).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens the cached file's absolute path in the common image
                        // viewer, titled "回单".
                        BisManagerHandle.getInstance().getCommonManager().openImageUrl(context, "回单", file.getAbsolutePath());
                    }
                });
            }
        }


    }

}
