package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 兑换积分，只有code
 */
public interface IExchangeIntegralResponse extends IResponse {
}
