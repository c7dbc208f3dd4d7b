/*
 * Result of additionServiceQuery, returning the matching AdditionServiceInfo entries as a list.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IAdditionServiceQueryResponse extends IResponse{
    List<AdditionServiceInfo> getAdditionServiceInfos();
}
