/*
 * Result type for addCommonAddress; declares no members beyond IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IAddCommonAddressResponse extends IResponse
{
    //添加常用地址
}
