/*
 * Marker result for driverDeleteCheckInfo callbacks, with no members beyond IResponse.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDriverDeleteCheckInfoResponse extends IResponse{
	
}
