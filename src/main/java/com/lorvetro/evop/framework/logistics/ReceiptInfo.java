/*
 * Wraps one receipt image string. getUrl returns "" when none was set, so callers test for an
 * empty string instead of null.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

/**
 * A receipt image of a freight order. The url holds the image as a base64 string.
 */
public class ReceiptInfo implements Serializable {
    private String url; // 回单图片(base64)

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
