/*
 * Result of getCommonAddressList, giving the AddressInfo entries for the requested page.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IGetCommonAddressListResponse extends IResponse
{
    List<AddressInfo> getAddressInfos();
}
