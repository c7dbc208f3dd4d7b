package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * Result of searchTransLineDetail for one section; a single TransferInfo.
 */
public interface ISearchTransLineDetailResponse extends IResponse {
	/**
     * 查询路线详情
     * 
     */
	public TransferInfo getTransferInfo();
}
