/*
 * Shows the stations of one shuttle route as a vertical timeline list, sorted by serial number,
 * with the station near the user selected at the start. For each row, binding() sets the timeline
 * line and dot style by position, up to three arriving buses or a description, a bus icon between
 * stations, and an in-station banner when buses are at the stop. The selected row gets a
 * navigation button. That button locates the user through the map manager, then asks it for a
 * walking route to the station. binding() resets every view it touches, because rows are recycled.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 路线详情站点Adapter
 */
public class RouteDetailStationAdapter extends AbsBaseAdapter<StationInfo> {
    /**
     * Modal dialog shown while the user's position is being fetched for walking navigation, and
     * dismissed when the location callback returns.
     */
    private LoadingDialog loadingDialog;
    /**
     * Map service taken from the BisManagerHandle singleton; it serves both the location lookup
     * and the route request.
     */
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

    public RouteDetailStationAdapter(Context context) {
        super(context, null, R.layout.item_route_detail_station);
        // Together with setItems, which puts at most one station into the selected items, this
        // gives the list at most one highlighted station.
        setSingleSelect(true);
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public void binding(final int position, View convertView, IViewHolder holder, final StationInfo item) {
        ImageView stationView = (ImageView) holder.getView(R.id.stationView);// 站点指示
        View navigationBtn = holder.getView(R.id.navigationBtn);// 导航到我这里的按钮
        View stationNameLayout = holder.getView(R.id.stationNameLayout);
        View busLocationIv = holder.getView(R.id.busLocationIv);// 车辆标识
        View lineTop = holder.getView(R.id.lineTop);// 上半部分竖线
        View lineBottom = holder.getView(R.id.lineBottom);// 下半部分竖线
        View selectInfoLayout = holder.getView(R.id.selectInfoLayout);// 选中状态的信息显示区域
        TextView stationNameTv = (TextView) holder.getView(R.id.stationNameTv);// 站点名
        TextView inStationNumTv = (TextView) holder.getView(R.id.inStationNumTv);// 车辆进某站信息
        View infoLayout = holder.getView(R.id.busInfoLayout);// 车辆一定时间内到站信息
        TextView infoDescTv = (TextView) holder.getView(R.id.descTv);// 车辆一定时间内到站描述

        // 最多三辆车的站数与时间
        TextView[] siteNumTvs = new TextView[]{
                (TextView) holder.getView(R.id.siteNum1Tv),
                (TextView) holder.getView(R.id.siteNum2Tv),
                (TextView) holder.getView(R.id.siteNum3Tv)
        };
        TextView[] siteTimeTvs = new TextView[]{
                (TextView) holder.getView(R.id.siteTime1Tv),
                (TextView) holder.getView(R.id.siteTime2Tv),
                (TextView) holder.getView(R.id.siteTime3Tv)
        };

        // Only the selected row shows the button. The listener is still bound on every row so it
        // captures this row's item.
        navigationBtn.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        navigationBtn.setOnClickListener(new View.OnClickListener() {// 导航按钮点击事件
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadingDialog.setMsg("正在获取您的位置…");
                // 定位后规划步行路线
                mapManager.mapLocation(context, new IMapManager.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationInfo locationInfo) {
                        // The dialog is dismissed before the null check, so it closes whether
                        // location succeeded or failed.
                        loadingDialog.dismiss();
                        if (locationInfo == null) {
                            T.showShort(context, "获取您的位置失败，请重试");
                            return;
                        }
                        // Route starts at the user's current position and point-of-interest name
                        // and ends at this station's coordinates and name, by walking.
                        mapManager.route(context, locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getPoiName(),
                                item.getLatitude(), item.getLongitude(), item.getStationName(),
                                IMapManager.RouteSearchType.WALK);
                    }
                });
            }
        });

        // The count of buses at this station decides three things below: whether the selected info
        // area shows, the name selection state, and the whole in-station branch.
        int inSize = item.getInStationBuses().size();// 进站的公交车数量
        List<BusInfo> arriveBusInfos = item.getArriveStationBuses();
        infoDescTv.setText(item.getBusInfoDesc());
        // With no arriving buses, the description text replaces the three-slot arrival area.
        // Otherwise the slots show and the description hides.
        if (arriveBusInfos.isEmpty()) {// 车辆一定时间内进站信息
            infoLayout.setVisibility(View.GONE);
            infoDescTv.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            infoDescTv.setVisibility(View.GONE);

            int length = siteNumTvs.length;
            int size = arriveBusInfos.size();
            // Each slot is hidden first and then shown only when a bus fills it, so recycled rows
            // lose stale slots. For example, 2 arriving buses fill slots 0 and 1 and hide slot 2;
            // 5 buses still fill only the first three.
            for (int i = 0; i < length; i++) {
                siteNumTvs[i].setVisibility(View.GONE);
                siteTimeTvs[i].setVisibility(View.GONE);
                if (i < size) {
                    BusInfo bus = arriveBusInfos.get(i);
                    siteNumTvs[i].setVisibility(View.VISIBLE);
                    // The time text is always set, but it stays visible only when the bus says its
                    // time should be shown.
                    siteTimeTvs[i].setVisibility(bus.isShowSiteTime() ? View.VISIBLE : View.GONE);
                    // For a bus 3 stops and 5 minutes away, the number slot reads "3站" and the
                    // time slot reads "/5分".
                    siteNumTvs[i].setText(String.format("%s站", bus.getaPartSiteNum()));
                    siteTimeTvs[i].setText(String.format("/%s分", bus.getaPartSiteTime()));
                }
            }
        }
        // The selected info area shows only on the selected row while no bus is at the station.
        if (isSelected(position) && inSize == 0) {// 选中且无车进站时显示选中信息区域
            selectInfoLayout.setVisibility(View.VISIBLE);
        } else {// 去除选中下的布局
            selectInfoLayout.setVisibility(View.GONE);
        }

        // Default state for the bus marker; the check after the station-name setup decides its
        // final visibility.
        busLocationIv.setVisibility(View.INVISIBLE);// 公交车运行示意：默认不显示

        // 初步把站点的名字、背景附上
        stationNameTv.setText(item.getStationName());
        // 将站名宽度恢复到默认状态
        stationNameTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 选中与未选中的点击效果
        stationNameTv.setTextColor(context.getResources().getColorStateList(R.color.station_text_color_sltr));
        stationNameTv.setBackgroundResource(R.drawable.station_select_bg_sltr);
        stationNameTv.setSelected(isSelected(position) && inSize == 0);

        stationNameLayout.setSelected(false);
        inStationNumTv.setVisibility(View.GONE);

        // The bus icon marks buses that have left this station and are heading to the next, so the
        // last row never shows it.
        if (item.getOutStationBuses().size() > 0 && position < getCount() - 1) {// 出站公交车行进区间显示公交车图标
            busLocationIv.setVisibility(View.VISIBLE);
        } else {
            busLocationIv.setVisibility(View.INVISIBLE);
        }

        // The first row has no upper line and the last row has no lower line. Both ends use 4dp
        // padding, and middle stations use 6dp. A single-station list takes only the first-row
        // branch.
        if (position == 0) {// 第一个站点处理（起、讫站点）
            lineTop.setVisibility(View.INVISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            int padding = ScreenUtils.dip2px(context, 4);
            stationView.setPadding(padding, padding, padding, padding);
            stationView.setImageResource(R.drawable.station_start_shape);
        } else if (position == getCount() - 1) {// 最后一个站点处理（起、讫站点）
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.INVISIBLE);
            int padding = ScreenUtils.dip2px(context, 4);
            stationView.setPadding(padding, padding, padding, padding);
            stationView.setImageResource(R.drawable.station_end_shape);
        } else {// 中间其他站点
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            int padding = ScreenUtils.dip2px(context, 6);
            stationView.setPadding(padding, padding, padding, padding);
            stationView.setImageResource(R.drawable.station_middle_shape);
        }

        // Buses at the station override the earlier setup: the arrival slots hide, the description
        // is replaced, and the dot becomes a bus icon with zero padding.
        if (inSize > 0) {// 车已进站
            infoLayout.setVisibility(View.GONE);
            infoDescTv.setVisibility(View.VISIBLE);

            // With inSize above zero, these selected flags always evaluate to false, so in-station
            // rows never use the selected look.
            stationNameLayout.setSelected(isSelected(position) && inSize == 0);
            stationView.setPadding(0, 0, 0, 0);
            stationView.setImageResource(R.mipmap.ic_shuttle_bus_in_station);

            inStationNumTv.setVisibility(View.VISIBLE);
            inStationNumTv.setSelected(isSelected(position) && inSize == 0);
            stationNameTv.setTextColor(Color.WHITE);
            stationNameTv.setBackgroundResource(R.drawable.bus_in_station_name_bg_sltr);

            // 车辆进站(正常)
            String gpsTime = item.getInStationBuses().get(0).getGpsTime();// 进站时间
            // 判断今天，否则为空
            if (gpsTime.contains(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()))) {
                gpsTime = TimeUtils.format(gpsTime, "HH:mm");// 进站时分
            } else {
                gpsTime = "";
            }
            // The bus count and time are shown highlighted inside HTML, and the two values are
            // separated by full-width spaces.
            inStationNumTv.setText(Html.fromHtml(String.format("已进站公交车<font color='#FF4A4C'>%s</font>辆　　<font color='#FF4A4C'>%s</font>",
                    inSize, gpsTime)));

            // The rendered widths of the name and the banner are measured with their paints. The
            // narrower one is stretched to MATCH_PARENT and the wider one wraps its content.
            if (stationNameTv.getPaint().measureText(stationNameTv.getText().toString()) >
                    inStationNumTv.getPaint().measureText(inStationNumTv.getText().toString())) {
                inStationNumTv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                stationNameTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                stationNameTv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                inStationNumTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            infoDescTv.setText("车辆已进站");
        }
    }

    @Override
    public void setItems(List<StationInfo> itemDatas) {
        if (itemDatas != null) {
            // 处理附近站点为选中状态
            getSelectedItems().clear();
            for (StationInfo stationInfo : itemDatas) {
                if (stationInfo.isNearSite()) {
                    getSelectedItems().add(stationInfo);
                    break;// 找到即可退出
                }
            }
            // 按照站点序号升序排
            Collections.sort(itemDatas, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo lhs, StationInfo rhs) {
                    return lhs.getSerial() - rhs.getSerial();
                }
            });
            // The base adapter receives the list already sorted and with its selection set.
            super.setItems(itemDatas);
        }
    }
}
