/*
 * Holds one feedback entry and derives its display text. getTitle takes the first line of the
 * content, and getTypeString and getResultStr map the coded type and result to labels.
 * getPhotoInfos reuses DriverCheckItemInfo.photoInfos to turn the "|"-joined image and thumbnail
 * URLs into photo objects. The image URL fields, type and result can only be set from outside and
 * reach callers only through these derived getters.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.rentcar.UploadPhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One of the user's feedback entries. String getters read a null field as "".
 */
public class FeedbackInfo implements Serializable {

    private String id; // 反馈ID
    private String content; // 反馈内容
    private String datetime; // 反馈时间
    private String imageUrl; // 图片地址，多张以"|"分隔
    private String thumbnailImageUrl; // 缩略图地址，多张以"|"分隔
    private String followPerson; // 跟进人
    private int type; // 反馈类型，同 FeedbackAddActivity 的快捷原因 1~4
    private int result; // 处理结果

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The first line of the content.
     */
    public String getTitle() {
        // Trimming first drops leading blank lines, so content "\n  Late bus\nmore" gives "Late
        // bus". Content with no newline, or empty content, is returned whole after trimming. The
        // second trim also removes a trailing "\r" left by "\r\n" line ends.
        String text = getContent().trim();
        int index = text.indexOf('\n');
        return index < 0 ? text : text.substring(0, index).trim();
    }

    public String getDatetime() {
        return datetime == null ? "" : datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getFollowPerson() {
        return followPerson == null ? "" : followPerson;
    }

    public void setFollowPerson(String followPerson) {
        this.followPerson = followPerson;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The reason names offered when adding feedback: 1 "车辆到站不准", 2 "路线变更",
     * 3 "位置定位错误", anything else "其他" (4 is also what is sent when no reason is chosen).
     */
    public String getTypeString() {
        // Any unlisted code, including 0 when type was never set, falls to the default label.
        switch (type) {
            case 1:
                return "车辆到站不准";
            case 2:
                return "路线变更";
            case 3:
                return "位置定位错误";
            default:
                return "其他";
        }
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 1 "处理中", 2 "已处理", anything else (0 when the server sends none) "未处理".
     */
    public String getResultStr() {
        switch (result) {
            case 1:
                return "处理中";
            case 2:
                return "已处理";
            default:
                return "未处理";
        }
    }

    /**
     * One photo per URL in imageUrl (split on "|", empty pieces dropped), matched to a thumbnail
     * by position. Each call builds a new list, which the caller may change.
     */
    public List<UploadPhotoInfo> getPhotoInfos() {
        // Feedback shares the splitting and pairing rules with check items, so both show their
        // photos the same way.
        return DriverCheckItemInfo.photoInfos(imageUrl, thumbnailImageUrl);
    }
}
