/*
 * Carries the details for a car request: who rides, a contact phone, the reason and the chosen
 * approver. Everything is set once in the constructor. Flattened approver getters let callers read
 * approver fields without a null check of their own. The class is Serializable, so an Approver
 * stored here must also be serializable for the object to be written out.
 */
package com.lorvetro.evop.specialcar.entity;

import com.lorvetro.evop.framework.specialcar.Approver;

import java.io.Serializable;

/**
 * 用车人信息：用车人、联系电话、用车原因和审批人
 */
public class CarUserInfo implements Serializable {
    private String username; // 用车人姓名
    private String phone; // 用车人联系电话
    private String reason; // 用车原因
    private Approver approver; // 审批人

    public CarUserInfo(String username, String phone, String reason, Approver approver) {
        this.username = username;
        this.phone = phone;
        this.reason = reason;
        this.approver = approver;
    }

    /**
     * String getters return "" for null, including the approver ones when there is no approver.
     */
    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    /**
     * Unlike the other getters this one can return null, when no approver was given.
     */
    public Approver getApprover() {
        return approver;
    }

    public String getApproverId() {
        // Returns the approver's own value unchanged, so the null-to-"" guarantee covers only the
        // missing-approver case.
        return approver == null ? "" : approver.getId();
    }

    public String getApproverName() {
        return approver == null ? "" : approver.getName();
    }

    public String getApproverPhone() {
        return approver == null ? "" : approver.getPhone();
    }
}
