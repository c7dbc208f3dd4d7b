/*
 * One message shown to the user: its id, a type and subtype code, text, time and an optional link,
 * plus status and target fields that can only be set. The text getters read null as "", and the
 * int fields read 0 until set.
 */
package com.lorvetro.evop.framework.message;

import java.io.Serializable;

/**
 * 消息详情
 */
public class MessageInfo implements Serializable {
    private int id; // 消息id
    /**
     * Type and subtype are bare int codes with no valid values listed here; both read 0 until set.
     */
    private int messageType; // 消息类型
    private int messageSubType; // 消息子类型
    private String messageContent; // 消息内容
    private String messageTime; // 消息时间
    private String url;
    private int status;
    private int targetid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public void setMessageSubType(int messageSubType) {
        this.messageSubType = messageSubType;
    }

    /**
     * String getters return "" for null.
     */
    public String getMessageContent() {
        return messageContent == null ? "" : messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTime() {
        return messageTime == null ? "" : messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Returns "" when the message has no link, so "" is the test for a message without one.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetid(int targetid) {
        this.targetid = targetid;
    }
}
