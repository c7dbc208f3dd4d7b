package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Elements are Serializable, not TransferInfo, so check the runtime type before casting.
 */
public interface ISearchTransLineResponse extends IResponse {
	/**
     * 换乘查询
     * 
     */
	public List<Serializable> getTransferInfos();
}
