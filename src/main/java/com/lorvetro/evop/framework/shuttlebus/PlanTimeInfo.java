/*
 * Holds one timetable entry: a time string with full-width colons turned into ASCII ones, and an
 * interval bucket from 1 to 4. getInterval derives the bucket from the time when none valid was
 * set, and equality and hashing use only the time.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public class PlanTimeInfo implements Serializable {

    private int interval;
    private String time;

    public PlanTimeInfo(String time) {
        setTime(time);
    }
    public PlanTimeInfo(int interval, String time) {
        setInterval(interval);
        setTime(time);
    }

    public int getInterval() {
        // Out-of-range intervals are recomputed by string comparison, which assumes zero-padded
        // HH:mm: "09:30" gives 1, "12:00" gives 2, "20:00" gives 3, "20:01" gives 4; the result is
        // stored in the field.
        if ((interval < 1 || interval > 4) && time != null && time.length() > 0) {
            if (time.compareTo("10:00") < 0) {
                interval = 1;
            } else if (time.compareTo("16:00") < 0) {
                interval = 2;
            } else if (time.compareTo("20:00") <= 0) {
                interval = 3;
            } else {
                interval = 4;
            }
        }
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getTime() {
        return time == null ? "" : time ;
    }

    /**
     * Both constructors pass through here, so time must be non-null or replace throws
     * NullPointerException.
     */
    public void setTime(String time) {
        this.time = time.replace("：",":");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlanTimeInfo that = (PlanTimeInfo) o;

        return getTime().equals(that.getTime());
    }

    @Override
    public int hashCode() {
        return getTime().hashCode();
    }
}
