/*
 * Binds ticket records to list rows and turns each ticket's use state into the row's buttons,
 * colours and texts. The use, grade and delete buttons lead to useClick, the rating screen or
 * delete. useClick either opens the QR code or payment screen directly, or first asks the shuttle
 * bus manager for a QR code. Network calls share one cancelable handle and one loading dialog, and
 * dismissing that dialog cancels the pending call. Paid tickets in use show a countdown whose
 * remaining time is written back into the TicketInfo, so a recycled row resumes from the right
 * value.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.framework.shuttlebus.ICreateTicketQrCodeResponse;
import com.lorvetro.evop.framework.shuttlebus.IDeleteTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.ui.CountDownTextView;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusGradeActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusQrcodeActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleTicketPaymentActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.T;

public class ShuttleBusTicketRecordAdapter extends AbsBaseAdapter<TicketInfo> {

    private IShuttleBusManager busManager;
    private IPayManager payManager;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the one request in flight. A new call overwrites it, and the callbacks null it
     * before dismissing the dialog, so the dismiss listener only cancels unfinished work.
     */
    private ICancelable cancelable;


    public ShuttleBusTicketRecordAdapter(Context context) {
        super(context, null, R.layout.item_shuttle_ticket_record_list);
        busManager = BisManagerHandle.getInstance().getShuttleBusManager();
        payManager = BisManagerHandle.getInstance().getPayManager();
        // Dismissing the loading dialog cancels the pending request, if there is one.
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
    public void binding(int position, View convertView, IViewHolder hd, final TicketInfo item) {
        TextView busNumTv = (TextView) hd.getView(R.id.busNumTv);
        TextView startStationTv = (TextView) hd.getView(R.id.startStationTv);
        TextView busTimeTv = (TextView) hd.getView(R.id.busTimeTv);
        TextView useStatusTv = (TextView) hd.getView(R.id.useStatusTv);
        TextView priceTv = (TextView) hd.getView(R.id.priceTv);
        final CountDownTextView deadTimeTv = (CountDownTextView) hd.getView(R.id.deadTimeTv);

        final Button gradeBtn = (Button) hd.getView(R.id.gradeBtn);
        Button useBtn = (Button) hd.getView(R.id.useBtn);
        View rigthArrow = hd.getView(R.id.rigthArrowIv);
        Button deleteBtn = (Button) hd.getView(R.id.deleteBtn);


        // A price of exactly zero shows a free label instead of a price. The amount is printed
        // with %s, so 2.5 shows as 2.5, not 2.50.
        if (item.getPrice() == 0.00) {
            priceTv.setText("免费");
        } else {
            priceTv.setText(String.format("票价：%s元", item.getPrice()));
        }

        busNumTv.setText(item.getLineName());
        // The route is rendered as HTML so that the arrow between the first and last stop can be
        // coloured.
        startStationTv.setText(Html.fromHtml(String.format("（%s <font color='#16C939'>➞</font> %s）",
                item.getFirstSiteName(),
                item.getLastSiteName())));


        // Listeners are reattached on every bind because rows are reused, and each one captures
        // the item from the current bind.
        gradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimUtils.getAnimation(context, R.anim.modal_in));
                Intent intent = new Intent(context, ShuttleBusGradeActivity.class);
                // Requires the context to be an Activity, since it is cast for
                // startActivityForResult. That activity receives the result with request code 100.
                intent.putExtra("ticketInfo", item);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });

        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimUtils.getAnimation(context, R.anim.modal_in));
                useClick(item);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.startAnimation(AnimUtils.getAnimation(context, R.anim.modal_in));
                // Deletion runs only after the user confirms in the dialog.
                new ConfirmDialog(context).showDialog("确认", "您确定要删除该记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item);
                    }
                });
            }
        });

        useStatusTv.setText(item.getUseStateStr());

        // Each case resets visibility and colours because a recycled row keeps whatever the
        // previous ticket set. A state outside 1 to 5 leaves the row's controls as the last bind
        // left them.
        switch (item.getUseState()) {
            // The use button becomes a blue pay button, which useClick routes to the payment
            // screen, and the ticket may be deleted.
            case 1:
                /***
                 * 待支付
                 */
                deleteBtn.setVisibility(View.VISIBLE);

                gradeBtn.setVisibility(View.GONE);
                gradeBtn.setEnabled(false);
                gradeBtn.setTextColor(Color.WHITE);

                useBtn.setVisibility(View.VISIBLE);
                useBtn.setText("支付");
                useBtn.setBackgroundResource(R.drawable.common_blue_btn_bg_sltr);
                useBtn.setEnabled(true);

                useStatusTv.setTextColor(0xFF31A4E5);
                rigthArrow.setVisibility(View.GONE);
                busTimeTv.setText(String.format("发车时间：首%s - 末%s", item.getFirstTime(), item.getLastTime()));
                busTimeTv.setTextColor(0xFF606060);
                busTimeTv.setTextSize(14);
                deadTimeTv.setVisibility(View.INVISIBLE);
                break;
            // The orange use button makes useClick request a QR code before anything is shown.
            case 2:
                /***
                 * 待使用
                 */
                deleteBtn.setVisibility(View.GONE);

                gradeBtn.setVisibility(View.GONE);
                gradeBtn.setEnabled(false);
                gradeBtn.setTextColor(Color.WHITE);

                useBtn.setVisibility(View.VISIBLE);
                useBtn.setText("使用");
                useBtn.setBackgroundResource(R.drawable.common_orange_btn_bg_sltr);
                useBtn.setEnabled(true);

                useStatusTv.setTextColor(0xFFFFB236);
                rigthArrow.setVisibility(View.GONE);
                busTimeTv.setText(String.format("发车时间：首%s - 末%s", item.getFirstTime(), item.getLastTime()));
                busTimeTv.setTextColor(0xFF606060);
                busTimeTv.setTextSize(14);
                deadTimeTv.setVisibility(View.INVISIBLE);
                break;
            // Same layout as state 2, but useClick opens the QR code screen directly. Paid tickets
            // may then switch to the expired layout or the countdown layout below.
            case 3:
                /***
                 * 使用中
                 */
                deleteBtn.setVisibility(View.GONE);

                gradeBtn.setVisibility(View.GONE);
                gradeBtn.setEnabled(false);
                gradeBtn.setTextColor(Color.WHITE);

                useBtn.setVisibility(View.VISIBLE);
                useBtn.setText("使用");
                useBtn.setBackgroundResource(R.drawable.common_orange_btn_bg_sltr);
                useBtn.setEnabled(true);

                useStatusTv.setTextColor(0xFFFFB236);
                rigthArrow.setVisibility(View.GONE);
                busTimeTv.setText(String.format("发车时间：首%s - 末%s", item.getFirstTime(), item.getLastTime()));
                busTimeTv.setTextColor(0xFF606060);
                busTimeTv.setTextSize(14);
                deadTimeTv.setVisibility(View.INVISIBLE);

                /***
                 * 免费票不需要显示倒计时
                 */
                if (item.getPrice() > 0) {
                    // An expired paid ticket hides the use button, allows deletion, stops any
                    // running timer and overrides the status text.
                    if (item.isExpired()) {
                        deleteBtn.setVisibility(View.VISIBLE);
                        useBtn.setVisibility(View.GONE);
                        deadTimeTv.cancel();
                        deadTimeTv.setText("");
                        useStatusTv.setText("已过期");
                        useStatusTv.setTextColor(0xFF888888);
                    } else {
                        deadTimeTv.setVisibility(View.VISIBLE);

                        deadTimeTv.setTextFormat("%s后过期");


                        long lastUpdate = item.getActiveTimeLastUpdate();


                        // Remaining time is activeTime minus the time since the last tick. For
                        // example, 60000 ms stored at a tick 5000 ms ago restarts at 55000 ms. A
                        // lastUpdate of 0 means there has been no tick yet, so the stored value is
                        // used as is. The timer ticks every 1000 ms.
                        deadTimeTv.setTimer(lastUpdate == 0 ? item.getActiveTime() : (item.getActiveTime() - (System.currentTimeMillis() - lastUpdate)), 1000, new CountDownTextView.OnTimerListener() {
                            @Override
                            public void onTick(long milliseconds) {
                                // Saving the remaining time and the moment it was saved lets a
                                // later bind of this item resume the countdown instead of
                                // restarting it.
                                item.setActiveTime(milliseconds);
                                item.setActiveTimeLastUpdate(System.currentTimeMillis());
                            }

                            @Override
                            public void onFinish() {
                                // Rebinding all rows when the countdown ends lets this row be
                                // redrawn from its item's current state.
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    deadTimeTv.setVisibility(View.INVISIBLE);
                    // Free tickets stop any countdown that a recycled view may still be running.
                    deadTimeTv.cancel();
                }
                break;
            // Only the rating button shows, and the time line shows when the ticket was used.
            case 4:
                /***
                 * 未评价
                 */
                deleteBtn.setVisibility(View.GONE);

                gradeBtn.setVisibility(View.VISIBLE);
                gradeBtn.setEnabled(true);
                gradeBtn.setText("评价");
                gradeBtn.setTextColor(0xFF2482B6);
                useBtn.setVisibility(View.GONE);
                useBtn.setBackgroundResource(R.drawable.common_orange_btn_bg_sltr);
                useStatusTv.setTextColor(0xFF888888);
                rigthArrow.setVisibility(View.GONE);
                busTimeTv.setText(String.format("(使用时间：%s)", item.getGetonTime()));
                busTimeTv.setTextColor(0xFFC5C5C5);
                busTimeTv.setTextSize(12);
                deadTimeTv.setVisibility(View.INVISIBLE);
                break;
            // The rating button is hidden, deletion is allowed and the arrow is shown.
            case 5:
                /***
                 * 已评价
                 */
                deleteBtn.setVisibility(View.VISIBLE);

                gradeBtn.setVisibility(View.GONE);
                gradeBtn.setEnabled(false);
                gradeBtn.setText("已评");
                gradeBtn.setTextColor(Color.WHITE);

                useBtn.setVisibility(View.GONE);
                useBtn.setBackgroundResource(R.drawable.common_orange_btn_bg_sltr);
                useStatusTv.setTextColor(0xFF888888);
                rigthArrow.setVisibility(View.VISIBLE);
                busTimeTv.setText(String.format("(使用时间：%s)", item.getGetonTime()));
                busTimeTv.setTextColor(0xFFC5C5C5);
                busTimeTv.setTextSize(12);
                deadTimeTv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Routes by use state: 3 opens the QR code screen, 1 opens payment, and 2 requests a QR code
     * first. Any other state does nothing.
     */
    private void useClick(final TicketInfo item) {
        if (item.getUseState() == 3) {
            Intent intent = new Intent(context, ShuttleBusQrcodeActivity.class);
            intent.putExtra("ticketInfo", item);
            context.startActivity(intent);
        } else if (item.getUseState() == 1) {
            Intent intent = new Intent(context, ShuttleTicketPaymentActivity.class);
            intent.putExtra("ticketInfo", item);
            context.startActivity(intent);
        } else if (item.getUseState() == 2) {
            cancelable = busManager.createTicketQrCode(item.getId(), new ICallback<ICreateTicketQrCodeResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(context, R.string.net_error);
                }

                @Override
                public void onSuccess(ICreateTicketQrCodeResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // On state 1, the returned ticket goes to the QR code screen. The list item
                    // then moves to state 3 with the current time and the new QR code, so the row
                    // shows as in use without a reload.
                    if (httpResponse.getState() == 1) {
                        Intent intent = new Intent(context, ShuttleBusQrcodeActivity.class);
                        intent.putExtra("ticketInfo", httpResponse.getTicketInfo());
                        context.startActivity(intent);
                        /***
                         * 更新当前数据
                         */
                        item.setUseState(3);
                        // The time is formatted as yyyy-MM-dd HH:mm:ss in the device's default
                        // time zone.
                        item.setBuyTime((String) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                        item.setQrcode(httpResponse.getTicketInfo().getQrcode());
                        notifyDataSetChanged();
                    } else {
                        T.showShort(context, httpResponse.getMsg());
                    }
                }
            });
        }
    }

    private void delete(final TicketInfo item) {
        // The item leaves the list only after the server reports state 1. Failures and other
        // states keep the item and show a message.
        cancelable = busManager.deleteTicket(item.getId(), new ICallback<IDeleteTicketResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(context, R.string.net_error);
            }

            @Override
            public void onSuccess(IDeleteTicketResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(context, "删除成功");
                    remove(item);
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
            }
        });
    }


}
