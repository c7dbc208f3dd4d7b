/*
 * List adapter for bus lines. Each row shows the line name, start and end stops and the
 * first-to-last departure times, and has a ticket button. The button buys a ticket through the cct
 * bus manager while a loading dialog is shown. The purchase opens the barcode screen only when the
 * state is 1 and a QR code is present; otherwise a toast is shown. The adapter is built with a
 * null item list, and one shared cancelable field holds the latest purchase request, so dismissing
 * the loading dialog cancels it.
 */
package com.lorvetro.evop.cctbus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.cctbus.ui.CctbusBarcodeActivity;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.cctbus.IBuyTicketResponse;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.cctbus.LineModel;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

/**
 * 巴士列表
 *
 */
public class CctBusApdater extends AbsBaseAdapter<LineModel> {

    /**
     * Holds only the most recent purchase request from any row. A newer tap overwrites it, and the
     * current loading dialog's dismiss listener cancels it.
     */
    private ICancelable cancelable;
    private ICctBusManager iCctBusManager = BisManagerHandle.getInstance().getCctBusManager();

    public CctBusApdater(Context context) {
        // Passes a null initial list along with the row layout.
        super(context, null, R.layout.item_mycctbus);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder hd, final LineModel item) {

        View top = hd.getView(R.id.top);
        hd.getView(R.id.bottom);

        // The header view is shown only in the first row. It is hidden in every other row
        // explicitly because row views get reused.
        if (position == 0) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }

        TextView palet = hd.getView(R.id.TVpalet);
        TextView stratPlace = hd.getView(R.id.TVstratPlace);
        TextView endPlace = hd.getView(R.id.endSite);
        TextView goTime = hd.getView(R.id.TVgoTime);

        palet.setText(item.getLineName());
        stratPlace.setText(item.getStartSite());
        endPlace.setText(item.getEndSite());
        // For first "07:00" and last "18:00" this shows "发车时间:07:00--18:00".
        goTime.setText("发车时间:" + item.getFirstTime() + "--" + item.getLastTime());

        Button ticket = hd.getView(R.id.BTticket);
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener runs on every dismissal, including the ones called in
                // onFailure and onSuccess, so cancel is also called after the request has
                // finished.
                final LoadingDialog loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                });

                // The loading dialog is shown from onStart, not here. The returned handle is
                // stored so the dismiss listener can cancel it.
                cancelable = iCctBusManager.buyTicket(item.getId(), new ICallback<IBuyTicketResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showShort(context, "购票失败");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IBuyTicketResponse httpResponse) {
                        // Only state 1 continues to the QR check. Any other state shows the
                        // server's message as the toast.
                        if (httpResponse.getState() == 1) {
                            String qrCode = httpResponse.getQrCode();
                            // A state-1 response with an empty or null QR code is still reported
                            // as a failed purchase.
                            if (TextUtils.isEmpty(qrCode)) {
                                T.showShort(context, "购票失败");
                            } else {
                                httpResponse.getTicketId();

                                Intent intent = new Intent(context, CctbusBarcodeActivity.class);
                                // The barcode screen gets the QR text as the "qrCode" extra.
                                intent.putExtra("qrCode", qrCode);
                                context.startActivity(intent);
                            }
                        } else {
                            T.showShort(context, httpResponse.getMsg());
                        }
                        // Dismissed on both success paths, and this triggers the cancel listener
                        // above.
                        loadingDialog.dismiss();
                    }
                });

            }
        });
    }
}
