/*
 * Binds each RouteInfo row of a list of routes that serve one stop: the route name, the next
 * station or a terminus label, and an arrival summary built from the route's buses. The buses are
 * split by getaPartSiteTime, where zero counts as already in the station and any other value as
 * still approaching. If any bus is in the station, the row shows how many there are and lists the
 * approaching buses' stop distances below. Otherwise it shows the first approaching bus's distance
 * in stops, or a waiting-to-depart label when there are no buses.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 按公交站台查询公交线路
 */
public class LineBySiteAdapter extends AbsBaseAdapter<RouteInfo> {

	public LineBySiteAdapter(Context context) {
		// No initial data is passed here; every row inflates item_line_by_site.
		super(context, null, R.layout.item_line_by_site);
	}

	@Override
	public void binding(int position, View convertView, IViewHolder hd, RouteInfo item) {

		TextView routeNameTv = (TextView) hd.getView(R.id.routeNameTv);
		TextView nearTimeTv = (TextView) hd.getView(R.id.nearTimeTv);
		TextView minuteTv = (TextView) hd.getView(R.id.minuteTv);
		TextView nextStationTv = (TextView) hd.getView(R.id.nextStationTv);
		TextView nextTimeTv = (TextView) hd.getView(R.id.nextTimeTv);

		// 公交路线名称
		routeNameTv.setText(item.getRouteName());

		// 下一站
		String nextStationName = item.getNextStationName();
		// getNextStationName must not return null, because length() is called on it. An empty name
		// marks the terminus, which is shown in grey.
		if (nextStationName.length() == 0) {
			nextStationTv.setText("终点站");
			nextStationTv.setTextColor(0xFFCCCCCC);
		} else {
			nextStationTv.setText("下一站：" + nextStationName);
			nextStationTv.setTextColor(0xFF606060);
		}


		// Cleared first so a reused row keeps no text from an earlier item; only some branches
		// below set it again.
		nextTimeTv.setText("");

		List<BusInfo> busInfos = item.getBusInfos();
		if (busInfos == null || busInfos.isEmpty()) {
			nearTimeTv.setText("--");
			minuteTv.setText("");
			nextTimeTv.setText("等待发车");

		} else {

			// 已进站的公交车和未进站的公交车信息
			List<BusInfo> inStationbusInfos = new ArrayList<BusInfo>();
			List<BusInfo> arriveStationBusInfos = new ArrayList<BusInfo>();
			for(BusInfo bus : busInfos) {
				// A getaPartSiteTime of exactly zero puts the bus in the in-station list. Any
				// other value, including a negative one, puts it in the approaching list.
				if (bus.getaPartSiteTime() == 0){
					inStationbusInfos.add(bus);
				}else {
					arriveStationBusInfos.add(bus);
				}
			}
			if(inStationbusInfos.isEmpty()){
				if (arriveStationBusInfos.isEmpty()) {
					nearTimeTv.setText("--");
					minuteTv.setText("");
					nextTimeTv.setText("等待发车");
				}else {
					// Only the first approaching bus is shown, in the order getBusInfos returns; a
					// bus 3 stops away shows "3" and "站".
					BusInfo bus = arriveStationBusInfos.get(0);
					if (bus != null) {
						nearTimeTv.setText("" + bus.getaPartSiteNum());
						minuteTv.setText("站");
					} else {
						nearTimeTv.setText("--");
						minuteTv.setText("");
					}
				}

			}else {
				nearTimeTv.setText("");
				// The count goes inside the font tag, so two in-station buses read "已进站公交车2辆" with
				// the 2 in red.
				minuteTv.setText(Html.fromHtml(String.format("已进站公交车<font color='#FF4A4C'>%s</font>辆", inStationbusInfos.size())));

				if (!arriveStationBusInfos.isEmpty()) {
					int length = arriveStationBusInfos.size();
					if(length > 0) {
						StringBuilder nextTimeStr = new StringBuilder();
						for(int i = 0; i < length; ++i) {
							nextTimeStr.append(arriveStationBusInfos.get(i).getaPartSiteNum()).append("站");
							if(i < length - 1){
								nextTimeStr.append(";　");
							}

						}
						nextTimeTv.setText(nextTimeStr.toString());
					}

				}

			}
		}
	}

}
