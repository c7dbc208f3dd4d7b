/*
 * Coupon query response that exposes the matching goods as a GoodsInfo list.
 */
package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryCouponsResponse extends IResponse {

	List<GoodsInfo> getGoods();

}
