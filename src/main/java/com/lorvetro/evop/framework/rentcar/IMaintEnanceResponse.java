/*
 * Response type that delivers a list of MaintEnance records through getMaintEnanceList.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IMaintEnanceResponse extends IResponse {
    List<MaintEnance> getMaintEnanceList();
}
