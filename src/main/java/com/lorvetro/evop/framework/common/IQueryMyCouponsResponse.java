/*
 * Response that lists the user's own coupons as CouponInfo entries.
 */
package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryMyCouponsResponse extends IResponse {

	List<CouponInfo> getCoupons();

}
