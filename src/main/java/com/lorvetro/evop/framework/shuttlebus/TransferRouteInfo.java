/*
 * Extends RouteInfo with the boarding and alighting site ids of one transfer leg, their positions
 * on the route as serial numbers, and a count of stops passed. Values are only stored and read
 * back; nothing checks that the serials and the count agree with each other.
 */
package com.lorvetro.evop.framework.shuttlebus;

/**
 * 换乘路线记录
 */
public class TransferRouteInfo extends RouteInfo {

    /**
     * 下车点id
     */
    private String endSiteId;

    /**
     * 上车点id
     */
    private String startSiteId;

    /**
     * 开始上车的站序号
     */
    private int startSerial;

    /**
     * 下车站序号
     */
    private int endSerial;

    /**
     * 路过的站数（计算上车点、不计算下车点）
     */
    private int siteCount;

    /**
     * Serials and siteCount default to 0 until set.
     */
    public int getEndSerial() {
        return endSerial;
    }

    public void setEndSerial(int endSerial) {
        this.endSerial = endSerial;
    }

    public int getSiteCount() {
        return siteCount;
    }

    public void setSiteCount(int siteCount) {
        this.siteCount = siteCount;
    }

    public int getStartSerial() {
        return startSerial;
    }

    public void setStartSerial(int startSerial) {
        this.startSerial = startSerial;
    }

    public String getEndSiteId() {
        // Returns "" for a null id; getStartSiteId does the same.
        return endSiteId == null ? "" : endSiteId;
    }

    public void setEndSiteId(String endSiteId) {
        this.endSiteId = endSiteId;
    }

    public String getStartSiteId() {
        return startSiteId == null ? "" : startSiteId;
    }

    public void setStartSiteId(String startSiteId) {
        this.startSiteId = startSiteId;
    }

}
