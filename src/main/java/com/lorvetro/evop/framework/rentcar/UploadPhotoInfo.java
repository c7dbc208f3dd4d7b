/*
 * Describes one photo for upload or display: a remote URL and thumbnail URL, a local file path and
 * the path of a compressed copy, plus a resource id, a photo flag and an upload message. The
 * String getters return "" for null, and the file helpers turn the paths into File objects or byte
 * lengths. Equality covers the URL, thumbnail URL, file path, resource id and photo flag, but not
 * the compressed path or the upload message.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.File;

public class UploadPhotoInfo {

    private String url;
    private String thumbUrl;
    private String filePath;//图片文件
    private String compressFilePath;//压缩图片文件

    private int resId;
    /**
     * Defaults to true, so a new instance counts as a photo until setPhoto(false) is called;
     * equals and hashCode both include this flag.
     */
    private boolean photo = true;
    private String uploadMsg;

    public UploadPhotoInfo() {
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl == null ? "" : thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

     public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public String getUploadMsg() {
        return uploadMsg == null ? "" : uploadMsg;
    }

    public void setUploadMsg(String uploadMsg) {
        this.uploadMsg = uploadMsg;
    }

    public String getCompressFilePath() {
        return compressFilePath == null ? "" : compressFilePath;
    }

    public void setCompressFilePath(String compressFilePath) {
        this.compressFilePath = compressFilePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadPhotoInfo photoInfo = (UploadPhotoInfo) o;

        // Compares through the getters, so a null field and an empty string are treated as equal.
        return getResId() == photoInfo.getResId()
                && isPhoto() == photoInfo.isPhoto()
                && getUrl().equals(photoInfo.getUrl())
                && getThumbUrl().equals(photoInfo.getThumbUrl())
                && getFilePath().equals(photoInfo.getFilePath());

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, going through the getters so that null and ""
        // hash alike, which keeps hashCode consistent with equals.
        int result = getUrl().hashCode();
        result = 31 * result + getThumbUrl().hashCode();
        result = 31 * result + getFilePath().hashCode();
        result = 31 * result + getResId();
        result = 31 * result + (isPhoto() ? 1 : 0);
        return result;
    }
    /**
     * Returns 0 when no path is set; otherwise it returns File.length(), which is also 0 if the
     * file does not exist.
     */
    public long getFileLength() {
        return filePath == null || filePath.length() == 0 ? 0 : new File(filePath).length();
    }
    /**
     * Returns null instead of a File when the path is null or empty, so callers must check before
     * use.
     */
    public File  getFile() {
        return filePath == null || filePath.length() == 0 ? null : new File(filePath);
    }
    public long getCompressFileLength() {
        return compressFilePath == null || compressFilePath.length() == 0 ? 0 : new File(compressFilePath).length();
    }
    public File  getCompressFile() {
        return compressFilePath == null || compressFilePath.length() == 0 ? null : new File(compressFilePath);
    }
}
