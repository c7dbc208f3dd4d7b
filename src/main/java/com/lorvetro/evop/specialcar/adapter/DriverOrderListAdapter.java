/*
 * Binds a driver's orders into list rows showing source, use type, use time, passenger, route,
 * cost and order time, plus a button that moves the order to its next status. Clicking an enabled
 * status button first asks the special-car manager for the driver's current order id in
 * driverGetOrderId, which may show a confirmation dialog, and then changeOrderState asks
 * DriverOrderUtils to advance the order. On success the new status is written into the shared
 * OrderInfo item, and the row is either refreshed or removed; a bill or in-service screen may then
 * open. A separate bill button opens the bill confirmation screen for orders in the pay and order
 * states checked in binding.
 */
package com.lorvetro.evop.specialcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IDriverGetOrderIdResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.specialcar.ui.CarMdOrderStatus;
import com.lorvetro.evop.specialcar.ui.DriverConfirmBillActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderTypeView;
import com.lorvetro.evop.specialcar.ui.DriverOrderUtils;
import com.lorvetro.evop.specialcar.ui.DriverStartServiceActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

public class DriverOrderListAdapter extends AbsBaseAdapter<OrderInfo> {

    /**
     * Taken once from the shared BisManagerHandle in the constructor and used only for the
     * driver's current-order lookup.
     */
    private ISpecialCarManager carManager;

    private boolean check = false;

    private int queryType;

    /**
     * Handle of the current-order lookup: set when the request is issued and cleared to null when
     * it succeeds or fails.
     */
    private ICancelable cancelable;

    public DriverOrderListAdapter(Context context, int queryType) {
        // No initial data is passed; each row is inflated from the driver order item layout.
        super(context, null, R.layout.item_driver_ordertake_mrg);
        carManager = BisManagerHandle.getInstance().getSpecialCarManager();
        this.queryType = queryType;


    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final OrderInfo item) {
        final DriverOrderTypeView typeView = (DriverOrderTypeView) hd.getView(R.id.typeView);
        final TextView useTypeTv = (TextView) hd.getView(R.id.useTypeTv);
        final TextView useTimeTv = (TextView) hd.getView(R.id.useTimeTv);
        final TextView statusTv = (TextView) hd.getView(R.id.statusTv);
        // The status label is always hidden in this row, though its text is still set below; the
        // same status name appears on changeStatusBtn instead.
        statusTv.setVisibility(View.GONE);
        final TextView carUserInfoTv = (TextView) hd.getView(R.id.carUserInfoTv);
        final TextView startTv = (TextView) hd.getView(R.id.startTv);
        final TextView endTv = (TextView) hd.getView(R.id.endTv);
        final TextView costTv = (TextView) hd.getView(R.id.costTv);
        final TextView orderTimeTv = (TextView) hd.getView(R.id.orderTimeTv);

        Button changeStatusBtn = (Button) hd.getView(R.id.changeStatusBtn);
        Button billBtn = (Button) hd.getView(R.id.billBtn);


        // The bill button shows only when pay status is 3 and order status is 9, 10, 11 or 12, so
        // pay status 3 with status 8 hides it. Visibility is set on both branches because the row
        // view may be reused from another order.
        if (item.getPayStatus() == 3 && (item.getOrderStatus() == 9 || item.getOrderStatus() == 10 || item.getOrderStatus() == 11 || item.getOrderStatus() == 12)) {
            billBtn.setVisibility(View.VISIBLE);
        } else {
            billBtn.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so the click captures this row's order rather
        // than one left from a recycled view.
        billBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverConfirmBillActivity.class);
                intent.putExtra("orderInfo", item);
                context.startActivity(intent);
            }
        });


        typeView.setFromType(item.getFromType());
        setUseType(item, useTypeTv);
        useTimeTv.setText(TimeUtils.getFriendlyDate(item.getUseTime()));
        statusTv.setText(DriverOrderUtils.getActionNameByOrderStatus(true, CarMdOrderStatus.get(item.getOrderStatus())));
        carUserInfoTv.setText(String.format("%s　　%s　(%s人)", item.getUserName(), item.getPhone(), item.getPersonNum()));
        startTv.setText(item.getStartPlace());
        endTv.setText(item.getEndPlace());

        setCost(costTv, item);

        setChangeStatusBtnListener(changeStatusBtn, item);

        orderTimeTv.setText(item.getOrderTime());

    }

    /**
     * Checks whether the driver already holds an order before advancing this one. A nonzero id,
     * together with this order being in status 2, shows a confirmation dialog, and only the
     * dialog's confirm click calls changeOrderState. Any other response with state 1 advances at
     * once, a state other than 1 does nothing, and a failure shows the network error toast.
     */
    private void driverGetOrderId(final OrderInfo orderInfo) {
        cancelable = carManager.driverGetOrderId(new ICallback<IDriverGetOrderIdResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(context, R.string.net_error);
                cancelable = null;
            }

            @Override
            public void onSuccess(IDriverGetOrderIdResponse httpResponse) {
                cancelable = null;
                if (httpResponse.getState() == 1) {
                    int id = httpResponse.getDriverGetOrderId();
                    if (id != 0 && orderInfo.getOrderStatus() == 2) {
                        new ConfirmDialog(context).showDialog("司机服务", "您有未完成订单，现在要继续接单吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeOrderState(orderInfo);
                            }
                        });

                    } else {
                        changeOrderState(orderInfo);
                    }
                }
            }
        });
    }

    /**
     * Hands the status change to DriverOrderUtils.driverNextOrderStatus and reacts to the new
     * status that comes back. A failure toasts the exception's message, and a response state other
     * than 1 changes nothing.
     */
    private void changeOrderState(final OrderInfo orderInfo) {
        DriverOrderUtils.driverNextOrderStatus(context, orderInfo, new ICallback<IOrderUpateResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(context, exception.getMessage());
            }

            @Override
            public void onSuccess(IOrderUpateResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    String msg = "";
                    // Picks the toast text from the new status. Statuses not listed here leave msg
                    // empty, so the toast below is skipped for them.
                    switch (CarMdOrderStatus.get(httpResponse.getOrderNewStatus())) {
                        case Raped:
                            msg = "接单成功";
                            break;
                        case DriverConfirm:
                            msg = "确认成功";
                            break;
                        case BeginService:
                            msg = "修改状态成功";
                            break;
                        case AtStartPoint:
                            msg = "修改状态成功";
                            break;
                        case CustomerOn:
                            msg = "修改状态成功";
                            break;
                        case Arrive:
                            msg = "订单已完成";
                            break;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        T.showShort(context, msg);
                    }
                    // The new status is stored in the list item itself, so the next bind of this
                    // row shows the following action name and enabled state.
                    orderInfo.setOrderStatus(httpResponse.getOrderNewStatus());
                    // Reaching Arrive removes the order from this list and opens the bill
                    // confirmation screen with the updated order; any other status only redraws
                    // the list.
                    if (CarMdOrderStatus.get(orderInfo.getOrderStatus()) == CarMdOrderStatus.Arrive) {
                        remove(orderInfo);
                        Intent intent = new Intent(context, DriverConfirmBillActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        context.startActivity(intent);
                    } else {
                        notifyDataSetChanged();
                    }
                    // BeginService, AtStartPoint and CustomerOn also open the in-service screen,
                    // after the list has already been redrawn.
                    switch (CarMdOrderStatus.get(orderInfo.getOrderStatus())) {
                        case BeginService:
                        case AtStartPoint:
                        case CustomerOn:
                            Intent intent = new Intent(context, DriverStartServiceActivity.class);
                            intent.putExtra("orderInfo", orderInfo);
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Both the button text and its enabled state come from DriverOrderUtils for the current
     * status. A listener is set only when the button is enabled; a disabled button delivers no
     * clicks, so a listener left from a recycled row never fires.
     */
    private void setChangeStatusBtnListener(Button changeStatusBtn, final OrderInfo orderInfo) {
        String btnTxt = DriverOrderUtils.getActionNameByOrderStatus(true, CarMdOrderStatus.get(orderInfo.getOrderStatus()));
        changeStatusBtn.setText(btnTxt);

        boolean isEnable = DriverOrderUtils.getActionIsEnable(true, CarMdOrderStatus.get(orderInfo.getOrderStatus()));
        changeStatusBtn.setEnabled(isEnable);
        if (isEnable) {
            changeStatusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverGetOrderId(orderInfo);
                }
            });
        }
    }

    /**
     * Appends " fee元(mileage km)" to the label from getChargeByOrderStatus and colors everything
     * after the label. Only labels of length 4 or 2 are handled, with the span starting right
     * after them: a 2-character label with fee 12.5 and mileage 8 keeps the 2 label characters
     * plain and colors " 12.5元(8km)". A label of any other length leaves costTv unchanged.
     */
    private void setCost(TextView costTv, OrderInfo item) {
        String str = DriverOrderUtils.getChargeByOrderStatus(item.getOrderStatus());
        if (str.length() == 4) {
            SpannableString spannableStr = new SpannableString(String.format(str + " %s元(%skm)", item.getOrderFee(), item.getMileage()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF6160);
            spannableStr.setSpan(colorSpan, 4, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            costTv.setText(spannableStr);
        } else if (str.length() == 2) {
            SpannableString spannableStr = new SpannableString(String.format(str + " %s元(%skm)", item.getOrderFee(), item.getMileage()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF6160);
            spannableStr.setSpan(colorSpan, 2, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            costTv.setText(spannableStr);
        }
    }

    /**
     * Order types 1, 2 and 3 map to fixed labels, with type 1 in a red tone and the other two in
     * grey. Any other type sets an empty label and keeps the previous text color. The whole label
     * is made bold by a span covering its full length.
     */
    private void setUseType(OrderInfo item, TextView useTypeTv) {
        String str = "";
        SpannableString spStr;
        switch (item.getOrderType()) {
            case 1:
                str = "预约用车";
                useTypeTv.setTextColor(0xFFFF7878);
                break;
            case 2:
                str = "即时用车";
                useTypeTv.setTextColor(0xFF585858);
                break;
            case 3:
                str = "站点专线";
                useTypeTv.setTextColor(0xFF585858);
                break;
        }
        spStr = new SpannableString(str);
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        spStr.setSpan(boldSpan, 0, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useTypeTv.setText(spStr);
    }

}
