/*
 * Serializable record of one tracking step of a work order: a creation time, a name and an integer
 * ticket status. The String getters return "" when a field is unset, while the status defaults to
 * 0.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

/**
 * 工单跟踪信息
 */
public class TrackInfo implements Serializable {

    private String createTime;// 创建时间
    private String tranceName;//跟踪名称
    private int ticketStatus;//工单状态

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTranceName() {
        return tranceName == null ? "" : tranceName;
    }

    public void setTranceName(String tranceName) {
        this.tranceName = tranceName;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }
}
