/*
 * Binds one rental order to a row of the order list: a status label and color, the pickup person,
 * the phone, the model, the rent type, and a car picture that opens in the image viewer when
 * tapped. OrderListActivity creates the adapter and feeds it pages of orders through setItems and
 * addItems.
 */
package com.lorvetro.evop.rentcar.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.rentcar.CarRentalSubmitInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.squareup.picasso.Picasso;

public class OrderAdapter extends AbsBaseAdapter<CarRentalSubmitInfo> {
    public OrderAdapter(Context context) {
        super(context, null, R.layout.item_order_list);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final CarRentalSubmitInfo item) {
        TextView orderstatusTv = (TextView) hd.getView(R.id.orderstatusTv);
        TextView getcarpersonTv = (TextView) hd.getView(R.id.getcarpersonTv);
        TextView phoneTv = (TextView) hd.getView(R.id.phoneTv);
        TextView carmodelsTv = (TextView) hd.getView(R.id.carmodelsTv);
        ImageView carIv = (ImageView) hd.getView(R.id.carIv);
        TextView cartypeTv = (TextView) hd.getView(R.id.cartypeTv);

        final String carImageUrl = item.getCarTypeImage();

        // The listener captures the URL read in this bind. The viewer opens only for a non-empty
        // value starting with "http", so tapping a row without a web image does nothing.
        carIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(carImageUrl) && carImageUrl.startsWith("http")){
                    BisManagerHandle.getInstance().getCommonManager()
                            .openImageUrl(context,item.getModelName(),carImageUrl);
                }
            }
        });

        // Picasso rejects an empty path string but accepts null, so an empty URL is turned into
        // null and the view is left without a loaded picture.
        Picasso.with(context).load(TextUtils.isEmpty(carImageUrl) ? null : carImageUrl).fit().into(carIv);
        int textGrayColor = 0xffB2B2B2;
        ColorStateList tvGrayColors = ColorStateList.valueOf(textGrayColor);

        // Statuses 1, 2 and 3 each set their own label and color. Any other value leaves the text
        // and color as the view already had them.
        if (item.getOrderStatus() == 1) {
            orderstatusTv.setText("待受理");
            orderstatusTv.setTextColor(0xffffa810);
        }
        if (item.getOrderStatus() == 2) {
            orderstatusTv.setText("已受理");
            orderstatusTv.setTextColor(0xff2482b6);
        }
        if (item.getOrderStatus() == 3) {
            orderstatusTv.setText("已完成");
            orderstatusTv.setTextColor(0xff7e7e7e);
        }

        getcarpersonTv.setText(item.getPickupName());
        phoneTv.setText(item.getCustomPhone());
        carmodelsTv.setText(item.getModelName());
        // Rent types 1 and 2 set a label in the same way, and any other value leaves the text
        // untouched.
        if (item.getRentTypeId() == 1) {
            cartypeTv.setText("长租");
        } else if (item.getRentTypeId() == 2) {
            cartypeTv.setText("短租");
        }

    }

}
