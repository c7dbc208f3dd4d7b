/*
 * Response type that reports three int ticket counts, one per status, each through its own getter.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IGetCustSerTicketCountResponse extends IResponse {
  	/**
	 * 获取完成
	 */
  	int getFinish();
  	/**
	 * 未领取
	 */
  	int getUnreceive();
  	/**
	 * 处理中
	 */
  	int getClz();
}
