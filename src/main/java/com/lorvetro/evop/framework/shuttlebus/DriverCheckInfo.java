/*
 * Holds a driver's vehicle check as it moves between the server and the app: header fields, a list
 * of item records, and conversions back out. Two int codes, checkPeriod and result, become Chinese
 * labels through switch methods that map any unknown code to "". getDriverCheckItemsString turns
 * the item list into a JSON array string. The list field is non-null from construction and through
 * the setter, so that serializer loops without a null check.
 */
package com.lorvetro.evop.framework.shuttlebus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A driver's vehicle check record with its items. String getters read a null field as "", so an
 * unsaved record has an empty checkId.
 */
public class DriverCheckInfo implements Serializable {

    private String checkId; // 检查记录ID
    private String busPlate; // 车牌号
    /**
     * For example, 2 yields the label "收车检查", while a record whose period was never set keeps 0
     * and yields "".
     */
    private int checkPeriod; // 检查类型 1 出车检查, 2 收车检查
    /**
     * Defaults to 0, so a fresh record's getResultStr is "".
     */
    private int result; // 检查结果
    /**
     * Check time kept as text in whatever format was set.
     */
    private String checkTime; // 检查时间
    private String driverName; // 司机姓名
    private String handlePerson; // 处理人
    private String remark; // 备注
    private String checkLocation; // 检查地点
    /**
     * Latitude and longitude of the check location as doubles; both read 0.0 when unset.
     */
    private double checkLat; // 检查地点纬度
    private double checkLng; // 检查地点经度
    private List<DriverCheckItemInfo> driverCheckItemInfos = new ArrayList<>(); // 检查项

    public String getCheckId() {
        return checkId == null ? "" : checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getBusPlate() {
        return busPlate == null ? "" : busPlate;
    }

    public void setBusPlate(String busPlate) {
        this.busPlate = busPlate;
    }

    public int getCheckPeriod() {
        return checkPeriod;
    }

    public void setCheckPeriod(int checkPeriod) {
        this.checkPeriod = checkPeriod;
    }

    /**
     * 1 reads "出车检查", 2 reads "收车检查", anything else "".
     */
    public String getCheckPeriodString() {
        switch (checkPeriod) {
            case 1:
                return "出车检查";
            case 2:
                return "收车检查";
            default:
                return "";
        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 1 reads "正常", 2 "异常", 3 (what the driver app submits) "待处理", anything else "".
     */
    public String getResultStr() {
        switch (result) {
            case 1:
                return "正常";
            case 2:
                return "异常";
            case 3:
                return "待处理";
            default:
                return "";
        }
    }

    public String getCheckTime() {
        return checkTime == null ? "" : checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getHandlePerson() {
        return handlePerson == null ? "" : handlePerson;
    }

    public void setHandlePerson(String handlePerson) {
        this.handlePerson = handlePerson;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCheckLocation() {
        return checkLocation == null ? "" : checkLocation;
    }

    public void setCheckLocation(String checkLocation) {
        this.checkLocation = checkLocation;
    }

    public double getCheckLat() {
        return checkLat;
    }

    public void setCheckLat(double checkLat) {
        this.checkLat = checkLat;
    }

    public double getCheckLng() {
        return checkLng;
    }

    public void setCheckLng(double checkLng) {
        this.checkLng = checkLng;
    }

    /**
     * Never null; the detail response appends to it.
     */
    public List<DriverCheckItemInfo> getDriverCheckItemInfos() {
        // Returns the stored list itself, so adding to it changes this record.
        return driverCheckItemInfos;
    }

    /**
     * null is stored as an empty list.
     */
    public void setDriverCheckItemInfos(List<DriverCheckItemInfo> driverCheckItemInfos) {
        // Keeps the caller's list by reference, so later changes the caller makes to it show up
        // here.
        this.driverCheckItemInfos = driverCheckItemInfos == null ? new ArrayList<DriverCheckItemInfo>() : driverCheckItemInfos;
    }

    /**
     * The items as a JSON array string for the checkItem parameter of modifyCheckInfo. Each item
     * uses the keys that queryCheckDetail returns: inspectId, checkName, checkContent,
     * checkResult (0 unchecked, 1 normal, 2 abnormal), checkRemark, checkImageUrl and
     * checkImageTbUrl.
     */
    public String getDriverCheckItemsString() {
        // One JSONObject is built fresh for each item and appended in list order.
        JSONArray array = new JSONArray();
        for (DriverCheckItemInfo item : driverCheckItemInfos) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("inspectId", item.getId());
                jo.put("checkName", item.getName());
                jo.put("checkContent", item.getDesc());
                jo.put("checkResult", item.getCheckResult().getValue());
                jo.put("checkRemark", item.getAbnormalDesc());
                jo.put("checkImageUrl", item.getImageUrl());
                jo.put("checkImageTbUrl", item.getThumbnailImageUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jo);
        }
        // With no items the result is "[]", not "" or null.
        return array.toString();
    }
}
