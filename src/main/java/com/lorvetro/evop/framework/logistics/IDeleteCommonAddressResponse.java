/*
 * Result type for deleteCommonAddress; adds no members to IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteCommonAddressResponse extends IResponse
{
    //删除常用地址
}
