/*
 * A fixed set of payment methods. Each one carries a drawable id for its icon, a display name and
 * a description, all set once by the constructor and read through getters.
 */
package com.lorvetro.evop.ui.model;

import com.lorvetro.evop.ui.R;

public enum PayType {
    WEIXIN(R.drawable.ic_paytype_weixin, "微信支付", ""),
    ALIPAY(0, "支付宝支付", ""),
    CASH(R.drawable.ic_paytype_cash, "现金支付", ""),
    MONTHLY(R.drawable.ic_paytype_monthly, "月结", "");

    private final int iconResId;
    private final String typeName;
    private final String desc;

    PayType(int iconResId, String typeName, String desc) {
        this.iconResId = iconResId;
        this.typeName = typeName;
        this.desc = desc;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDesc() {
        return desc;
    }
}
