/*
 * Turns the checkList array of a check-record query into a list of DriverCheckInfo summaries, one
 * per object entry in array order, each with plate, check id, period, result, time, driver,
 * handler, remark and location. The getter returns that list, which starts empty and is only
 * appended to.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckInfoResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverQueryCheckInfoResponse extends HttpResponse implements
		IDriverQueryCheckInfoResponse {

	private List<DriverCheckInfo> driverCheckInfos = new ArrayList<DriverCheckInfo>();
	
	@Override
	public List<DriverCheckInfo> getDriverCheckInfos() {
		return driverCheckInfos;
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
		JSONArray checkList = data.optJSONArray("checkList");
		if (null != checkList) {
			int length = checkList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = checkList.optJSONObject(i);
				// Non-object entries are skipped, so the list can be shorter than the array.
				if (null != jo) {
					String busPlate = Utils.replaceNullString(
							jo.optString("busPlate"), "");
					String checkId = Utils.replaceNullString(
							jo.optString("checkId"), "");
					// The period comes from the key "checkPerio" and the result from "result";
					// both read as 0 when absent or not numeric.
					int checkPerio = jo.optInt("checkPerio");
					int result = jo.optInt("result");
					String checkTime = Utils.replaceNullString(
							jo.optString("checkTime"), "");
					String driverName = Utils.replaceNullString(
							jo.optString("driverName"), "");
					String handlePerson = Utils.replaceNullString(
							jo.optString("handlePerson"), "");
					String remark = Utils.replaceNullString(
							jo.optString("remark"), "");
					// The address key supplies the check location.
					String address = Utils.replaceNullString(
							jo.optString("address"), "");
					// No entry is filtered on its content, so an object with every field missing
					// still becomes a record.
					DriverCheckInfo info = new DriverCheckInfo();
					info.setBusPlate(busPlate);
					info.setCheckId(checkId);
					info.setCheckPeriod(checkPerio);
					info.setResult(result);
					info.setCheckTime(checkTime);
					info.setDriverName(driverName);
					info.setHandlePerson(handlePerson);
					info.setRemark(remark);
					info.setCheckLocation(address);
					driverCheckInfos.add(info);
				}
			}
		}
	}

}
