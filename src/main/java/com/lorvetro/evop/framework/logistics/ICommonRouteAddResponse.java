/*
 * Result type for commonRouteAdd, with nothing added to IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICommonRouteAddResponse extends IResponse
{
    //添加常用路径
}
