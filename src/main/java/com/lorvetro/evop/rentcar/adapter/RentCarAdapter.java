/*
 * Binds one rentable car model to a list row and wires three actions. Tapping the picture opens
 * the image viewer, the submit button starts SubmitOrderActivity, and the parameter button opens
 * the model's detail URL in a web page. The owning screen stores selection ids on the adapter
 * through the setters. The submit listener reads carmodelId and rentTypeId through the getters
 * when tapped, so the intent gets the values current at tap time, not those at bind time.
 */
package com.lorvetro.evop.rentcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.rentcar.CarRentalInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.rentcar.ui.SubmitOrderActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.squareup.picasso.Picasso;

public class RentCarAdapter extends AbsBaseAdapter<CarRentalInfo> {

    /**
     * Selection state set from outside. binding reads only carmodelId and rentTypeId; the other
     * two are only stored and returned.
     */
    private int rentalTypeId;
    private int carTypeId;
    private int carmodelId;
    private int rentTypeId;


    public RentCarAdapter(Context context) {
        super(context, null, R.layout.item_rent_car);
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final CarRentalInfo item) {
        ImageView carIv = (ImageView) hd.getView(R.id.carIv);
        TextView nameTv = (TextView) hd.getView(R.id.nameTv);
        TextView specTv = (TextView) hd.getView(R.id.specTv);
        TextView priceTv = (TextView) hd.getView(R.id.priceTv);
        TextView submitTv = (TextView) hd.getView(R.id.submitOrderBtn);
        TextView rentCarNum = (TextView) hd.getView(R.id.rentCarNum);
        TextView carParameterBtn = (TextView) hd.getView(R.id.carParameterBtn);

        int tvRedColor = 0xffFF6060;
        final ColorStateList tvRedColors = ColorStateList.valueOf(tvRedColor);

        // An empty image value becomes null because Picasso refuses an empty path string but
        // accepts null.
        Picasso.with(context).load(TextUtils.isEmpty(item.getCarTypeImage()) ? null : item.getCarTypeImage()).fit().into(carIv);

        // Unlike the order list, this passes the URL to the viewer with no emptiness or scheme
        // check.
        carIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BisManagerHandle.getInstance().getCommonManager().openImageUrl(context,item.getModelName(),item.getCarTypeImage());
            }
        });

        nameTv.setText(item.getModelName());

        // The count is formatted into a string resource, then everything from character index 2 to
        // the end is colored red. A span size of 0 keeps the row's text size. The
        // exclusive-inclusive flag makes text added at the end take the same style.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(context.getString(R.string.rent_car_list_rentNum, String.valueOf(item.getRentalNumber())));

        spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        0, tvRedColors, null),
                2, spanBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        rentCarNum.setText(spanBuilder);

        specTv.setText(item.getRentalRemark());

        // The price follows the same pattern, but the red span starts at index 3, so the first
        // three characters of the formatted resource keep their normal color.
        SpannableStringBuilder spanBuilder1 = new SpannableStringBuilder(context.getString(R.string.rent_car_list_price, String.valueOf((long)item.getRentalPrice() + item.getRentalUntis())));

        spanBuilder1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        0, tvRedColors, null),
                3, spanBuilder1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        priceTv.setText(spanBuilder1);

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids, price, units and the whole item go in as extras. For putExtra to accept
                // item, CarRentalInfo must be a type an Intent can carry, such as Parcelable or
                // Serializable.
                Intent intent = new Intent(context, SubmitOrderActivity.class);
                intent.putExtra("carmodelId",getCarmodelId());
                intent.putExtra("rentTypeId",getRentTypeId());
                intent.putExtra("rentalPrice",item.getRentalPrice());
                intent.putExtra("rentalUntis",item.getRentalUntis());
                intent.putExtra("item",item);
                context.startActivity(intent);
            }
        });

        carParameterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BisManagerHandle.getInstance().getCommonManager().openWebUrl(context,"汽车参数",item.getDetailsUrl());
            }
        });
    }

    public int getRentalTypeId() {
        return rentalTypeId;
    }

    public void setRentalTypeId(int rentalTypeId) {
        this.rentalTypeId = rentalTypeId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public int getCarmodelId() {
        return carmodelId;
    }

    public void setCarmodelId(int carmodelId) {
        this.carmodelId = carmodelId;
    }

    public int getRentTypeId() {
        return rentTypeId;
    }

    public void setRentTypeId(int rentTypeId) {
        this.rentTypeId = rentTypeId;
    }
}
