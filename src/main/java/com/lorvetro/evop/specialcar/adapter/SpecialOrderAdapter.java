/*
 * Binds a user's special-car orders into rows showing order number, status name, use mode,
 * passenger count, route, approver and order time. The order status decides which of the cancel,
 * track and grade buttons shows, and the pay status decides the fee button. Each button opens a
 * screen, except cancel, which sends a status update through the special-car manager. One loading
 * dialog covers the cancel request, and dismissing it cancels any request still held in
 * cancelable.
 */
package com.lorvetro.evop.specialcar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.ui.CarMdOrderStatus;
import com.lorvetro.evop.specialcar.ui.ConfirmBillActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderUtils;
import com.lorvetro.evop.specialcar.ui.SpecialGradeAcitvity;
import com.lorvetro.evop.specialcar.ui.TrackOrderActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

public class SpecialOrderAdapter extends AbsBaseAdapter<OrderInfo> {

    private ISpecialCarManager specialCarManager;
    /**
     * Shared by all rows: shown when a cancel request starts and dismissed when that request ends.
     */
    private LoadingDialog loadingDialog;
    /**
     * Handle of the cancel request in flight; it is null when no request is pending.
     */
    private ICancelable cancelable;
    public SpecialOrderAdapter(Context context) {
        super(context, null, R.layout.item_special_order_mgr);
        specialCarManager = BisManagerHandle.getInstance().getSpecialCarManager();
        // Any dismissal of the dialog cancels whatever request cancelable still holds.
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });


    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final OrderInfo item) {
        TextView orderNoTv = (TextView) hd.getView(R.id.orderNoTv);
        TextView statusTv = (TextView) hd.getView(R.id.statusTv);
        TextView useModeTv = (TextView) hd.getView(R.id.useModeTv);
        TextView ridershipTv = (TextView) hd.getView(R.id.ridershipTv);
        TextView infoTv = (TextView) hd.getView(R.id.infoTv);
        TextView auditTv = (TextView) hd.getView(R.id.auditTv);
        TextView orderTimeTv = (TextView) hd.getView(R.id.orderTimeTv);
        Button cancelBtn = (Button) hd.getView(R.id.cancelBtn);
        Button trackBtn = (Button) hd.getView(R.id.trackBtn);
        Button gradeBtn = (Button) hd.getView(R.id.gradeBtn);
        Button feeBtn = (Button) hd.getView(R.id.feeBtn);

        orderNoTv.setText("订单号：" + item.getId());
        statusTv.setText(DriverOrderUtils.getActionNameByOrderStatus(false, CarMdOrderStatus.get(item.getOrderStatus())));
        // Types 1, 2 and 3 get fixed labels; any other type shows an empty string.
        useModeTv.setText(item.getOrderType() == 1 ? "预约用车" : (item.getOrderType() == 2 ? "即时用车" : (item.getOrderType() == 3 ? "专线用车" : "")));
        ridershipTv.setText(item.getPersonNum() + "人");
        infoTv.setText(String.format("起：%s\n终：%s\n用车时间：%s", item.getStartPlace(), item.getEndPlace(), item.getUseTime()));
        auditTv.setText(String.format("审批人：%s %s", item.getAuditPersonName(), item.getAuditPersonPhone()));
        orderTimeTv.setText(item.getOrderTime());
        // Only one action shows per status. Status 1 shows cancel, statuses 3, 5, 6, 7 and 8 show
        // track, and status 9 shows grade. Any other status, such as 2 or 10, hides all three.
        // Each branch sets every button's visibility because row views are reused.
        if(item.getOrderStatus()==1) {
            cancelBtn.setText("取消");
            cancelBtn.setVisibility(View.VISIBLE);
            trackBtn.setVisibility(View.GONE);
            statusTv.setTextColor(Color.parseColor("#FF9803"));
            gradeBtn.setVisibility(View.GONE);
        }else if(item.getOrderStatus()==3||
                item.getOrderStatus()==5||
                item.getOrderStatus()==6||
                item.getOrderStatus()==7||
                item.getOrderStatus()==8
                ) {
            cancelBtn.setText("取消");
            cancelBtn.setVisibility(View.GONE);
            trackBtn.setVisibility(View.VISIBLE);
            statusTv.setTextColor(Color.parseColor("#A2A2A2"));
            gradeBtn.setVisibility(View.GONE);
        }else if(item.getOrderStatus()==9){
            cancelBtn.setText("删除");
            statusTv.setTextColor(Color.parseColor("#A2A2A2"));
            cancelBtn.setVisibility(View.GONE);
            trackBtn.setVisibility(View.GONE);
            gradeBtn.setVisibility(View.VISIBLE);
        }else {
            statusTv.setTextColor(Color.parseColor("#A2A2A2"));
            cancelBtn.setVisibility(View.GONE);
            trackBtn.setVisibility(View.GONE);
            gradeBtn.setVisibility(View.GONE);
        }
        // The fee button appears only when pay status is 0.
        if(item.getPayStatus()==0){
            feeBtn.setVisibility(View.VISIBLE);
        }else {
            feeBtn.setVisibility(View.GONE);
        }
        feeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pay status is checked again at click time, so an item whose pay status changed
                // after binding gets a toast instead of the bill screen.
                if(item.getPayStatus()!=0){
                    T.showShort(context,"还没有生成账单");
                }else {
                    Intent intent = new Intent(context, ConfirmBillActivity.class);
                    intent.putExtra("orderInfo", item);
                    intent.putExtra("isDriver", false);
                    context.startActivity(intent);
                }

            }
        });
        gradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpecialGradeAcitvity.class);
                intent.putExtra("orderInfo", item);
                context.startActivity(intent);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests status 11 for this order and sends its current fee along. The returned
                // handle is kept so that dismissing the loading dialog can cancel the request.
                cancelable = specialCarManager.orderUpate(item.getId(), 11, item.getOrderFee(), new ICallback<IOrderUpateResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // cancelable is cleared before dismissing, so the dismiss listener does
                        // not try to cancel a request that has already finished.
                        cancelable = null;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IOrderUpateResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        // State 1 marks the item Canceled and removes it from the list. Any other
                        // state shows the server's message and keeps the row.
                        if (1 == httpResponse.getState()) {
                            T.showShort(context, "订单已取消");
                            item.setOrderStatus(CarMdOrderStatus.Canceled.getValue());
                            remove(item);

                        } else {
                            T.showShort(context, httpResponse.getMsg());
                        }
                    }
                });
            }
        });
        trackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TrackOrderActivity.class);
                intent.putExtra("orderInfo", item);
                context.startActivity(intent);
            }
        });
    }
}
