/*
 * One traffic-violation record for a rented car: when and where it happened, why, the fine, the
 * points deducted and the handling status, each kept as text. Getters return "" for unset fields,
 * while processtime and querytime can only be set.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

/**
 * 违章信息
 */
public class LeaseInfo implements Serializable {
    private String time; // 违章时间
    private String locationName; // 违章地点
    private String reason; // 违章原因
    /**
     * The fine is a String, not a number, so summing fines means parsing each one first; an unset
     * fine reads "" and would fail a numeric parse.
     */
    private String count; // 罚款金额
    /**
     * The points deducted are also text and need the same parsing before any arithmetic.
     */
    private String degree; // 扣分
    /**
     * Raw status text as set; no mapping to labels happens here.
     */
    private String status; // 处理状态
    private String processtime;
    private String querytime;

    /**
     * String getters return "" for null.
     */
    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocationName() {
        return locationName == null ? "" : locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCount() {
        return count == null ? "" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDegree() {
        return degree == null ? "" : degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProcesstime(String processtime) {
        this.processtime = processtime;
    }

    public void setQuerytime(String querytime) {
        this.querytime = querytime;
    }
}
