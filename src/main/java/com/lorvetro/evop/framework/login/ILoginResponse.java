/*
 * Login result extending IResponse and adding access to the logged-in UserInfo.
 */
package com.lorvetro.evop.framework.login;

import com.lorvetro.evop.framework.bis.IResponse;
import com.lorvetro.evop.framework.user.UserInfo;

public interface ILoginResponse extends IResponse {
    UserInfo getUserInfo();
}
