/*
 * Result for lineSolicite callbacks, returning the solicitation id as a String.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ILineSoliciteResponse extends IResponse{
	/**
	 * 征集线路
	 * 
	 */
	public String getSolicitionId();	
}
