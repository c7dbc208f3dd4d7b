/*
 * Result type for updateCommonAddress, adding nothing to IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IUpdateCommonAddressResponse extends IResponse{
//    更新常用地址
}
