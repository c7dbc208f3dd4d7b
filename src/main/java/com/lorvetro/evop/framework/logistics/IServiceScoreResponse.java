/*
 * Response type with no members of its own beyond IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IServiceScoreResponse extends IResponse
{
    //司机服务评分
}
