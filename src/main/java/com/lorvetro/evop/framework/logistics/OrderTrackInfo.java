/*
 * An immutable tracking event that pairs its text with its time.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

/**
 * One event in the tracking history of a freight order. String getters read a null field as "".
 */
public class OrderTrackInfo implements Serializable {
    private String content; // 事件内容
    private String datetime; // 事件时间

    /**
     * Both fields are fixed here, since there are no setters; null arguments are kept and read
     * back as "".
     */
    public OrderTrackInfo(String content, String datetime) {
        this.content = content;
        this.datetime = datetime;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getDatetime() {
        return datetime == null ? "" : datetime;
    }
}
