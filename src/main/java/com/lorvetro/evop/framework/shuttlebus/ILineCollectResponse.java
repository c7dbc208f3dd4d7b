/*
 * Result for lineCollect callbacks, returning the collection id as a String.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ILineCollectResponse extends IResponse{
	/**
	 * 收藏线路
	 * 
	 */
	public String getCollectionId();	
}
