/*
 * Response type for deleting an enterprise department, declaring nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteEnterpriseResponse extends IResponse {
}
