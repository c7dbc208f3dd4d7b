/*
 * Holds one vehicle check item as it passes between the server and the check screen: its id, name
 * and description, the driver's CheckResult, an abnormal description, and "|"-joined image and
 * thumbnail URLs. CheckResult maps the server's int to a constant through get, which falls back to
 * UNCHECKED, and setCheckResult keeps the field non-null in the same way. getPhotoInfos turns the
 * two URL strings into UploadPhotoInfo objects through the static photoInfos, which FeedbackInfo
 * also calls, and that in turn uses splitUrls. equals and hashCode both rest on the id alone.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.rentcar.UploadPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a driver's vehicle check. String getters read a null field as "". Items are equal
 * by id, so DriverCheckItemAdapter can carry the driver's input over to a refreshed list.
 */
public class DriverCheckItemInfo implements Serializable {

    /**
     * Result of one check item. The value is the int the server uses for checkResult.
     */
    public enum CheckResult {
        UNCHECKED(0, "未检查"),
        NORMAL(1, "正常"),
        ABNORMAL(2, "异常");

        /**
         * get matches on this value, so each constant must keep a distinct int.
         */
        private final int value;
        private final String name;

        CheckResult(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Unknown values read as UNCHECKED, never null, so a switch on the result is safe.
         */
        public static CheckResult get(int value) {
            // The loop scans all three constants, so a value such as 5 or -1 matches none and
            // falls through to UNCHECKED.
            for (CheckResult result : CheckResult.values()) {
                if (result.value == value) {
                    return result;
                }
            }
            return UNCHECKED;
        }
    }

    private String id; // 检查项ID
    private String name; // 检查项名称
    private String desc; // 检查内容
    /**
     * A new item starts as UNCHECKED and reads unchecked until a result is set.
     */
    private CheckResult checkResult = CheckResult.UNCHECKED; // 检查结果
    private String abnormalDesc; // 异常描述
    private String imageUrl; // 图片地址，多张以"|"分隔
    private String thumbnailImageUrl; // 缩略图地址，多张以"|"分隔

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CheckResult getCheckResult() {
        return checkResult;
    }

    /**
     * null is stored as UNCHECKED.
     */
    public void setCheckResult(CheckResult checkResult) {
        this.checkResult = checkResult == null ? CheckResult.UNCHECKED : checkResult;
    }

    public String getAbnormalDesc() {
        return abnormalDesc == null ? "" : abnormalDesc;
    }

    public void setAbnormalDesc(String abnormalDesc) {
        this.abnormalDesc = abnormalDesc;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl == null ? "" : thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    /**
     * One photo per URL in imageUrl (split on "|", empty pieces dropped), matched to a thumbnail
     * by position. Each call builds a new list, which the caller may change.
     */
    public List<UploadPhotoInfo> getPhotoInfos() {
        return photoInfos(imageUrl, thumbnailImageUrl);
    }

    /** The photos of "|"-joined URLs and thumbnail URLs (also FeedbackInfo's). */
    static List<UploadPhotoInfo> photoInfos(String imageUrl, String thumbnailImageUrl) {
        List<UploadPhotoInfo> photoInfos = new ArrayList<>();
        // A null or empty string gives an empty list here, and an empty URL list gives no photos.
        List<String> urls = splitUrls(imageUrl);
        List<String> thumbUrls = splitUrls(thumbnailImageUrl);
        // The photo count follows the URL list. For example, imageUrl "a.jpg|b.jpg" with
        // thumbnails "ta.jpg" gives two photos: the first has thumbnail ta.jpg and the second has
        // none set. Extra thumbnails are ignored, and pairing is done after empty pieces are
        // removed from each list.
        for (int i = 0; i < urls.size(); i++) {
            UploadPhotoInfo photoInfo = new UploadPhotoInfo();
            photoInfo.setUrl(urls.get(i));
            if (i < thumbUrls.size()) {
                photoInfo.setThumbUrl(thumbUrls.get(i));
            }
            photoInfos.add(photoInfo);
        }
        return photoInfos;
    }

    private static List<String> splitUrls(String urls) {
        List<String> list = new ArrayList<>();
        if (urls != null) {
            // split takes a regex, so the pipe must be escaped; an unescaped "|" matches the empty
            // string and would split between every character. split drops trailing empty pieces
            // and the length check removes the rest, so "|a||b" gives [a, b].
            for (String str : urls.split("\\|")) {
                if (str.length() != 0) {
                    list.add(str);
                }
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DriverCheckItemInfo that = (DriverCheckItemInfo) o;

        // The getters turn null into "", so two items with no id both compare as "" and are equal.
        // hashCode uses the same value, so the pair stays consistent in hashed collections.
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
