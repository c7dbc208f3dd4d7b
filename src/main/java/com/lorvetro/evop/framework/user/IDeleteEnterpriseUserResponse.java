/*
 * Response type for deleting enterprise users, declaring nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteEnterpriseUserResponse extends IResponse {
}
