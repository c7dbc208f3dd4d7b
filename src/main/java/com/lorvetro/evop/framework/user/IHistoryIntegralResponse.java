/*
 * Points history response: an int points figure plus a list of per-transaction entries.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

/**
 * 历史积分
 */
public interface IHistoryIntegralResponse extends IResponse {
    int getPoints();

    List<IntegralHistoryInfo> getIntegralHistoryInfos();
}
