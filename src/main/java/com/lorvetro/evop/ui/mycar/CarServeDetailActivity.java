/*
 * Shows one service order. It reads orderId from the intent, requests the order detail through
 * IRentCarManager, and fills in the handler name, mobile, track list and status badge from the
 * result. A LoadingDialog is shown while the request runs, and dismissing it cancels the request
 * through the stored ICancelable. A missing orderId ends the activity before any layout is set.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.adapter.CarServerDetailAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.IServiceOrderDetailResponse;
import com.lorvetro.evop.framework.rentcar.ServiceOrderInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class CarServeDetailActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private ListView listview;
    private CarServerDetailAdapter adapter;
    private TextView submitTime, textViewViewDeaitStuta, textView_Per, textView_hponeTell;
    private ImageView imageViewDeaitStuta;
    /**
     * -1 stands for an absent "orderId" extra, so an order whose id is -1 cannot be opened.
     */
    private int orderId;
    private LoadingDialog loadingDialog;
    /**
     * Non-null only while a request is in flight; both result callbacks clear it.
     */
    private ICancelable cancelable;
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        orderId = getIntent().getIntExtra("orderId", -1);
        if (orderId == -1) {
            T.showShort(CarServeDetailActivity.this, "订单编号不能为空");
            finish();
        } else {
            setContentView(R.layout.activity_mylovecar_servedetail);
            titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.getTitleTv().setText("服务单详情");
            imageViewDeaitStuta = (ImageView) findViewById(R.id.imageViewDeaitStuta);
            textViewViewDeaitStuta = (TextView) findViewById(R.id.textViewViewDeaitStuta);
            listview = (ListView) findViewById(R.id.listview_progressbar);
            listview.setEmptyView(findViewById(R.id.emptyLayout));
            adapter = new CarServerDetailAdapter(this);
            listview.setAdapter(adapter);
            // Dismissing the dialog, whether by the user or by code, cancels any request still
            // held in cancelable.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            getOrderDetail();
        }
    }

    private void getOrderDetail() {
        // The ICancelable returned here is the one the dismiss listener cancels.
        cancelable = iRentCarManager.getServiceOrderDetail(orderId, new ICallback<IServiceOrderDetailResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                // Cleared before dismiss so that the dismiss listener does not cancel a request
                // that has already finished. onSuccess keeps the same order.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(CarServeDetailActivity.this, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IServiceOrderDetailResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                // State 1 means success; any other state shows the server's message instead. A
                // null detail with state 1 leaves the screen unchanged.
                if (httpResponse.getState() == 1) {
                    ServiceOrderInfo orderInfo = httpResponse.getServiceOrderDetail();
                    if (orderInfo != null) {
                        submitTime = (TextView) findViewById(R.id.submitTime);
                        textView_Per = (TextView) findViewById(R.id.textView_Per);
                        textView_Per.setText(orderInfo.getTranceName());
                        textView_hponeTell = (TextView) findViewById(R.id.textView_hponeTell);
                        textView_hponeTell.setText(orderInfo.getTranceMobile());
                        // The track list feeds the adapter. When the list is empty, the ListView
                        // shows emptyLayout, which was set in onCreate.
                        adapter.setItems(orderInfo.getTrackInfos());
                        // Status 1, 2 and 3 map to processed, pending and in progress, each with
                        // its own icon. Any other value keeps the layout's default status text and
                        // icon.
                        if (orderInfo.getTicketStatus() == 1) {
                            textViewViewDeaitStuta.setText("已处理");
                            imageViewDeaitStuta.setImageResource(R.drawable.ic_mylovecar_process);
                        }
                        if (orderInfo.getTicketStatus() == 2) {
                            textViewViewDeaitStuta.setText("待处理");
                            imageViewDeaitStuta.setImageResource(R.drawable.ic_mycar_unprocess);
                        }
                        if (orderInfo.getTicketStatus() == 3) {
                            textViewViewDeaitStuta.setText("处理中");
                            imageViewDeaitStuta.setImageResource(R.drawable.ic_mylovecar_servename);
                        }
                    }
                } else {
                    T.showShort(CarServeDetailActivity.this, httpResponse.getMsg());
                }

            }
        });
    }
}
