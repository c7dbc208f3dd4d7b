/*
 * Response wrapping a single UserInfo for the current-user request.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IGetUserInfoResponse extends IResponse {
    UserInfo getUserInfo();
}
