package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

/**
 * Result of getApprovers, returning the approvers as a list of Approver objects through
 * getApprevers.
 */
public interface IGetApproversResponse extends IResponse {


    /**
     * 获取审批人
     */
    List<Approver> getApprevers();
}
