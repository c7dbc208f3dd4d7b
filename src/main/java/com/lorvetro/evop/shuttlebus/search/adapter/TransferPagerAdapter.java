/*
 * Supplies one page per TransferInfo to a PageHolderView. Each page shows the chain of route names
 * in the transfer and a summary line of travel time, distance and total stop count. getCount and
 * getView both read the list passed to the constructor, which replaces the empty default list.
 */
package com.lorvetro.evop.shuttlebus.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.shuttlebus.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import top.baselitch.widget.bannerholder.PageHolderView;

public class TransferPagerAdapter implements PageHolderView.HolderAdapter {
    private List<TransferInfo> transferInfos = new ArrayList<>();

    private Context context;

    public TransferPagerAdapter(Context context, List<TransferInfo> transferInfos) {
        this.context = context;
        this.transferInfos = transferInfos;
    }

    @Override
    public int getCount() {
        return transferInfos.size();
    }

    @Override
    public View getView(int position) {
        TransferInfo transferInfo = transferInfos.get(position);

        // Inflated with no parent, so each call builds a new, unattached page view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_detail, null);
        TextView routeNameTv = (TextView) view.findViewById(R.id.routeNameTv);
        TextView descTv = (TextView) view.findViewById(R.id.descTv);

        // 设置换乘路线描述
        StringBuilder routeNameSb = new StringBuilder();
        // A grey ＞ separator is placed only between consecutive names. For example, routes A, B
        // and C give "A ＞ B ＞ C", and an empty route list gives empty text.
        for (int i = 0, length = transferInfo.getRouteInfos().size(); i < length; i++) {
            TransferRouteInfo transferRouteInfo = transferInfo.getRouteInfos().get(i);
            routeNameSb.append(transferRouteInfo.getRouteName());
            if (i < length - 1) {
                routeNameSb.append("<font color='#aaaaaa'> ＞ </font>");
            }
        }
        routeNameTv.setText(Html.fromHtml(routeNameSb.toString()));

        // Default-locale number format, capped at two fraction digits.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(2);
        double mileage = transferInfo.getMileage();
        String mileageStr;

        // Values below 1000 are shown as metres; otherwise the value is divided by 1000 and shown
        // as kilometres. In an English locale, 850 gives 850m and 12345.678 gives 12.35km.
        if (mileage < 1000) {
            mileageStr = df.format(mileage) + "m";
        } else {
            mileageStr = df.format(mileage / 1000) + "km";
        }

        int time = transferInfo.getUseTime();
        String timeStr;

        // Under 60, the minutes are shown alone. Otherwise the value is split into hours and
        // leftover minutes, and a zero minute part is dropped: 45 gives minutes only, 135 gives 2
        // hours 15 minutes, and 120 gives 2 hours.
        if (time < 60) {
            timeStr = time + "分钟";
        } else {
            int hour = time / 60;
            int min = time % 60;

            if (min > 0) {
                timeStr = hour + "小时" + min + "分钟";
            } else {
                timeStr = hour + "小时";
            }
        }

        // 设置换乘信息描述
        descTv.setText(String.format("%s - %s - %s站", timeStr, mileageStr, transferInfo.getTotalSite()));

        return view;
    }
}
