/*
 * Stores and reads booleans and ints in one private preferences file, opened by name on every
 * call.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类, all values live in one preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "evop_sp";

    private SPUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after save already sees the value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * A key that was never saved reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    /**
     * A key that was never saved reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }
}
