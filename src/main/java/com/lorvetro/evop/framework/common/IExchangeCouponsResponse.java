/*
 * Coupon exchange response that declares no members beyond IResponse.
 */
package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IExchangeCouponsResponse extends IResponse {

}
