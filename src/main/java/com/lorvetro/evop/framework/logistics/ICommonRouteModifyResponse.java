/*
 * Result type shared by commonRouteModify and commonRouteDelete; it has no extra members.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICommonRouteModifyResponse extends IResponse
{
    //修改、删除常用路径
}
