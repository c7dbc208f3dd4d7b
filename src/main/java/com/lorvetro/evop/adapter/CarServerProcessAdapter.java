/*
 * Lists service orders, one row each, showing service name, creation time, handler name and phone,
 * plus a status icon and label chosen from the ticket status. The delete button asks for
 * confirmation and then sends a delete request through the rent-car manager. The ICancelable it
 * returns is kept in a field, so dismissing the loading dialog cancels a request that is still
 * running. A reply with state 1 removes the row; any other state shows the server message. The
 * detail button opens CarServeDetailActivity for the row's ticket.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.IDeleteServiceOrderResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.ServiceOrderInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.mycar.CarServeDetailActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

public class CarServerProcessAdapter extends AbsBaseAdapter<ServiceOrderInfo> {


    private Button buttonItemMyLovaCarServeDetele;
    private Button buttonItemMyLovaCarServeDetail;

    /**
     * Taken once per adapter instance from the shared BisManagerHandle when the adapter is
     * constructed.
     */
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    /**
     * Holds the handle returned by deleteServiceOrder and is cleared in every callback. The
     * dismiss listener cancels it only while it is still set.
     */
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;
    private ImageView imageViewStuta;
    private TextView textViewStuta;


    public CarServerProcessAdapter(Context context) {
        super(context, null, R.layout.item_lovecar_serverprocess);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder hd, final ServiceOrderInfo item) {

        // Dismissing this dialog cancels whatever request cancelable still holds. The same
        // listener runs whether the user closes the dialog or a callback dismisses it.
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        TextView proname = (TextView) hd.getView(R.id.textViewItemMyLoveCarServeProName);
        imageViewStuta = (ImageView) hd.getView(R.id.imageViewStuta);
        textViewStuta = (TextView) hd.getView(R.id.textViewStuta);
        TextView time = (TextView) hd.getView(R.id.textViewItemMyLoveCarServeTime);
        TextView preson = (TextView) hd.getView(R.id.textViewItemMyLoveCarServePerson);
        TextView phone = (TextView) hd.getView(R.id.textViewItemMyLoveCarServePhone);
        buttonItemMyLovaCarServeDetele = (Button) hd.getView(R.id.buttonItemMyLovaCarServeDetele);
        buttonItemMyLovaCarServeDetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(context).showDialog("确认删除", "确认要删除该条信息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The returned handle is stored so that closing the loading dialog before
                        // a reply arrives cancels this delete.
                        cancelable = iRentCarManager.deleteServiceOrder(item.getTicketId(), new ICallback<IDeleteServiceOrderResponse>() {
                            @Override
                            public void onStart() {
                                cancelable = null;
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // cancelable is cleared before dismiss, so the dismiss listener
                                // finds nothing to cancel for a request that has already ended.
                                cancelable = null;
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.net_error);
                            }

                            @Override
                            public void onSuccess(IDeleteServiceOrderResponse httpResponse) {
                                cancelable = null;
                                loadingDialog.dismiss();
                                // State 1 means success: the response's deleteServiceOrder is
                                // called and the row at the bound position is removed through the
                                // inherited remove. Any other state shows the message returned
                                // with the response.
                                if (httpResponse.getState() == 1) {
                                    httpResponse.deleteServiceOrder();
                                    remove(position);
                                } else {
                                    T.showShort(context, httpResponse.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
        buttonItemMyLovaCarServeDetail = (Button) hd.getView(R.id.buttonItemMyLovaCarServeDetail);
        buttonItemMyLovaCarServeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CarServeDetailActivity.class);
                // The detail screen receives the ticket id under the key orderId, not the service
                // name or any other field.
                intent.putExtra("orderId", item.getTicketId());
                context.startActivity(intent);
            }
        });

        proname.setText(item.getServiceName());
        time.setText(item.getCreateTime());
        preson.setText(item.getTranceName());
        phone.setText(item.getTranceMobile());


        // Three separate checks map ticket status 1, 2 or 3 to an icon and a label. A status
        // outside that range leaves both exactly as they were.
        if (item.getTicketStatus() == 1) {
            imageViewStuta.setImageResource(R.drawable.ic_mylovecar_process);
            textViewStuta.setText("已处理");
        }
        if (item.getTicketStatus() == 2) {
            imageViewStuta.setImageResource(R.drawable.ic_mycar_unprocess);
            textViewStuta.setText("待处理");
        }
        if (item.getTicketStatus() == 3) {
            imageViewStuta.setImageResource(R.drawable.ic_mylovecar_servename);
            textViewStuta.setText("处理中");
        }

    }
}
