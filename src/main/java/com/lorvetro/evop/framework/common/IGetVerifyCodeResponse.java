package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 获取短信验证码结果
 */
public interface IGetVerifyCodeResponse extends IResponse {

    /**
     * 验证码
     */
    String getVerifyCode();
}
