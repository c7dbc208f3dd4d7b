/*
 * Result for the paged queryAlarm request, exposing its RemindInfo entries as a list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryAlarmResponse extends IResponse{

	/**
	 * 查询提醒服务闹钟
	 * 
	 */
	public List<RemindInfo> getRemindInfos();
}
