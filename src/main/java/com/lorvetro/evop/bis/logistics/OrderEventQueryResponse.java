/*
 * Parses an order-tracking reply into three lists plus the driver details. Events become
 * OrderTrackInfo entries, and timed position fixes become LogisticsLocationInfo points. The
 * planned path is assembled as the sender coordinate, then each address stop, then the receiver
 * coordinate. Every coordinate is a "longitude,latitude" string that is split and parsed the same
 * way, and any entry that does not split into exactly two parts or fails to parse is skipped.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.logistics.IOrderEventQueryResponse;
import com.lorvetro.evop.framework.logistics.LogisticsLocationInfo;
import com.lorvetro.evop.framework.logistics.OrderTrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEventQueryResponse extends HttpResponse
		implements IOrderEventQueryResponse {
	private List<OrderTrackInfo> orderTrackInfos;
	private List<LogisticsLocationInfo> logisticsLocationInfos;
	/**
	 * Holds LogisticsLocationInfo objects with an empty time, so that type is usable as a
	 * LocationInfo. Its order is the route order built in parse.
	 */
	private List<LocationInfo> logisticsRouteInfos;
	/**
	 * driver, driverPhone and carPlate stay null until parse sets them. After parse they hold the
	 * reply strings, or empty strings when the keys are absent.
	 */
	private String driver;
	private String driverPhone;
	private String carPlate;

	public OrderEventQueryResponse() {
		orderTrackInfos = new ArrayList<OrderTrackInfo>();
		logisticsLocationInfos = new ArrayList<LogisticsLocationInfo>();
		logisticsRouteInfos = new ArrayList<LocationInfo>();
	}

	@Override
	public List<OrderTrackInfo> getOrderEventInfos() {
		return orderTrackInfos;
	}

	@Override
	public List<LogisticsLocationInfo> getLogisticsLocationInfos() {
		return logisticsLocationInfos;
	}

	@Override
	public List<LocationInfo> getLogisticsRouteInfos() {
		return logisticsRouteInfos;
	}

	@Override
	public String getDriver() {
		return driver;
	}

	@Override
	public String getDriverPhone() {
		return driverPhone;
	}

	@Override
	public String getCarPlate() {
		return carPlate;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public long getSystemTime() {
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data) {

		JSONArray orderEventList = data.optJSONArray("orderEventList");
		if (orderEventList != null) {
			int length = orderEventList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = orderEventList.optJSONObject(i);
				String event = jo.optString("eventType");
				String eventTime = jo.optString("eventTime");
				OrderTrackInfo oti = new OrderTrackInfo(event, eventTime);
				orderTrackInfos.add(oti);
			}
		}

		JSONArray locationList = data.optJSONArray("locationList");
		if (locationList != null) {
			int length = locationList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = locationList.optJSONObject(i);
				String time = jo.optString("locationTime");
				String locationCoordinate = jo.optString("locationCoordinate");
				// For example, "121.47,31.23" splits into two parts, giving longitude 121.47 and
				// latitude 31.23. An empty or missing value splits into one part and "1,2,3" into
				// three, so the length check skips both.
				String[] arr = locationCoordinate.split(",");
				if (arr.length == 2) {
					try {
						double longitude = Double.parseDouble(arr[0]);
						double latitude = Double.parseDouble(arr[1]);
						LogisticsLocationInfo lli = new LogisticsLocationInfo(time,
								longitude, latitude);
						logisticsLocationInfos.add(lli);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// The sender point is added before the address stops and the receiver point after them. If
		// either end is malformed, the route simply lacks that end.
		String sendCoordinate = data.optString("sendCoordinate");
		String[] sendArr = sendCoordinate.split(",");
		if (sendArr.length == 2) {
			try {
				double longitude = Double.parseDouble(sendArr[0]);
				double latitude = Double.parseDouble(sendArr[1]);
				LogisticsLocationInfo lli = new LogisticsLocationInfo("", longitude,
						latitude);
				logisticsRouteInfos.add(lli);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		JSONArray addressList = data.optJSONArray("addressList");
		if (addressList != null) {
			int length = addressList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = addressList.optJSONObject(i);
				String addressCoordinate = jo.optString("coordinate");
				String[] arr = addressCoordinate.split(",");
				if (arr.length == 2) {
					try {
						double longitude = Double.parseDouble(arr[0]);
						double latitude = Double.parseDouble(arr[1]);
						LogisticsLocationInfo lli = new LogisticsLocationInfo("", longitude, latitude);
						logisticsRouteInfos.add(lli);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		String recvCoordinate = data.optString("recvCoordinate");
		String[] recvArr = recvCoordinate.split(",");
		if (recvArr.length == 2) {
			try {
				double longitude = Double.parseDouble(recvArr[0]);
				double latitude = Double.parseDouble(recvArr[1]);
				LogisticsLocationInfo lli = new LogisticsLocationInfo("", longitude,
						latitude);
				logisticsRouteInfos.add(lli);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The driver fields are read from "driverName" and "plateNo", keys that differ from the
		// getter names.
		driver = data.optString("driverName");
		driverPhone = data.optString("driverMobile");
		carPlate = data.optString("plateNo");
	}
}
