/*
 * Holds one schedule entry for a driver as plain fields set by the caller, and turns its coded
 * ints into display text. The direction code goes through getDirectionStr. Sign-in and sign-out
 * status codes both go through the shared getStatusStr, so the two always use the same labels.
 * Unknown codes, including the 0 that an unset int field holds, read as "" rather than as a label.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

/**
 * A driver's schedule of one day with its sign-in (out) and sign-out (in) records. String
 * getters read a null field as "". Status values: 1 normal, 2 abnormal, 3 not signed, 4 signed
 * afterwards.
 */
public class DriverSignInfo implements Serializable {

    private String id; // 排班ID
    private String routeName; // 路线名称
    /**
     * There is no getter for the raw value; only getDirectionStr reads it, so a field left at 0
     * shows as "".
     */
    private int direction; // 方向 1 上行, 2 下行
    private String outPlanTime; // 计划发车时间
    private String outSignTime; // 签到时间
    /**
     * The raw code is kept next to getOutStatusStr so callers can branch on the number; it uses
     * the same code set as inStatus.
     */
    private int outStatus; // 签到状态
    private String inPlanTime; // 计划收车时间
    private String inSignTime; // 签退时间
    private int inStatus; // 签退状态

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName == null ? "" : routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 1 reads "上行", 2 "下行", anything else "".
     */
    public String getDirectionStr() {
        switch (direction) {
            case 1:
                return "上行";
            case 2:
                return "下行";
            default:
                return "";
        }
    }

    public String getOutPlanTime() {
        return outPlanTime == null ? "" : outPlanTime;
    }

    public void setOutPlanTime(String outPlanTime) {
        this.outPlanTime = outPlanTime;
    }

    public String getOutSignTime() {
        return outSignTime == null ? "" : outSignTime;
    }

    public void setOutSignTime(String outSignTime) {
        this.outSignTime = outSignTime;
    }

    public int getOutStatus() {
        return outStatus;
    }

    public void setOutStatus(int outStatus) {
        this.outStatus = outStatus;
    }

    /**
     * Delegates to getStatusStr, so outStatus 4 reads "补签" and an unset 0 reads "".
     */
    public String getOutStatusStr() {
        return getStatusStr(outStatus);
    }

    public String getInPlanTime() {
        return inPlanTime == null ? "" : inPlanTime;
    }

    public void setInPlanTime(String inPlanTime) {
        this.inPlanTime = inPlanTime;
    }

    public String getInSignTime() {
        return inSignTime == null ? "" : inSignTime;
    }

    public void setInSignTime(String inSignTime) {
        this.inSignTime = inSignTime;
    }

    public int getInStatus() {
        return inStatus;
    }

    public void setInStatus(int inStatus) {
        this.inStatus = inStatus;
    }

    public String getInStatusStr() {
        return getStatusStr(inStatus);
    }

    /**
     * 1 "正常", 2 "异常", 3 "未签到", 4 "补签", anything else "".
     */
    private static String getStatusStr(int status) {
        // This method is static and shared by sign-in and sign-out, so a status code added here
        // appears for both at once.
        switch (status) {
            case 1:
                return "正常";
            case 2:
                return "异常";
            case 3:
                return "未签到";
            case 4:
                return "补签";
            default:
                return "";
        }
    }
}
