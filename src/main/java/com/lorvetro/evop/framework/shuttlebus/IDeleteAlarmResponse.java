/*
 * Marker result for deleteAlarm callbacks; it adds nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteAlarmResponse extends IResponse{

}
