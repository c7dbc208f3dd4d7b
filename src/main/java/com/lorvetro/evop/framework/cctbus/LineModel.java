/*
 * Holds one intercity bus line as a plain serializable record: its id, name, direction, fare,
 * ticket type, first and last departure, departure interval, start and end stops, and a line
 * picture with its ratio. Values only arrive through setters. The String getters that exist never
 * hand out null, so display code can use their results directly.
 */
package com.lorvetro.evop.framework.cctbus;

import java.io.Serializable;

/**
 * 城际巴士线路
 */
public class LineModel implements Serializable {
    /**
     * A plain int, so a line whose id was never set reads 0.
     */
    private int id; // 线路id
    private String lineName; // 线路名称
    /**
     * Direction is an int code here. TicketModel keeps its upDown as a String, so moving the value
     * between the two needs a conversion.
     */
    private int upDown; // 上下行
    private double price; // 票价
    private String ticketType;
    /**
     * Times and the interval are kept as text exactly as set; nothing here parses or checks their
     * format.
     */
    private String firstTime; // 首班时间
    private String lastTime; // 末班时间
    private String interval; // 发车间隔
    private String remark; // 备注
    private String startSite; // 起点
    private String endSite; // 终点
    private String linePhoto; // 线路图片
    /**
     * Width divided by height of linePhoto. For example, with 1.5 a picture shown 600 pixels wide
     * is 400 pixels high. It reads 0.0 when never set, so a caller dividing by it must check
     * first.
     */
    private double aspectRatio; // 图片宽高比

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setUpDown(int upDown) {
        this.upDown = upDown;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getFirstTime() {
        return firstTime == null ? "" : firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime == null ? "" : lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getInterval() {
        return interval == null ? "" : interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public void setLinePhoto(String linePhoto) {
        this.linePhoto = linePhoto;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
