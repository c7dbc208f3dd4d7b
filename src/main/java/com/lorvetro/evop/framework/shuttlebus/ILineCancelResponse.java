/*
 * Marker result for lineCancel callbacks; declares no members beyond IResponse.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ILineCancelResponse extends IResponse{
	
}
