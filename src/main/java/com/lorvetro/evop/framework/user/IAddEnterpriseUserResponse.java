/*
 * Response type for adding or editing an enterprise user, declaring nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IAddEnterpriseUserResponse extends IResponse {
}
