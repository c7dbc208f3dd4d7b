/*
 * Static logging wrapper over android.util.Log that is switched on and off by one global flag and
 * tags every message with the calling class's simple name, method and line. Each level method
 * checks the flag first, builds the tag by walking the stack, and then delegates to the matching
 * Log call. The message-taking variants log null or empty text as the literal "null". The flag and
 * the tag prefix are process-wide static state, so changing either affects every caller.
 */
package com.lorvetro.evop.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class L {
    /**
     * Checked before any tag is built, so disabled logging also skips the stack walk.
     */
    private static boolean isDebug = true;// 是否打印日志
    /**
     * Public and mutable; prepended with a colon to every tag unless null or empty.
     */
    public static String customTagPrefix = "log";

    private L() {
    }

    private static String generateTag() {
        // Index 2 skips generateTag itself (0) and the L method that called it (1), landing on the
        // code that invoked L; calling generateTag through any extra layer would shift this and
        // mislabel the tag.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple name, e.g. "a.b.Foo" becomes "Foo"; with no package, lastIndexOf
        // gives -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(customTagPrefix)) {
            tag = customTagPrefix + ":" + tag;
        }
        return tag;
    }

    public static void d(String content) {
        if (isDebug()) {
            String tag = generateTag();
            // Null or empty content is logged as the text "null" rather than being passed through
            // as-is.
            Log.d(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void d(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.d(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    public static void e(String content) {
        if (isDebug()) {
            String tag = generateTag();
            Log.e(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void e(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.e(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    public static void i(String content) {
        if (isDebug()) {
            String tag = generateTag();
            Log.i(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void i(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.i(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    public static void v(String content) {
        if (isDebug()) {
            String tag = generateTag();
            Log.v(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void v(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.v(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    public static void w(String content) {
        if (isDebug()) {
            String tag = generateTag();
            Log.w(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void w(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.w(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    /**
     * Only the throwable is logged here, so no content substitution applies.
     */
    public static void w(Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.w(tag, tr);
        }
    }

    public static void wtf(String content) {
        if (isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, content == null || content.length() == 0 ? "null" : content);
        }
    }

    public static void wtf(String content, Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, content == null || content.length() == 0 ? "null" : content, tr);
        }
    }

    public static void wtf(Throwable tr) {
        if (isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, tr);
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Because the flag is static, this takes effect for every later call anywhere in the process.
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }
}
