/*
 * Result type for voteAdd; it carries only what IResponse declares.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IVoteAddResponse extends IResponse{
    //评价录入
}
