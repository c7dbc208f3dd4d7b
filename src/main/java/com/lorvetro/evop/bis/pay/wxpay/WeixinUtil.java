/*
 * Static helpers for WeChat Pay requests. They produce a random nonce, an upper-case MD5 signature
 * over sorted key-value pairs followed by the API key, and compact date strings from the current
 * time.
 */
package com.lorvetro.evop.bis.pay.wxpay;

import android.text.format.DateFormat;

import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WeixinUtil {

    public static String createNonceStr() {
        // A random UUID with its dashes removed gives 32 hex characters.
        String guid = UUID.randomUUID().toString();
        String replace = guid.replace("-", "");
        if (replace.length() > 32) {
            replace = replace.substring(0, 32);
        }
        L.i(replace);
        return replace;
    }

    public static String createSign(Map<String, Object> map) {
        String s = "";

        Set<String> objSet = map.keySet();
        List<String> keys = new ArrayList<String>();
        for (String mapKey : objSet) {
            // A HashMap can hold a null key; it is dropped here so sorting and concatenation never
            // meet it.
            if (mapKey != null) {
                keys.add(mapKey);
            }
        }
        L.i(keys.toString());
        // Sorting puts keys in ascending String order, so the signed text does not depend on the
        // map's iteration order.
        Collections.sort(keys);
        L.i(keys.toString());

        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);

            Object v = map.get(k);

            if (v == null) {
                continue;
            }

            // Null values and empty strings are left out, and other objects use their toString.
            // Example: {b=2, a=1, c=""} gives a=1&b=2& before the key pair is added.
            if (v instanceof String) {
                String value = (String) v;
                if (value.length() > 0) {
                    k = k + "=" + value;
                    s += k + "&";
                }
            } else {
                k = k + "=" + v;
                s += k + "&";
            }
        }

        // logged before the API key is appended
        L.i(s);

        // The key pair is always appended last, outside the sort, and the MD5 of the whole string
        // is then upper-cased.
        s += "key=" + WXConstants.KEY;// 封装

        return MD5.getMD5(s).toUpperCase();
    }

    public static String createDatetime() {
        // The pattern gives a four-digit year, then two digits each for month, day, hour, minute
        // and second, with no separators.
        return (String) DateFormat.format("yyyyMMddkkmmss",System.currentTimeMillis());
    }

    public static String createDate() {
        return (String) DateFormat.format("yyyyMMdd",System.currentTimeMillis());
    }
}
