/*
 * Holds one reply in a feedback thread. id and feedbackId are only written, while the time, text
 * and replyType are read back, with strings returned as "" when null.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

/**
 * A reply in a feedback conversation. String getters read a null field as "".
 */
public class FeedbackReplyInfo implements Serializable {

    private String id; // 回复ID
    private String feedbackId; // 反馈ID
    private String createTime; // 回复时间
    private String remark; // 回复内容
    /**
     * Stays 0 when never set, which is neither of the codes listed beside the field.
     */
    private int replyType; // 回复人 1 管理员, 2 用户

    public void setId(String id) {
        this.id = id;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }
}
