/*
 * Binds one chartered-bus order to a list row, filling the photo, name, status, model, start time,
 * quantity and market price from a CharteredBusSubmitInfo. A tap on the photo opens it in the
 * framework's common image viewer. AbsBaseAdapter supplies the row layout, the view holder and the
 * inherited context. binding runs once per row shown, so each view is set again on every call.
 */
package com.lorvetro.evop.charteredbus.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.charteredbus.CharteredBusSubmitInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.squareup.picasso.Picasso;

public class CharteredBusOrderAdapter extends AbsBaseAdapter<CharteredBusSubmitInfo> {

    public CharteredBusOrderAdapter(Context context) {
        super(context, null, R.layout.item_charteredbus_orders);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder hd, final CharteredBusSubmitInfo item) {

        ImageView carIv = (ImageView) hd.getView(R.id.carIv);
        TextView carNameTv = (TextView) hd.getView(R.id.carNameTv);
        TextView orderstatusTv = (TextView) hd.getView(R.id.orderstatusTv);
        TextView modelTv = (TextView) hd.getView(R.id.modelTv);
        TextView useTimeTv = (TextView) hd.getView(R.id.useTimeTv);
        TextView carNumTv = (TextView) hd.getView(R.id.carNumTv);
        TextView marketPriceTv = (TextView) hd.getView(R.id.marketPriceTv);

        // Colors are built on each bind and used only for the text spans below: gray for the time
        // label and red for the time value and price label.
        final ColorStateList redColors = ColorStateList.valueOf(0xFFFF6060);
        final ColorStateList grayColors = ColorStateList.valueOf(0xFFB4B4B4);
        // Held final so the click listener below can capture it. The same value also feeds
        // Picasso.
        final String imageUrl = item.getModelPhoto();
        carIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only URLs beginning with "http" open the viewer, so local or relative paths are
                // ignored on tap.
                if (imageUrl.startsWith("http")) {
                    BisManagerHandle.getInstance().getCommonManager().openImageUrl(context, item.getModelName(), imageUrl);
                }
            }
        });

        // An empty URL is passed as null, because Picasso rejects an empty path string but accepts
        // null and leaves the view without an image.
        Picasso.with(context).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl).into(carIv);
        carNameTv.setText(item.getModelName());

        // Only states 1, 2 and 3 set a label and color. Any other value changes nothing, so the
        // view keeps whatever text the layout or an earlier bind left.
        if (item.getOrderState() == 1) {
            orderstatusTv.setText("待受理");
            orderstatusTv.setTextColor(0xFFFFA810);
        }
        if (item.getOrderState() == 2) {
            orderstatusTv.setText("已受理");
            orderstatusTv.setTextColor(0xFF2482B6);
        }
        if (item.getOrderState() == 3) {
            orderstatusTv.setText("已完成");
            orderstatusTv.setTextColor(0xFF7E7E7E);
        }

        modelTv.setText("型号：" + item.getModelCode());
        // The formatted string is split at index 5: characters 0–4 get the gray label color and
        // the rest get red. For a 12-character result, indices 0–4 are gray and 5–11 are red. The
        // resource must yield at least five characters, or setSpan throws.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(context.getString(R.string.charteredbus_user_time, String.valueOf(item.getStartTime())));
        spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, grayColors, null), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        useTimeTv.setText(spanBuilder);
        carNumTv.setText("数量：" + item.getOrderNum() + "台");

        // Newlines are removed and the text is trimmed before the check, so "\n 120万 " becomes
        // "120万" and then "市场价：120万". Text that already carries the four-character prefix is not
        // prefixed again, and those four characters get the red span.
        String priceStr = item.getModelPrice().replace("\n","").trim();
        if(!priceStr.startsWith("市场价：")){
            priceStr = "市场价："+ priceStr;
        }
        SpannableStringBuilder spanBuilder1 = new SpannableStringBuilder(priceStr);
        if (priceStr.length() >= 4) {
            spanBuilder1.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        marketPriceTv.setText(spanBuilder1);
    }
}
