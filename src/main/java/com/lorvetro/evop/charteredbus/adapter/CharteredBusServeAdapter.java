/*
 * Binds one chartered-bus model to a list row from a CharteredBusInfo, showing its photo, name,
 * model code, power type, seat spec, market price and contact. A submit button opens
 * CharteredBusOrderActivity for that model. The order screen receives the model id and the whole
 * item as intent extras, so CharteredBusInfo must be a type that Intent.putExtra can store.
 */
package com.lorvetro.evop.charteredbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.charteredbus.ui.CharteredBusOrderActivity;
import com.lorvetro.evop.framework.charteredbus.CharteredBusInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.squareup.picasso.Picasso;

public class CharteredBusServeAdapter extends AbsBaseAdapter<CharteredBusInfo> {

    public CharteredBusServeAdapter(Context context) {
        super(context, null, R.layout.item_charteredbus_serve);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder hd, final CharteredBusInfo item) {

        ImageView charteredBusIv = (ImageView) hd.getView(R.id.charteredBusIv);
        TextView charteredBusNameTv = (TextView) hd.getView(R.id.charteredBusNameTv);
        TextView charteredBusModelTv = (TextView) hd.getView(R.id.charteredBusModelTv);
        TextView charteredBusPowerTv = (TextView) hd.getView(R.id.charteredBusPowerTv);
        TextView charteredBusSeatTv = (TextView) hd.getView(R.id.charteredBusSeatTv);
        TextView charteredBusPriceTv = (TextView) hd.getView(R.id.charteredBusPriceTv);
        TextView charteredBusContactTv = (TextView) hd.getView(R.id.charteredBusContactTv);
        Button charteredBusSubmitBt = (Button) hd.getView(R.id.charteredBusSubmitBt);

        // Colors only the four-character price label. The price value keeps the layout's text
        // color.
        final ColorStateList redColors = ColorStateList.valueOf(0xFFA4A4A4);

        String imageUrl = item.getModelPhoto();

        // An empty URL becomes null because Picasso throws on an empty path string.
        Picasso.with(context).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl).into(charteredBusIv);
        charteredBusNameTv.setText(item.getModelName());
        charteredBusModelTv.setText("型号："+item.getModelCode());
        charteredBusPowerTv.setText("动力："+ item.getPowerType());
        charteredBusSeatTv.setText("座位："+ item.getSpecExplain());
        // The price is normalized the same way as in the order list: newlines are removed, the
        // text is trimmed, and "市场价：" is added only if it is missing. For example, "98万\n" becomes
        // "市场价：98万". The red span then covers exactly those first four characters.
        String priceStr = item.getModelPrice().replace("\n","").trim();
        if(!priceStr.startsWith("市场价：")){
            priceStr = "市场价："+ priceStr;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(priceStr);
        if (priceStr.length() >= 4) {
            spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        charteredBusPriceTv.setText(spanBuilder);
        charteredBusContactTv.setText(item.getContactWay());
        // The listener captures the final item, so each button opens the order screen for the
        // model bound to its own row, even after the view is recycled and bound again.
        charteredBusSubmitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CharteredBusOrderActivity.class);
                // The id is sent on its own alongside the full item under "modelId" and
                // "charteredBusInfo". The order activity reads them by these exact keys.
                intent.putExtra("modelId", item.getModelId());
                intent.putExtra("charteredBusInfo", item);
                context.startActivity(intent);
            }
        });
    }
}
