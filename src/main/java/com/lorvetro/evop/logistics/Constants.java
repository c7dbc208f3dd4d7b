/*
 * String codes for the cash, monthly and WeChat payment methods.
 */
package com.lorvetro.evop.logistics;

public interface Constants {
    public static final String PAY_CASH = "cash";
    public static final String PAY_MONTH = "month";
    public static final String PAY_WECHAT = "wechat";
}
