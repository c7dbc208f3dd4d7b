/*
 * Response type carrying a single MaintEnance record returned by getMaintEnanceDetail.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IMaintEnanceDetailResponse extends IResponse {
    MaintEnance getMaintEnanceDetail();
}
