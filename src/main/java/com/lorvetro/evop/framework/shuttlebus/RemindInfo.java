/*
 * Holds one reminder for a station on a route: the station, a distance setting, the weekdays it
 * repeats on, a start and end time, and an on/off flag. getRemindRepeatString turns the repeat
 * list into a short display label. getRemindStartDate and getRemindEndDate parse the stored time
 * strings into Date values and fall back to the current time. equals and hashCode read the raw id
 * field, so both need a non-null id.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RemindInfo implements Serializable {

    private String id; // id
    private StationInfo stationInfo; // 提醒站点信息
    private RemindDistanceInfo remindDistanceInfo; // 提醒距离信息
    /**
     * Starts as an empty list, but the setter can replace it with null; getRemindRepeatString
     * gives an empty label for both.
     */
    private List<RemindRepeat> remindRepeatInfos = new ArrayList<>(); // 提醒重复日期信息
    /**
     * Expected in yyyy-MM-dd HH:mm:ss form, the pattern getRemindStartDate parses.
     */
    private String remindStartTime; // 提醒开始时间
    private String remindEndTime; // 提醒结束时间
    private boolean isOpen; // 开启/关闭
    private RouteInfo routeInfo;

    public StationInfo getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public RemindDistanceInfo getRemindDistanceInfo() {
        return remindDistanceInfo;
    }

    public void setRemindDistanceInfo(RemindDistanceInfo remindDistanceInfo) {
        this.remindDistanceInfo = remindDistanceInfo;
    }

    public List<RemindRepeat> getRemindRepeatInfos() {
        return remindRepeatInfos;
    }

    /**
     * Builds the label from the list. Seven entries give "每天". A list holding all of MON to FRI
     * gives "工作日". Any other list joins each name with "、". Null or empty lists give "". Only the
     * size is checked for the seven case, so seven entries with duplicates also give "每天".
     */
    public String getRemindRepeatString() {
        StringBuilder builder = new StringBuilder();
        if (remindRepeatInfos != null) {
            if (remindRepeatInfos.size() > 0) {
                int size = remindRepeatInfos.size();
                if (size == 7) {
                    builder.append("每天");
                } else {
                    RemindRepeat[] temp = {RemindRepeat.MON, RemindRepeat.TUE, RemindRepeat.WED,
                            RemindRepeat.THU, RemindRepeat.FRI};
                    List<RemindRepeat> workdays = Arrays.asList(temp);
                    if (remindRepeatInfos.containsAll(workdays)) {
                        builder.append("工作日");

                        // The sixth entry is read by position at index 5, so the list order
                        // decides what is appended; for example [MON, TUE, WED, THU, FRI, SAT]
                        // gives "工作日、周六".
                        if (size == 6) {
                            builder.append("、").append(remindRepeatInfos.get(5).getName());
                        }
                    } else {
                        for (int i = 0; i < size; i++) {
                            RemindRepeat remindRepeat = remindRepeatInfos.get(i);
                            String repeat = remindRepeat.getName();
                            // "周" is dropped from every name after the first; for example [MON,
                            // WED, SAT] gives "周一、三、六".
                            if (i > 0) {
                                repeat = repeat.replace("周", "");
                            }
                            builder.append(repeat);

                            if (i < size - 1) {
                                builder.append("、");
                            }
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    public void setRemindRepeatInfos(List<RemindRepeat> remindRepeatInfos) {
        this.remindRepeatInfos = remindRepeatInfos;
    }

    public String getRemindStartTime() {
        return remindStartTime == null ? "" : remindStartTime;
    }

    public void setRemindStartTime(String remindStartTime) {
        this.remindStartTime = remindStartTime;
    }

    public String getRemindEndTime() {
        return remindEndTime == null ? "" : remindEndTime;
    }

    public void setRemindEndTime(String remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemindInfo that = (RemindInfo) o;
        // Reads the field directly rather than getId, so a null id here is not mapped to "" the
        // way the getter does.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Returns the current time when the string is null or empty, or when parsing fails, in which
     * case the ParseException is only printed. Otherwise it returns the parsed instant, read in
     * the default time zone.
     */
    public Date getRemindStartDate() {
        Date date = new Date();
        if (!(null == remindStartTime || remindStartTime.length() == 0)) {
            // A new formatter is made on every call, so no formatter state is shared between
            // calls.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(remindStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                date = new Date();
            }
        }
        return date;
    }

    /**
     * Same rules as getRemindStartDate, applied to remindEndTime.
     */
    public Date getRemindEndDate() {
        Date date = new Date();
        if (!(null == remindEndTime || remindEndTime.length() == 0)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(remindEndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                date = new Date();
            }
        }
        return date;
    }

}
