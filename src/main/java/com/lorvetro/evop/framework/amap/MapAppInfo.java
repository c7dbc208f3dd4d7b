/*
 * Holds one external map app's package, label and URI templates, and builds the URIs that open it.
 * The package name selects how a template is filled: AMap, Baidu and Google each get their own
 * argument list, and any other package yields null. The constructor turns null templates into
 * empty strings, and an empty template also yields null, so callers must handle a null Uri.
 */
package com.lorvetro.evop.framework.amap;

import android.net.Uri;

/**
 * A third-party map app: its package, display name and the URI templates (String.format with
 * %s placeholders) that open its navigation and its route planning. An empty route template
 * means the app offers no route planning.
 */
public class MapAppInfo {
    /**
     * Compared against packageName to pick the formatting branch, so each must equal the
     * packageName given to the constructor exactly.
     */
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String GOOGLE = "com.google.android.apps.maps";

    private String packageName;
    private String appName;
    private String naviUriString;
    private String routeUriString;
    /**
     * Not set by the constructor; it stays false until a caller records the result of an
     * installed-app check.
     */
    private boolean installed;

    public MapAppInfo(String packageName, String appName, String naviUriString, String routeUriString) {
        this.packageName = packageName;
        this.appName = appName;
        this.naviUriString = naviUriString == null ? "" : naviUriString;
        this.routeUriString = routeUriString == null ? "" : routeUriString;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getRouteUriString() {
        return routeUriString;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Navigation to the point, or null when the app has no navigation template. Each app's
     * template takes its own argument order: AMap (sourceApp, poiName, lat, lon), Baidu (lat, lon,
     * poiName), Google (lat, lon).
     */
    public Uri getNaviUri(double latitude, double longitude, String sourceApp, String poiName, String city) {
        if (naviUriString.length() == 0) {
            return null;
        }
        String uri;
        // String.format ignores arguments beyond a template's placeholders, but a template with
        // more %s than arguments throws MissingFormatArgumentException.
        if (AMAP.equals(packageName)) {
            uri = String.format(naviUriString, encode(sourceApp), encode(poiName), latitude, longitude);
        } else if (BAIDU.equals(packageName)) {
            uri = String.format(naviUriString, latitude, longitude, encode(poiName));
        } else if (GOOGLE.equals(packageName)) {
            uri = String.format(naviUriString, latitude, longitude);
        } else {
            return null;
        }
        return Uri.parse(uri);
    }

    /**
     * Route planning from start to end, or null when the app has no route template. The templates
     * take (start lat, start lon, start name, end lat, end lon, end name, mode); AMap's mode is
     * 0 drive, 1 bus, 2 walk, 3 ride; Baidu's is driving, transit, walking, riding.
     */
    public Uri getRouteUri(double startLatitude, double startLongitude, String startName,
                           double endLatitude, double endLongitude, String endName,
                           IMapManager.RouteSearchType type) {
        if (routeUriString.length() == 0) {
            return null;
        }
        String mode;
        if (AMAP.equals(packageName)) {
            mode = amapMode(type);
        } else if (BAIDU.equals(packageName)) {
            mode = baiduMode(type);
        } else {
            // Google and unknown packages get no route URI even when a template is set.
            return null;
        }
        // Doubles fill %s through their default string form, so 39.9 becomes "39.9". Names are
        // URI-encoded, and the mode string comes last.
        String uri = String.format(routeUriString, startLatitude, startLongitude, encode(startName),
                endLatitude, endLongitude, encode(endName), mode);
        return Uri.parse(uri);
    }

    private static String amapMode(IMapManager.RouteSearchType type) {
        // A null type falls back to driving, here and in baiduMode, matching the DRIVE branch.
        if (type == null) {
            return "0";
        }
        switch (type) {
            case BUS:
                return "1";
            case WALK:
                return "2";
            case RIDE:
                return "3";
            case DRIVE:
            default:
                return "0";
        }
    }

    private static String baiduMode(IMapManager.RouteSearchType type) {
        if (type == null) {
            return "driving";
        }
        switch (type) {
            case BUS:
                return "transit";
            case WALK:
                return "walking";
            case RIDE:
                return "riding";
            case DRIVE:
            default:
                return "driving";
        }
    }

    private static String encode(String s) {
        // Null becomes empty text, so the URI never contains the word null.
        return s == null ? "" : Uri.encode(s);
    }

    @Override
    public String toString() {
        // The string form is the display name alone.
        return appName;
    }
}
