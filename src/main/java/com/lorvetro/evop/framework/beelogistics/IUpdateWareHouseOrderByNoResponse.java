/*
 * Response type for the batch update; adds nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.beelogistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IUpdateWareHouseOrderByNoResponse extends IResponse {
}
