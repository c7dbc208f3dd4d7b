/*
 * Binds one row per logistics order: the order number, a status label from the numeric status
 * code, both addresses, a friendly order time, the fee and three buttons. Grading and tracking
 * open their screens straight away with the row's OrderInfo. Ordering again first fetches the full
 * order detail through the logistics manager and then opens the place-order screen. The cancelable
 * field links that request to its loading dialog: dismissing the dialog cancels a pending request,
 * and the callbacks clear the field before dismissing so an ended request is not cancelled.
 */
package com.lorvetro.evop.logistics.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderDetailQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.logistics.ui.LogisticsGradeAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderTrackActivity;
import com.lorvetro.evop.logistics.ui.LogisticsPlaceOrderActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

/**
 * 物流：订单管理
 */
public class LogisticsOrderManageAdapter extends AbsBaseAdapter<OrderInfo> {
    private ILogisticsManager logisticsManager;
    /**
     * Handle of the order-detail request in flight, or null when there is none. There is one field
     * per adapter, so a new request replaces the previous handle.
     */
    private ICancelable cancelable;

    public LogisticsOrderManageAdapter(Context context) {
        super(context, null, R.layout.item_logistics_order_manage);
        logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd,
                        final OrderInfo item) {

        TextView orderNoTv = (TextView) hd.getView(R.id.textView_order_ordername);

        TextView statusTv = (TextView) hd.getView(R.id.textView_order_statu);

        TextView sendAddressTv = (TextView) hd.getView(R.id.sendAddressTv);
        TextView recvAddressTv = (TextView) hd.getView(R.id.recvAddressTv);

        final TextView orderTimeTv = (TextView) hd.getView(R.id.orderTimeTv);

        final TextView orderFeeTv = (TextView) hd.getView(R.id.orderFeeTv);
        final Button gradeBtn = (Button) hd.getView(R.id.gradeBtn);
        final Button orderAgainBtn = (Button) hd.getView(R.id.orderAgainBtn);
        final Button trackBtn = (Button) hd.getView(R.id.trackBtn);
        orderNoTv.setText("订单号：" + item.getOrderNo());
        // Maps status codes to labels; for example, 750 gives 在途. Any code outside 100, 200, 750,
        // 920, 930 and 940 shows an empty label.
        if (item.getStatus() == 100) {
            statusTv.setText("已录入");
        } else if (item.getStatus() == 200) {
            statusTv.setText("已确认");
        } else if (item.getStatus() == 750) {
            statusTv.setText("在途");
        } else if (item.getStatus() == 920) {
            statusTv.setText("已签收");
        } else if (item.getStatus() == 930) {
            statusTv.setText("拒收");
        } else if (item.getStatus() == 940) {
            statusTv.setText("已回单");
        } else {
            statusTv.setText("");
        }

        // Both route records must be non-null, since their addresses are read without a check.
        sendAddressTv.setText(item.getSendOrderRouteInfo().getAddress());
        recvAddressTv.setText(item.getRecvOrderRouteInfo().getAddress());
        orderTimeTv.setText("下单时间：" + TimeUtils.getFriendlyDate(item.getOrderTime()));

        // Html.fromHtml renders the label in grey and the amount in the accent colour; for
        // example, a total of 120 reads "费用: 120元".
        orderFeeTv.setText(Html.fromHtml(String.format("<font color='#808080'>费用: </font><font color='#F67168'>%s元</font>", item.getTotalAmount())));

        // 当status值不小于900时出现评价按钮，进入评价界面
        gradeBtn.setVisibility(item.getStatus() < 900 ? View.GONE : View.VISIBLE);
        // The listener is set on every bind, even while the button is hidden, so only visibility
        // gates grading. Statuses 920, 930 and 940 show the button; 100, 200 and 750 do not.
        gradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LogisticsGradeAcitvity.class);
                intent.putExtra("orderInfo", item);
                context.startActivity(intent);
            }
        });

        //重新下单
        orderAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDetailQuery(item);
            }
        });

        //跟踪订单
        trackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LogisticsOrderTrackActivity.class);
                intent.putExtra("orderInfo", item);
                context.startActivity(intent);
            }
        });


    }

    /**
     * Requests full detail for the order by its number and shows a loading dialog in the meantime.
     * On state 1 it opens the place-order screen with the fetched order; on any other state or on
     * failure it shows a retry toast.
     */
    private void orderDetailQuery(OrderInfo item) {
        final LoadingDialog loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the dialog is dismissed while the request is pending, the request is
                // cancelled. After a callback the field is already null, so nothing is cancelled.
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        cancelable = logisticsManager.orderDetailQuery(item.getOrderNo(), new ICallback<IOrderDetailQueryResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Cleared before dismiss so the dismiss listener does not cancel a request that
                // has already ended.
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(context, "请求订单数据失败，请重试");
            }

            @Override
            public void onSuccess(IOrderDetailQueryResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    Intent intent = new Intent(context,
                            LogisticsPlaceOrderActivity.class);
                    intent.putExtra("again", true);
                    // Passes the freshly fetched order rather than the row's item, alongside the
                    // again flag set to true.
                    intent.putExtra("orderInfo", httpResponse.getOrderInfo());
                    context.startActivity(intent);
                } else {
                    T.showShort(context, "请求订单数据失败，请重试");
                }
                cancelable = null;
                loadingDialog.dismiss();
            }
        });
    }

}
