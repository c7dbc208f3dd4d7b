/*
 * Lists the stations of one transfer plan and styles each row by its TransferStationInfo position:
 * start, transfer, by-way or any other. Start and transfer rows can expand or collapse the inner
 * stations of their route. Tapping a row's by-way button toggles its selection in AbsBaseAdapter,
 * which sets the arrow angle on each bind. showBywayStation then inserts or removes that route's
 * inner stations right after the row. setCurrentTransferInfo must be called before any expand,
 * because the inner stations are looked up there by route name. Replacing the items clears every
 * selection first.
 */
package com.lorvetro.evop.shuttlebus.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferStationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusRouteDetailActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.List;

public class TransferStationAdapter extends AbsBaseAdapter<StationInfo> {

    /**
     * Source of the per-route station lists used for expanding; it is read only in
     * showBywayStation.
     */
    private TransferInfo currentTransferInfo;

    public TransferStationAdapter(Context context) {
        // Starts with no items; the list is supplied later through setItems.
        super(context, null, R.layout.item_transfer_detail_station);
    }

    public void setCurrentTransferInfo(TransferInfo currentTransferInfo) {
        this.currentTransferInfo = currentTransferInfo;
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder holder, final StationInfo info) {

        int normalPadding = ScreenUtils.dip2px(context, 6);
        int dotPadding = ScreenUtils.dip2px(context, 7);

        // The cast is unconditional, so every item must be a TransferStationInfo, including the
        // by-way stations inserted by showBywayStation.
        final TransferStationInfo item = (TransferStationInfo) info;

        ImageView stationView = (ImageView) holder.getView(R.id.stationView);
        ImageView arrowIv = (ImageView) holder.getView(R.id.arrowIv);
        View selectInfoLayout = holder.getView(R.id.selectInfoLayout);
        View routeDetailBtn = holder.getView(R.id.routeDetailBtn);
        routeDetailBtn.setVisibility(View.GONE);
        View transferIv = holder.getView(R.id.transferIv);
        View busLocationIv = holder.getView(R.id.busLocationIv);

        View lineTop = holder.getView(R.id.lineTop);
        View lineBottom = holder.getView(R.id.lineBottom);
        View stationBywayBtn = holder.getView(R.id.stationBywayBtn);

        final TextView stationNameTv = (TextView) holder.getView(R.id.stationNameTv);
        TextView routeNameTv = (TextView) holder.getView(R.id.routeNameTv);
        TextView siteTimeTv = (TextView) holder.getView(R.id.siteTimeTv);
        TextView siteNumTv = (TextView) holder.getView(R.id.siteNumTv);
        TextView stationCountTv = (TextView) holder.getView(R.id.stationCountTv);

        // A duration of 0 sets the arrow at once on each bind: 0 degrees for a selected row and
        // 180 otherwise, so recycled rows never animate from a stale angle.
        arrowIv.animate().rotation(isSelected(info) ? 0 : 180).setDuration(0).start();

        routeNameTv.setText(String.format("%s（开往%s）", item.getRouteName(), item.getEndStationName()));
        siteTimeTv.setText(String.format("%s分", item.getaPartSiteTime()));
        siteNumTv.setText(String.format("%s站", item.getaPartSiteNum()));
        stationCountTv.setText(String.format("%s站", item.getStationCount()));

        // Selection is toggled first, then the route's inner stations are inserted or removed
        // below this row. The bound position serves as the insertion point.
        stationBywayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelected(info)) {
                    deselect(info);
                } else {
                    select(info);
                }
                showBywayStation(item.getRouteName(), position);
            }
        });

        SpannableString stationName = new SpannableString(item.getStationName());

        // Each branch sets every styled view because rows are recycled; leaving one out would
        // carry over the previous row's state. Start and transfer rows differ only in whether the
        // transfer icon shows.
        if (item.getStationPosition() == TransferStationInfo.StationPosition.START) {
            routeNameTv.setVisibility(View.VISIBLE);
            stationBywayBtn.setVisibility(View.VISIBLE);
            selectInfoLayout.setVisibility(View.VISIBLE);

            stationNameTv.setTextSize(14);
            stationNameTv.setTextColor(0xff2482b6);
            stationName.setSpan(new StyleSpan(Typeface.BOLD), 0, stationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // INVISIBLE rather than GONE keeps the icon's space, so station names stay aligned
            // across rows.
            transferIv.setVisibility(View.INVISIBLE);
            busLocationIv.setVisibility(View.VISIBLE);
            routeDetailBtn.setVisibility(View.GONE);
            stationView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
        } else if (item.getStationPosition() == TransferStationInfo.StationPosition.TRANSFER) {
            routeNameTv.setVisibility(View.VISIBLE);
            stationBywayBtn.setVisibility(View.VISIBLE);
            selectInfoLayout.setVisibility(View.VISIBLE);

            stationNameTv.setTextSize(14);
            stationNameTv.setTextColor(0xff2482b6);
            stationName.setSpan(new StyleSpan(Typeface.BOLD), 0, stationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            transferIv.setVisibility(View.VISIBLE);
            busLocationIv.setVisibility(View.VISIBLE);
            routeDetailBtn.setVisibility(View.GONE);
            stationView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
        } else if (item.getStationPosition() == TransferStationInfo.StationPosition.BY_WAY) {
            routeNameTv.setVisibility(View.GONE);
            stationBywayBtn.setVisibility(View.GONE);
            selectInfoLayout.setVisibility(View.GONE);

            stationNameTv.setTextSize(12);
            stationNameTv.setTextColor(0xff606060);
            stationName.setSpan(new StyleSpan(Typeface.NORMAL), 0, stationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            transferIv.setVisibility(View.INVISIBLE);
            busLocationIv.setVisibility(View.INVISIBLE);
            routeDetailBtn.setVisibility(View.GONE);
            stationView.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
        } else {
            routeNameTv.setVisibility(View.GONE);
            stationBywayBtn.setVisibility(View.GONE);
            selectInfoLayout.setVisibility(View.GONE);

            stationNameTv.setTextSize(14);
            stationNameTv.setTextColor(0xff2482b6);
            stationName.setSpan(new StyleSpan(Typeface.BOLD), 0, stationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            transferIv.setVisibility(View.INVISIBLE);
            busLocationIv.setVisibility(View.INVISIBLE);
            routeDetailBtn.setVisibility(View.GONE);
            stationView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
        }
        stationNameTv.setText(stationName);

        // Opens the route detail screen with this station's line id, its direction, and the
        // station itself as the nearest station. Nothing happens when the line id is empty.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到路线详情页面
                if (!TextUtils.isEmpty(item.getStationLineId())) {
                    RouteInfo routeInfo = new RouteInfo();
                    routeInfo.setRouteId(item.getStationLineId());
                    routeInfo.setDirection(item.getDir());
                    routeInfo.setNearStation(item);
                    Intent intent = new Intent(context, ShuttleBusRouteDetailActivity.class);
                    intent.putExtra("routeInfo", routeInfo);
                    context.startActivity(intent);
                }
            }
        };

        // The same listener serves both the detail button and the route name text.
        routeDetailBtn.setOnClickListener(onClickListener);
        routeNameTv.setOnClickListener(onClickListener);

        if (position == 0) {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        } else {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first route whose name equals routeName is used; the loop breaks after it even when
     * its station list is empty.
     */
    private void showBywayStation(String routeName, int position) {
        for (TransferRouteInfo transferRouteInfo : currentTransferInfo.getRouteInfos()) {
            if (!transferRouteInfo.getRouteName().equals(routeName)) {
                continue;
            }

            if (!transferRouteInfo.getStationInfos().isEmpty()) {
                // Drops the route's first and last station and keeps only the inner ones; for
                // example, S, a, b, E yields a and b.
                List<StationInfo> list = transferRouteInfo.getStationInfos().subList(1, transferRouteInfo.getStationInfos().size() - 1);

                // If every inner station is already listed, the route is currently expanded, so
                // the stations are removed to collapse it. Otherwise they are inserted directly
                // after the tapped row at position + 1.
                if (getItems().containsAll(list)) {
                    removeItems(list);
                } else {
                    addItems(list, position + 1);
                }
            }
            break;
        }
    }

    @Override
    public void setItems(List<StationInfo> itemDatas) {
        // Selections are cleared before the new data arrives, so no row of the new list starts
        // with an arrow state left over from the old list.
        deselectAll();
        super.setItems(itemDatas);
    }
}
