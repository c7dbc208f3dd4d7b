/*
 * Lists the four social share targets. Each one pairs a Chinese display label with the drawable
 * shown for it.
 */
package com.lorvetro.evop.entity;

import com.lorvetro.evop.R;

/**
 * 分享类型
 */
public enum ShareType {
    WECHAT_FRIEND("微信好友", R.drawable.ic_share_wechat),          // 微信好友

    WECHAT_TIMELINE("微信朋友圈", R.drawable.ic_share_wechat_timeline),          // 微信朋友圈

    QQ_FRIEND("QQ", R.drawable.ic_share_qq),             // QQ

    QQ_ZONE("QQ空间", R.drawable.ic_share_qzone);            // QQ空间

    /**
     * Display label returned by getName. Enum's own name() still gives the constant identifier,
     * such as QQ_ZONE.
     */
    private final String name;

    private final int iconResId;

    ShareType(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getName() {
        return this.name;
    }
}
