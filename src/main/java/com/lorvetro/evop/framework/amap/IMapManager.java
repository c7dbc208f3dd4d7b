/*
 * Contract for the app's map features. Synchronous helpers cover the app list, coordinate
 * conversion and bearing; asynchronous requests answer through the nested callbacks or an AMap
 * route listener. Argument order differs between methods: the gaodeTo* methods take longitude
 * before latitude, while navigation, route and geocoding take latitude first, so check each
 * signature.
 */
package com.lorvetro.evop.framework.amap;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

/**
 * Map services of the app: external map apps (navigation, route planning), coordinate conversion,
 * location picking and searching, geocoding, device location and route search. Results of the
 * asynchronous calls come back through the callbacks.
 */
public interface IMapManager {

    /**
     * Receives the location the user picked.
     */
    interface SelectMapLocationCallback {
        /**
         * Delivers the place picked on the page started by selectMapLocation or
         * searchLocationActivity.
         */
        void onSelected(LocationInfo locationInfo);
    }

    /**
     * Receives the places found by a search; the list is never null.
     */
    interface SearchLocationInfoCallback {
        /**
         * Shared by keyword search and both geocoding directions, so one handler can serve all
         * three.
         */
        void onSearchResult(List<LocationInfo> locationInfos);
    }

    /**
     * Receives the device location; a failure arrives as LocationInfo(-1, -1).
     */
    interface LocationCallback {
        /**
         * Check isSuccess() before using the coordinates, because the failure value (-1, -1)
         * otherwise looks like an ordinary point.
         */
        void onLocationResult(LocationInfo locationInfo);
    }

    /**
     * 路线规划模式【公交、骑车、步行、驾车】
     */
    enum RouteSearchType {
        /**
         * MapAppInfo turns each value into the external app's route mode and treats a null type as
         * DRIVE.
         */
        BUS, RIDE, WALK, DRIVE
    }

    // 调用第三方地图导航软件
    void navigation(Context context, double latitude, double longitude,
                    String sourceApp, String poiname, String city);

    // 调用第三方地图路线规划应用
    void route(Context context, double startLatitude, double startLongitude, String startName,
               double endLatitude, double endLongitude, String endName, RouteSearchType type);

    // 获取手机已安装的第三方地图应用列表
    List<MapAppInfo> getMapAppList(Context context);

    // 高德地图坐标系转百度地图坐标系
    LatLonPoint gaodeToBaidu(double gd_lon, double gd_lat);

    /**
     * Same conversion as the overload above, taking and returning a LocationInfo instead of bare
     * coordinates.
     */
    LocationInfo gaodeToBaidu(LocationInfo gdLocationInfo);

    // 高德地图坐标系转GPS(WGS84)
    LatLonPoint gaodeToGps(double gd_lon, double gd_lat);

    /**
     * LocationInfo form of gaodeToGps; LocationInfo.getGpsLatitude and getGpsLongitude offer a
     * per-field alternative through Converter.
     */
    LocationInfo gaodeToGps(LocationInfo gdLocationInfo);

    // 百度地图坐标系转高德地图坐标系
    LocationInfo baiduToGaode(Context context, LocationInfo sourceLatLng);

    // 通用坐标系转高德地图坐标系
    LocationInfo convert(Context context, LocationInfo sourceLatLng, CoordinateConverter.CoordType coord);

    // 跳转到地图选点页面
    void selectMapLocation(Context context, int position, String city, SelectMapLocationCallback selectMapLocationCallback);

    // 跳转到位置搜索页面
    void searchLocationActivity(Context context, String title, String city, LocationInfo locationInfo,
                                int position, SelectMapLocationCallback selectMapLocationCallback);

    /**
     * Overload of the search page entry without the title argument.
     */
    void searchLocationActivity(Context context, String city, LocationInfo locationInfo, int position,
                                SelectMapLocationCallback selectMapLocationCallback);

    // 按关键词搜索位置（输入提示）
    void searchLocationInfo(Context context, String newText, String cityCode, SearchLocationInfoCallback callback);

    // 逆地址解析: 坐标 -> 地址
    void geocoderSearchFromLocation(Context context, double latitude, double longitude, float radius,
                                    SearchLocationInfoCallback callback);

    // 地址解析: 地址 -> 坐标
    void geocoderSearchFromLocationName(Context context, String locationName, String city,
                                        SearchLocationInfoCallback callback);

    // 定位当前位置；返回的定位客户端归调用方所有
    AMapLocationClient mapLocation(Context context, LocationCallback locationCallback);

    // 路线规划
    void routeSearch(Context context, RouteSearchType type, LatLonPoint start, LatLonPoint end,
                     RouteSearch.OnRouteSearchListener onRouteSearchListener);

    /**
     * Adds via points between start and end; the overload above has none.
     */
    void routeSearch(Context context, RouteSearchType type, LatLonPoint start, LatLonPoint end,
                     List<LatLonPoint> throughs, RouteSearch.OnRouteSearchListener onRouteSearchListener);

    // 计算从start到end的方向角
    double calculateAngle(LatLng start, LatLng end);
}
