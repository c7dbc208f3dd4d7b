/*
 * Result for modifyAlarm callbacks, returning an alarm id as a String.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IModifyAlarmResponse extends IResponse{
	/**
	 * 修改提醒服务闹钟
	 * 
	 */
	public String getAlarmId();	
}
