/*
 * A customer-service ticket: its id, service name, creation time, contact name and phone,
 * description, an int status code and a list of TrackInfo follow-ups. Text getters read an unset
 * field as ""; the description can only be set.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服工单
 */
public class ServiceOrderInfo implements Serializable {
    private int ticketId; // 工单id
    private String serviceName; // 服务名称
    private String createTime; // 创建时间
    private String tranceName; // 跟踪名称
    private String tranceMobile; // 联系电话
    private String description; // 描述
    /**
     * Bare int code, 0 until set; no values are defined in this class.
     */
    private int ticketStatus; // 工单状态
    /**
     * Starts as an empty list, so a fresh ticket can be iterated without a null check.
     */
    private List<TrackInfo> trackInfos = new ArrayList<>(); // 跟踪记录

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * String getters return "" for null.
     */
    public String getServiceName() {
        return serviceName == null ? "" : serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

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

    public String getTranceMobile() {
        return tranceMobile == null ? "" : tranceMobile;
    }

    public void setTranceMobile(String tranceMobile) {
        this.tranceMobile = tranceMobile;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    /**
     * Returns the stored list itself, so changes made through it change this ticket.
     */
    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }

    /**
     * Stores the given list as is, null included. After setTrackInfos(null) the getter returns
     * null, unlike DriverCheckInfo, which swaps null for an empty list.
     */
    public void setTrackInfos(List<TrackInfo> trackInfos) {
        this.trackInfos = trackInfos;
    }
}
