/*
 * Holds one bought intercity bus ticket: line and direction, fare and type, when it was bought and
 * used, a status code, the text to render as a QR code, and the trip endpoints. It is filled by
 * setters and read back through getters that turn null text into "". An unused ticket's useTime
 * therefore reads "" rather than null. lineId is the same kind of int id that LineModel.getId
 * returns.
 */
package com.lorvetro.evop.framework.cctbus;

import java.io.Serializable;

/**
 * 城际巴士车票
 */
public class TicketModel implements Serializable {
    private int id; // 车票id
    private int lineId; // 线路id
    private String lineName; // 线路名称
    /**
     * Direction held as a String, unlike the int upDown in LineModel.
     */
    private String upDown; // 上下行
    private double price; // 票价
    private String ticketType;
    private String buyTime; // 购票时间
    private String useTime; // 使用时间
    /**
     * A bare int code with no values defined in this class; a ticket whose status was never set
     * reads 0.
     */
    private int ticketStatus; // 车票状态
    private String qrCode; // 二维码内容
    private String startSite; // 起点
    private String endSite; // 终点

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 when no line id was set.
     */
    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    /**
     * String getters return "" for null.
     */
    public String getLineName() {
        return lineName == null ? "" : lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getBuyTime() {
        return buyTime == null ? "" : buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    /**
     * An empty result means no QR content was set.
     */
    public String getQrCode() {
        return qrCode == null ? "" : qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getStartSite() {
        return startSite == null ? "" : startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getEndSite() {
        return endSite == null ? "" : endSite;
    }

    public void setEndSite(String endSite) {
        this.endSite = endSite;
    }
}
