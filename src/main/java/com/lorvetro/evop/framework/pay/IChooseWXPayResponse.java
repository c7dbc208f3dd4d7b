package com.lorvetro.evop.framework.pay;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * The class indicates the response of {@link IPayManager#chooseWXPay(String, String,
 * com.lorvetro.evop.framework.bis.ICallback)}
 */
public interface IChooseWXPayResponse extends IResponse {
    /**
     * 获取商户 id
     * @return partnerId
     */
    String getPartnerId();

    /**
     * 获取微信预支付 id
     * @return preId
     */
    String getPrepayId();
}
