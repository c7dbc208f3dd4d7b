/*
 * Reads the CheckModel array of a check-item query into DriverCheckItemInfo entries carrying
 * content, name, id, remark and image URLs, kept in array order in the list the getter returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckItemInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckItemResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询巡检项response
 *
 */
public class DriverQueryCheckItemResponse extends HttpResponse implements
		IDriverQueryCheckItemResponse {
	/**
	 * Starts empty and is only appended to, so a missing CheckModel array leaves it empty.
	 */
	private List<DriverCheckItemInfo> checkItemInfos = new ArrayList<DriverCheckItemInfo>();

	@Override
	public List<DriverCheckItemInfo> getDriverCheckItemInfos() {
		return checkItemInfos;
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
		// The array key is matched exactly as "CheckModel", with a capital C, unlike the lowercase
		// keys inside each entry.
		JSONArray CheckModel = data.optJSONArray("CheckModel");
		if (null != CheckModel) {
			int length = CheckModel.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = CheckModel.optJSONObject(i);
				if (null != jo) {
					String checkContent = Utils.replaceNullString(
							jo.optString("checkContent"), "");
					String checkName = Utils.replaceNullString(
							jo.optString("checkName"), "");
					String inspectId = Utils.replaceNullString(
							jo.optString("inspectId"), "");
					String checkImageUrl = Utils.replaceNullString(
							jo.optString("checkImageUrl"), "");
					String checkRemark = Utils.replaceNullString(
							jo.optString("checkRemark"), "");
					String checkImageTbUrl = Utils.replaceNullString(
							jo.optString("checkImageTbUrl"), "");
					// Unlike the check-detail response, no check result is set and entries with
					// empty name and content are kept, so each object in the array yields one
					// item.
					DriverCheckItemInfo item = new DriverCheckItemInfo();
					item.setDesc(checkContent);
					item.setName(checkName);
					item.setId(inspectId);
					item.setImageUrl(checkImageUrl);
					item.setThumbnailImageUrl(checkImageTbUrl);
					item.setAbnormalDesc(checkRemark);
					checkItemInfos.add(item);
				}
			}
		}
	}

}
