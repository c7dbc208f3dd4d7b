/*
 * Fixed WeChat Pay settings used to build and sign PayReq; interface fields are implicitly public
 * static final.
 */
package com.lorvetro.evop.bis.pay.wxpay;

public interface WXConstants {
    final static String APP_ID = "YOUR_WX_APP_ID";
    final static String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    final static String KEY = "YOUR_WX_API_KEY";
    final static String PACKAGE_VALUE = "Sign=WXPay";
}
