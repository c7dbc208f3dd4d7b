/*
 * Groups stateless helpers: cleaning values read from JSON, reading this app's version, checking
 * phone numbers and car plates against precompiled patterns, querying installed packages and
 * running services, opening the market, requesting only missing runtime permissions, and showing
 * the keyboard. The two version getters share getPackageInfo, and both permission requests share
 * one private helper, each with its own request code.
 */
package com.lorvetro.evop.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {
    /**
     * The activity's onRequestPermissionsResult receives these codes and can tell a storage answer
     * from a location answer.
     */
    private static final int REQUEST_CODE_STORAGE = 1001;
    private static final int REQUEST_CODE_LOCATION = 1002;

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit 3-9.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Mainland plate such as 粤T12345: province character, letter, then 5 letters/digits (6 for new
     * energy plates). The last character may also be 挂/学/警/港/澳.
     */
    private static final Pattern CAR_PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z]"
                    + "[A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

    private Utils() {
    }

    /**
     * JSON optString gives "" for a missing field and "null" for a JSON null; both, and null,
     * become the replacement.
     */
    public static String replaceNullString(String s, String replacement) {
        // Example: null, "" and "null" give the replacement, while " " is returned as it is.
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return replacement;
        }
        return s;
    }

    /**
     * optDouble gives NaN for a missing field; NaN becomes 0.
     */
    public static double replaceNaNDouble(double d) {
        return Double.isNaN(d) ? 0 : d;
    }

    /**
     * versionCode of this app, 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The shared lookup turns a missing package into null, so both getters fall back instead
        // of throwing.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName of this app, "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be absent from the manifest, hence the second null check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.e("package info not found", e);
            return null;
        }
    }

    public static boolean isModilePhone(String phone) {
        return phone != null && MOBILE_PHONE.matcher(phone).matches();
    }

    public static boolean isCarPlate(String plate) {
        return plate != null && CAR_PLATE.matcher(plate).matches();
    }

    /**
     * Whether the package is installed on this device.
     */
    public static boolean isApkIntalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a service with this class name is running in this app.
     */
    public static boolean isServiceWork(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE removes the cap on how many services are listed; matching is on the
        // fully qualified class name, so a simple name never matches.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the app market's page for the package. Without a market app nothing happens.
     */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The context may be the application, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e("no market app for " + packageName, e);
        }
    }

    /**
     * Asks for fine and coarse location if either is not granted yet.
     */
    public static void requestLocationPermission(Activity activity) {
        requestPermissions(activity, REQUEST_CODE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Asks for external storage read/write if either is not granted yet.
     */
    public static void requestStoragePermissions(Activity activity) {
        requestPermissions(activity, REQUEST_CODE_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Below Android 6.0 ContextCompat reports install-time permissions as granted, so
            // nothing is requested there.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted no request is made, so no result callback arrives in
        // that case.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * Focuses the edit text and shows the soft keyboard for it.
     */
    public static void showInputMethod(Context context, EditText editText) {
        // Focus comes first because the keyboard is shown for the focused view; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
