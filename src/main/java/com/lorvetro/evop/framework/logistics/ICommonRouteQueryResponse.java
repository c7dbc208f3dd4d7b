/*
 * Result of commonRouteQuery, giving the CommonPathInfo routes for the requested page.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICommonRouteQueryResponse extends IResponse
{
    List<CommonPathInfo> getCommonPathInfos();
}
