/* Part of the AMap SDK stand-in (not served by any registry), with no counterpart in the SDK: the
 * small offline list of named places (GCJ-02) that the stand-in geocoding, input tips, district
 * search and location fixes draw their names and addresses from, plus great-circle distance. */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Holds a fixed, unmodifiable list of places and answers each lookup with a linear scan. nearest
 * and within rank places by haversine distance. match filters by city, then by keyword, and puts
 * exact name hits first. inArea compares area names after strip drops one trailing 市, 省 or 区.
 */
public final class Places {

    /** One named place. */
    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String name, String province, String city, String district, String address,
              double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final String GD = "广东省";
    private static final String SZ = "深圳市";
    private static final String GZ = "广州市";

    private static final List<Place> PLACES = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("深圳市民中心", GD, SZ, "福田区", "福中三路", 22.543099, 114.057868),
            new Place("莲花山公园", GD, SZ, "福田区", "红荔路6030号", 22.556107, 114.057810),
            new Place("福田站", GD, SZ, "福田区", "益田路与深南大道交汇处", 22.537624, 114.055456),
            new Place("深圳会展中心", GD, SZ, "福田区", "福华三路111号", 22.532810, 114.059310),
            new Place("华强北", GD, SZ, "福田区", "华强北路", 22.545010, 114.085140),
            new Place("深圳站", GD, SZ, "罗湖区", "建设路1003号", 22.531590, 114.117500),
            new Place("东门老街", GD, SZ, "罗湖区", "解放路", 22.547390, 114.120600),
            new Place("深圳北站", GD, SZ, "龙华区", "致远中路28号", 22.609430, 114.029010),
            new Place("世界之窗", GD, SZ, "南山区", "深南大道9037号", 22.536410, 113.973420),
            new Place("欢乐谷", GD, SZ, "南山区", "侨城西街18号", 22.542100, 113.980800),
            new Place("深圳大学", GD, SZ, "南山区", "南海大道3688号", 22.533420, 113.936000),
            new Place("南山科技园", GD, SZ, "南山区", "科技中一路", 22.540400, 113.953000),
            new Place("深圳湾公园", GD, SZ, "南山区", "滨海大道", 22.516500, 113.956000),
            new Place("深圳宝安国际机场", GD, SZ, "宝安区", "机场一道", 22.639300, 113.810700),
            new Place("大梅沙海滨公园", GD, SZ, "盐田区", "盐梅路9号", 22.594600, 114.306000),
            new Place("龙岗中心城", GD, SZ, "龙岗区", "龙翔大道", 22.720000, 114.247000),
            new Place("广州南站", GD, GZ, "番禺区", "石壁街道南站北路", 22.988600, 113.269500),
            new Place("广州塔", GD, GZ, "海珠区", "阅江西路222号", 23.106600, 113.324500),
            new Place("广州白云国际机场", GD, GZ, "白云区", "机场路", 23.392400, 113.298800)));

    private Places() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        // Math.min caps a at 1, since rounding can push it just above 1 and asin would then return
        // NaN.
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The place nearest to the point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lat, lng, p.latitude, p.longitude);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Places within radius metres of the point, nearest first. */
    public static List<Place> within(final double lat, final double lng, double radius) {
        List<Place> result = new ArrayList<>();
        for (Place p : PLACES) {
            if (distance(lat, lng, p.latitude, p.longitude) <= radius) {
                result.add(p);
            }
        }
        Collections.sort(result, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude),
                        distance(lat, lng, b.latitude, b.longitude));
            }
        });
        return result;
    }

    /**
     * Places whose name or address contains the keyword (exact names first), limited to the city
     * when one is given by name ("深圳" matches "深圳市"); a numeric city code is not filtered on.
     */
    public static List<Place> match(String keyword, String city) {
        List<Place> exact = new ArrayList<>();
        List<Place> partial = new ArrayList<>();
        if (keyword == null || keyword.trim().length() == 0) {
            return exact;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (Place p : PLACES) {
            if (!inCity(p, city)) {
                continue;
            }
            String name = p.name.toLowerCase(Locale.ROOT);
            if (name.equals(k)) {
                exact.add(p);
            } else if (name.contains(k) || k.contains(name)
                    || (p.district + p.address).toLowerCase(Locale.ROOT).contains(k)) {
                partial.add(p);
            }
        }
        // Exact hits come first, then partial ones, and each group keeps list order;
        // k.contains(name) also accepts a keyword that contains a whole place name.
        exact.addAll(partial);
        return exact;
    }

    /** Places in the named province, city or district. */
    public static List<Place> inArea(String area) {
        List<Place> result = new ArrayList<>();
        if (area == null || area.trim().length() == 0) {
            return result;
        }
        for (Place p : PLACES) {
            if (sameArea(p.province, area) || sameArea(p.city, area) || sameArea(p.district, area)) {
                result.add(p);
            }
        }
        return result;
    }

    private static boolean inCity(Place p, String city) {
        if (city == null || city.trim().length() == 0 || city.trim().matches("\\d+")) {
            return true;
        }
        return sameArea(p.city, city) || sameArea(p.district, city) || sameArea(p.province, city);
    }

    private static boolean sameArea(String a, String b) {
        String x = strip(a);
        String y = strip(b);
        return x.length() > 0 && x.equals(y);
    }

    /**
     * Removes one trailing 市, 省 or 区 only from names longer than two characters, so "深圳市" becomes
     * "深圳". Null becomes empty, which sameArea never counts as a match.
     */
    private static String strip(String s) {
        String t = s == null ? "" : s.trim();
        if (t.length() > 2 && (t.endsWith("市") || t.endsWith("省") || t.endsWith("区"))) {
            t = t.substring(0, t.length() - 1);
        }
        return t;
    }
}
