/*
 * Sub-account registration response carrying the resulting UserInfo.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 子账号注册
 */
public interface IUserRegisterResponse extends IResponse {
    UserInfo getUserInfo();
}
