/*
 * One row in a message-category list: the type code, its name, the unread count and the time of
 * the latest message. Identity rests on the type code alone, so a set or list of these holds at
 * most one entry per code however the other fields differ. messageTypeId is a separate id and
 * plays no part in equality.
 */
package com.lorvetro.evop.framework.message;

import java.io.Serializable;

/**
 * 消息类型
 */
public class MessageType implements Serializable {
    private int messageTypeId;
    private int messageType; // 消息类型
    private String messageTypeName; // 类型名称
    private int messageTotal; // 未读消息数
    private String lastTime; // 最后一条消息时间

    public MessageType() {
    }

    /**
     * Sets only the type code, leaving the name null (read as ""), the count at 0 and lastTime
     * null.
     */
    public MessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageTypeId(int messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * String getters return "" for null.
     */
    public String getMessageTypeName() {
        return messageTypeName == null ? "" : messageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public int getMessageTotal() {
        return messageTotal;
    }

    /**
     * Stores the unread count as given; nothing here keeps it from going negative.
     */
    public void setMessageTotal(int messageTotal) {
        this.messageTotal = messageTotal;
    }

    public String getLastTime() {
        return lastTime == null ? "" : lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Message types are equal by messageType alone, so an entry built with only the type code
     * matches the listed one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Compares classes with getClass rather than instanceof, so a subclass instance never
        // equals a MessageType even when the codes match.
        if (o == null || getClass() != o.getClass())
            return false;

        MessageType that = (MessageType) o;
        return getMessageType() == that.getMessageType();
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, matching equals: every entry of type 3 hashes to 3,
        // whatever its name or count.
        return getMessageType();
    }

}
