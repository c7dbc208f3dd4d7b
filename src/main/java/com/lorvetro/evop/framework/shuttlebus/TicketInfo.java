/*
 * Holds one shuttle-bus ticket as a serializable value: order and line ids, QR code, driver,
 * boarding and alighting stop names and times, purchase time, a numeric use state, price, advert
 * URLs and an activation time. Every String getter turns a null field into "", so callers can
 * print or compare results without null checks. Identity rests on the id alone through equals and
 * hashCode, so tickets work as set or map keys only while their id stays unchanged. The use-state
 * constants feed both getUseStateStr, which maps a code to a display label, and isExpired.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 车票信息
 */
public class TicketInfo implements Serializable {

    /**
     * Codes 1 to 5 follow a ticket from unpaid through paid, drawn and used to rated; useState
     * holds one of them, though setUseState accepts any int.
     */
    public static final int UNPAID = 1; // 未支付

    public static final int PAID_NOT_DRAWN = 2; // 已支付，未领取

    public static final int DRAWN_NOT_USED = 3; // 已领取，未使用

    public static final int USED_NOT_EVALUATED = 4; // 已使用，未评价

    public static final int USED_EVALUATED = 5; // 已使用，已评价

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String id;
    private String orderId; // 订单id
    private String qrcode;
    private String driverName;
    private String firstSiteName; // 上车点名称
    private String lastSiteName; // 下车点名称
    private String firstTime; // 最早到达时间
    private String lastTime; // 最晚下车时间
    private String lineId;
    private String lineName;
    private String getonTime; // 实时上车时间
    private String buyTime; // 购买时间
    /**
     * A new ticket starts at 0, which matches no constant, so getUseStateStr reports "0" and
     * isExpired is false until a state is set.
     */
    private int useState; // 1-未支付, 2-已支付（未领取使用）>3-领取,已领取 未使用 >4-已被使用，未评价，5-已被使用，已经评价
    private double price;
    /**
     * Starts empty, so getAdvertUrls returns null only after setAdvertUrls stores null; the getter
     * returns this same list, so a caller's edits change the ticket.
     */
    private List<String> advertUrls = new ArrayList<String>();
    /**
     * isExpired treats any negative value as expired; the default 0 does not count.
     */
    private long activeTime; // 激活时间
    // 激活时间最后更新时间
    private long activeTimeLastUpdate;

    public TicketInfo() {
    }

    public TicketInfo(String qrcode) {
        // Only the QR code is set; every other field keeps its default, so the String getters
        // return "" and useState is 0.
        this.qrcode = qrcode;
    }

    public String getId() {
        // A null id reads as "" here, and equals and hashCode both go through this getter.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQrcode() {
        return qrcode == null ? "" : qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getDriverName() {
        return driverName == null ? "" : driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getFirstSiteName() {
        return firstSiteName == null ? "" : firstSiteName;
    }

    public void setFirstSiteName(String firstSiteName) {
        this.firstSiteName = firstSiteName;
    }

    public String getLastSiteName() {
        return lastSiteName == null ? "" : lastSiteName;
    }

    public void setLastSiteName(String lastSiteName) {
        this.lastSiteName = lastSiteName;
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

    public String getGetonTime() {
        return getonTime == null ? "" : getonTime;
    }

    public void setGetonTime(String getonTime) {
        this.getonTime = getonTime;
    }

    public String getLineId() {
        return lineId == null ? "" : lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName == null ? "" : lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids through getId, so two tickets whose ids are both null, or one null and one
        // "", count as equal; getClass rather than instanceof keeps subclasses from matching.
        boolean flag = true;
        if (this == o) {
            flag = true;
        } else if (o == null || getClass() != o.getClass()) {
            flag = false;
        } else {
            TicketInfo that = (TicketInfo) o;
            flag = getId().equals(that.getId());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes the same getId value that equals compares, so equal tickets hash alike; a null id
        // hashes like "", giving 0.
        return getId().hashCode();
    }

    public String getUseStateStr() {
        // Starts as the code in text so an unlisted value still shows, e.g. 7 gives "7" and the
        // default 0 gives "0".
        String result = useState + "";
        switch (useState) {
            case UNPAID:
                result = "未支付";
                break;
            case PAID_NOT_DRAWN:
                result = "已支付";
                break;
            case DRAWN_NOT_USED:
                result = "未使用";
                break;
            case USED_NOT_EVALUATED:
                result = "已使用";
                break;
            case USED_EVALUATED:
                result = "已评分";
                break;
            default:
                break;
        }
        return result;
    }

    public String getBuyTime() {
        return buyTime == null ? "" : buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    /**
     * ticket是否已过期
     */
    public boolean isExpired() {
        // Both parts must hold: activeTime -1 with useState 3 gives true, activeTime -1 with
        // useState 4 gives false, activeTime 0 with useState 3 gives false.
        return activeTime < 0 && useState == DRAWN_NOT_USED;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<String> getAdvertUrls() {
        return advertUrls;
    }

    public void setAdvertUrls(List<String> advertUrls) {
        // Stores the reference as given; passing null makes getAdvertUrls return null.
        this.advertUrls = advertUrls;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTimeLastUpdate(long activeTimeLastUpdate) {
        this.activeTimeLastUpdate = activeTimeLastUpdate;
    }

    public long getActiveTimeLastUpdate() {
        return activeTimeLastUpdate;
    }
}
