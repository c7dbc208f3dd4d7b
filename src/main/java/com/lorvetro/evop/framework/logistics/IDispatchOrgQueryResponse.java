/*
 * Result of dispatchOrgQuery, listing DispatchOrgInfo entries, which compare by code.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IDispatchOrgQueryResponse extends IResponse
{
    List<DispatchOrgInfo> getDispatchOrgInfos();
}
