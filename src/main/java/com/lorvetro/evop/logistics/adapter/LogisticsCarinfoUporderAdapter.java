/*
 * Binds one car-type row in a list: the name, load weight in tonnes, volume, driving range and,
 * when a price record exists, a pricing line. It then picks an accent colour and a fallback icon
 * by looking for vehicle-class words in the name. The row image comes either from the icon URL
 * through Picasso or from the local drawable chosen for that class.
 */
package com.lorvetro.evop.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.logistics.CarPriceInfo;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.squareup.picasso.Picasso;

//物流车型列表适配器
public class LogisticsCarinfoUporderAdapter extends AbsBaseAdapter<CarTypeInfo> {
    private ILogisticsManager logisticsManager;

    @SuppressWarnings("unchecked")
    public LogisticsCarinfoUporderAdapter(Context context) {
        super(context, null, R.layout.item_logistics_cartype_uporder);
        logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd,
                        final CarTypeInfo item) {

        TextView textView_logistics_cartype_name = (TextView) hd.getView(R.id.textView_logistics_cartype_name);
        textView_logistics_cartype_name.setText(item.getName());
        textView_logistics_cartype_name.getPaint().setFakeBoldText(true);//加粗
        //载货量
        TextView textView_logistics_cartype_sum = (TextView) hd.getView(R.id.textView_logistics_cartype_sum);
        textView_logistics_cartype_sum.setText("载货量：" + item.getLoadWeight() + "吨");
        //容积
        TextView textView_logistics_cartype_bulk = (TextView) hd.getView(R.id.textView_logistics_cartype_bulk);
        textView_logistics_cartype_bulk.setText("容积：" + item.getLoadCubage() + "M³");
        //可续航里程
        TextView textView_logistics_cartype_km = (TextView) hd.getView(R.id.textView_logistics_cartype_km);
        textView_logistics_cartype_km.setText("可续航里程：" + item.getMileage() + "公里");


        ((TextView) hd.getView(R.id.otherInfoTv)).setText("");

        //价格
        TextView textView_logistics_cartype_price = (TextView) hd.getView(R.id.textView_logistics_cartype_price);
        TextView milesTv = (TextView) hd.getView(R.id.milesTv);

        // Without a price record both price views are hidden. With one, the price view is emptied
        // and milesTv carries the text: for example, 10 km, 50 and 3 give "10公里内50元，超出部分3元/公里".
        CarPriceInfo carPriceInfo = item.getCarPriceInfo();
        if (carPriceInfo != null) {
            textView_logistics_cartype_price.setText("");
            milesTv.setText(String.format("%s公里内%s元，超出部分%s元/公里",
                    carPriceInfo.getInitiatePriceKm(), carPriceInfo.getInitiatePrice(), carPriceInfo.getFeeKm()));
            textView_logistics_cartype_price.setVisibility(View.VISIBLE);
            milesTv.setVisibility(View.VISIBLE);
        } else {
            textView_logistics_cartype_price.setVisibility(View.GONE);
            milesTv.setVisibility(View.GONE);
        }


        ImageView minibusIv = (ImageView) hd.getView(R.id.minibusIv);
        //根据车型动态设置
        int placeholderResId = 0;
        final View lineImageView = hd.getView(R.id.lineImageView);

        // The three checks are separate ifs, not else-if, so a name matching more than one class
        // takes the settings of the last match, with 中型货车 winning over 轻型货车 and 面包车.
        if (item.getName().contains("面包车")) {
            lineImageView.setBackgroundResource(R.drawable.bottm_leftandright_shape_green);
            textView_logistics_cartype_name.setTextColor(context.getResources().getColor(R.color.greenfont));
            placeholderResId = R.drawable.ic_logistics_minibus;
        }

        if (item.getName().contains("轻型货车")) {
            lineImageView.setBackgroundResource(R.drawable.bottm_leftandright_shape_blue);
            textView_logistics_cartype_name.setTextColor(context.getResources().getColor(R.color.bluefont));
            placeholderResId = R.drawable.ic_truck_light;
        }

        if (item.getName().contains("中型货车")) {
            lineImageView.setBackgroundResource(R.drawable.bottm_leftandright_shape_red);
            textView_logistics_cartype_name.setTextColor(context.getResources().getColor(R.color.redfont));
            placeholderResId = R.drawable.ic_truck_medium;
        }

        // && binds tighter than ||, so Picasso runs either when the icon is a non-empty http URL
        // or when no class matched. For example, a 轻型货车 with an empty icon skips Picasso and shows
        // ic_truck_light, while the same row with an http icon loads it and falls back to
        // ic_truck_light on error.
        if (!TextUtils.isEmpty(item.getIcon()) && item.getIcon().startsWith("http") || placeholderResId == 0) {
            Picasso.with(context).load(item.getIcon()).fit().error(placeholderResId).into(minibusIv);
        } else {
            minibusIv.setImageResource(placeholderResId);
        }
    }

}
