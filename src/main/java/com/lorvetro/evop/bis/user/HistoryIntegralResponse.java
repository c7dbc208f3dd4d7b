/*
 * Reads the current point balance and a list of point transactions from the reply. Each entry in
 * "IntegralModel" becomes an IntegralHistoryInfo holding the amount, the numeric type and a
 * Chinese label for it, the balance after the transaction, and a reformatted time. Null array
 * elements are skipped.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IHistoryIntegralResponse;
import com.lorvetro.evop.framework.user.IntegralHistoryInfo;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryIntegralResponse extends HttpResponse implements IHistoryIntegralResponse {

	int points;
	List<IntegralHistoryInfo> integralHistoryInfos =new ArrayList<>();

	@Override
	public int getPoints(){
		return points;
	}

	@Override
	public List<IntegralHistoryInfo> getIntegralHistoryInfos(){
		return integralHistoryInfos;
	}

	@Override
	public int getState(){
		return state;
	}

	@Override
	public String getMsg(){
		return msg;
	}

	@Override
	public long getSystemTime(){
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data){
		// The overall balance comes from the top-level "residualIntegral"; each entry also has its
		// own "residualIntegral" read below.
		points = data.optInt("residualIntegral");
		JSONArray integralModel = data.optJSONArray("IntegralModel");
		if (integralModel != null) {
			final int length = integralModel.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = integralModel.optJSONObject(i);
				if (jo != null) {
					String integralId = jo.optString("integralId");
					String userid = jo.optString("userId");
					int tradingIntegral = jo.optInt("tradingIntegral");
					int tradingType = jo.optInt("tradingType");
					String tradingTypeStr = "";
					// Codes 1 to 10 map to fixed labels; code 8, and any code not listed, keeps
					// the empty label.
					switch (tradingType) {
						case 1:
							tradingTypeStr = "每日签到";
							break;
						case 2:
							tradingTypeStr = "物流";
							break;
						case 3:
							tradingTypeStr = "租车";
							break;
						case 4:
							tradingTypeStr = "包车";
							break;
						case 5:
							tradingTypeStr = "政企专车";
							break;
						case 6:
							tradingTypeStr = "穿梭巴士";
							break;
						case 7:
							tradingTypeStr = "积分兑换";
							break;
						case 8:
							tradingTypeStr = "";
							break;
						case 9:
							tradingTypeStr = "邀请人积分";
							break;
						case 10:
							tradingTypeStr = "被邀请人积分";
							break;
					}
					String tradingTime = jo.optString("tradingTime");
					int residualIntegral = jo.optInt("residualIntegral");
					String createPerson = jo.optString("createPerson");
					String createTime = jo.optString("createTime");
					String entityId = jo.optString("entityId");
					IntegralHistoryInfo info = new IntegralHistoryInfo();

					// The raw "tradingTime" string goes through TimeUtils.getFriendlyDate before
					// it is stored.
					info.setTradingTime(TimeUtils.getFriendlyDate(tradingTime));
					info.setTradingIntegral(tradingIntegral);
					info.setTradingTypeStr(tradingTypeStr);
					// Both the numeric code and its label are stored, so callers can branch on the
					// code even when the label is empty.
					info.setTradingType(tradingType);
					info.setResidualIntegral(residualIntegral);
					integralHistoryInfos.add(info);
				}
			}
		}
	}

}
