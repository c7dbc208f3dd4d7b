/*
 * Response contract that adds a numeric vote level and a text remark to IResponse.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IVoteQueryResponse extends IResponse {
    int getVoteLevel();

    String getVoteRemark();
}
