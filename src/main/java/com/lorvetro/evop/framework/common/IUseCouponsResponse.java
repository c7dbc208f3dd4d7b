/*
 * Coupon use response that returns a single CouponInfo for the used coupon.
 */
package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IUseCouponsResponse extends IResponse {

	CouponInfo getCoupon();

}
