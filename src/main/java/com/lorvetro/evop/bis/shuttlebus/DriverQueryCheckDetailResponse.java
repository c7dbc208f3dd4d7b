/*
 * Reads the checkList array of a check-detail reply into DriverCheckItemInfo items, each with
 * name, description, result, id, remark and image URLs, and appends them to the item list of one
 * DriverCheckInfo. Only that list is filled; the other fields of the DriverCheckInfo stay as a new
 * instance leaves them.
 */
package com.lorvetro.evop.bis.shuttlebus;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckItemInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckDetailResponse;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverQueryCheckDetailResponse extends HttpResponse implements IDriverQueryCheckDetailResponse {

	/**
	 * One instance per response, so getDriverCheckInfo never returns null and repeated parse calls
	 * keep adding items.
	 */
	private DriverCheckInfo driverCheckInfo = new DriverCheckInfo();
	
	@Override
	public DriverCheckInfo getDriverCheckInfo() {
		return driverCheckInfo;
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
				if (null != jo) {
					String checkName = Utils.replaceNullString(
							jo.optString("checkName"), "");
					String checkContent = Utils.replaceNullString(
							jo.optString("checkContent"), "");

					// An entry with neither a name nor a content text is dropped before any other
					// field is read; one with only one of the two is kept.
					if (TextUtils.isEmpty(checkName)
							&& TextUtils.isEmpty(checkContent))
						continue;

					String inspectId = Utils.replaceNullString(
							jo.optString("inspectId"), "");

					// A missing or non-numeric checkResult reads as 0 through optInt before it is
					// handed to CheckResult.get.
					int checkResult = jo.optInt("checkResult");

					String checkImageUrl = Utils.replaceNullString(
							jo.optString("checkImageUrl"), "");

					String checkRemark = Utils.replaceNullString(
							jo.optString("checkRemark"), "");
					
					String checkImageTbUrl = Utils.replaceNullString(
							jo.optString("checkImageTbUrl"), "");
					
					DriverCheckItemInfo item = new DriverCheckItemInfo();
					item.setDesc(checkContent);
					item.setName(checkName);
					item.setCheckResult(DriverCheckItemInfo.CheckResult.get(checkResult));
					item.setId(inspectId);
					item.setAbnormalDesc(checkRemark);
					item.setImageUrl(checkImageUrl);
					item.setThumbnailImageUrl(checkImageTbUrl);
					driverCheckInfo.getDriverCheckItemInfos().add(item);
				}
			}
		}
	}

}
