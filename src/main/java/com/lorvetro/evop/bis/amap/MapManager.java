/*
 * Lets the app hand navigation and route planning off to an installed third-party map app, and
 * wraps the AMap SDK for coordinate conversion, keyword tips, forward and reverse geocoding,
 * one-shot positioning and route search. getMapAppList builds the candidate app list that
 * navigation and route show in a bottom dialog; a tapped entry is launched with an ACTION_VIEW
 * Intent pinned to that app's package. The SDK wrappers each create a fresh SDK object, register a
 * listener before starting the asynchronous request, and turn the SDK result into LocationInfo
 * lists or forwarded route results. The LocationInfo converters share one pattern: they clone the
 * input and overwrite only its latitude and longitude.
 */
package com.lorvetro.evop.bis.amap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.road.Crossroad;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lorvetro.evop.bis.ui.amap.SearchLocationActivity;
import com.lorvetro.evop.bis.ui.amap.SelectMapLocationActivity;
import com.lorvetro.evop.framework.amap.Converter;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.amap.MapAppInfo;
import com.lorvetro.evop.ui.view.MenuDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapManager implements IMapManager {

	// 调用第三方高德/百度/谷歌地图导航软件
	@Override
	public void navigation(final Context context, final double latitude, final double longitude,
						   final String sourceApp, final String poiname, final String city) {

		// getMapAppList has already removed apps that are not installed, so this list holds only
		// installed apps and is empty when none of the three is present.
		final List<MapAppInfo> mMapAppList = getMapAppList(context);

		if (mMapAppList.isEmpty()) {
			T.showShort(context, "您手机未安装地图应用，目前仅支持百度地图、高德地图和谷歌地图");
		} else {
			// Tapping an entry asks MapAppInfo for a navigation URI. The Intent is then restricted
			// with setPackage, so the chosen app opens it directly and no app chooser appears.
			new MenuDialog<MapAppInfo>(context, new PullDownListView.OnItemClickListener<MapAppInfo>() {
				@Override
				public void onItemClick(PullDownListView<MapAppInfo> parent,
										View view, int position, boolean isSelected) {
					MapAppInfo mapAppInfo = parent.getItem(position);
					if (mapAppInfo.isInstalled()) {
						Uri uri = mapAppInfo.getNaviUri(latitude, longitude, sourceApp, poiname, city);
						if (uri != null) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.setPackage(mapAppInfo.getPackageName());
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								T.showShort(context, mapAppInfo.getAppName() + "打开异常");
							}
						} else {
							T.showShort(context, mapAppInfo.getAppName() + "未安装");
							Utils.openMarket(context, mapAppInfo.getPackageName());
						}
					} else {
						T.showShort(context, mapAppInfo.getAppName() + "未安装");
						Utils.openMarket(context, mapAppInfo.getPackageName());
					}
				}
			}, mMapAppList) {
				@Override
				public int getGravity() {
					return Gravity.BOTTOM;
				}
			}.show();
		}
	}

	// 调用第三方高德/百度地图路线规划应用
	@Override
	public void route(final Context context, final double startLatitude, final double startLongitude, final String startName,
					  final double endLatitude, final double endLongitude, final String endName, final RouteSearchType type) {
		final List<MapAppInfo> mMapAppList = getMapAppList(context);

		if (mMapAppList.isEmpty()) {
			T.showShort(context, "您手机未安装地图应用，目前仅支持百度地图和高德地图");
		} else {
			// 过滤掉不支持路线规划的应用
			for (int i = mMapAppList.size() - 1; i >= 0; i--) {
				MapAppInfo mapAppInfo = mMapAppList.get(i);
				if (mapAppInfo.getRouteUriString().length() == 0) {
					mMapAppList.remove(i);
				}
			}
			new MenuDialog<MapAppInfo>(context, new PullDownListView.OnItemClickListener<MapAppInfo>() {
				@Override
				public void onItemClick(PullDownListView<MapAppInfo> parent,
										View view, int position, boolean isSelected) {
					MapAppInfo mapAppInfo = parent.getItem(position);
					if (mapAppInfo.isInstalled()) {
						Uri uri = mapAppInfo.getRouteUri(startLatitude, startLongitude, startName,
								endLatitude, endLongitude, endName, type);
						if (uri != null) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.setPackage(mapAppInfo.getPackageName());
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								T.showShort(context, mapAppInfo.getAppName() + "打开异常");
							}
						} else {
							T.showShort(context, mapAppInfo.getAppName() + "未安装");
							Utils.openMarket(context, mapAppInfo.getPackageName());
						}
					} else {
						T.showShort(context, mapAppInfo.getAppName() + "未安装");
						Utils.openMarket(context, mapAppInfo.getPackageName());
					}
				}
			}, mMapAppList) {
				@Override
				public int getGravity() {
					return Gravity.BOTTOM;
				}
			}.show();
		}
	}

	// 获取手机第三方地图导航应用列表
	@Override
	public List<MapAppInfo> getMapAppList(final Context context) {

		// Each entry carries a package name, a display name, a navigation URI template and a route
		// URI template. An empty route template marks an app that route() leaves out of its
		// dialog.
		List<MapAppInfo> mMapAppList = new ArrayList<>();
		mMapAppList.add(new MapAppInfo("com.autonavi.minimap", "高德地图",
				"androidamap://navi?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0",
				"amapuri://route/plan/?sid=&slat=%s&slon=%s&sname=%s&did=&dlat=%s&dlon=%s&dname=%s&dev=0&t=%s"));

		mMapAppList.add(new MapAppInfo("com.baidu.BaiduMap", "百度地图",
				"baidumap://map/navi?location=%s,%s&query=%s",
				"baidumap://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=%s&sy=0&index=0&target=1"));

		mMapAppList.add(new MapAppInfo("com.google.android.apps.maps", "谷歌地图",
				"google.navigation:q=%s,%s,Sydney +Australia",
				""
		));

		// Iterating from the end keeps indices valid while removing. setInstalled runs before the
		// removal check, so every entry that survives is marked installed.
		for (int i = mMapAppList.size() - 1; i >= 0; i--) {
			boolean isInstalled = Utils.isApkIntalled(context, mMapAppList.get(i).getPackageName());
			mMapAppList.get(i).setInstalled(isInstalled);
			if (!isInstalled) {
				mMapAppList.remove(i);
			}
		}
		return mMapAppList;
	}

	// 高德地图坐标系转百度地图坐标系
	@Override
	public LatLonPoint gaodeToBaidu(double gd_lon, double gd_lat) {
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gd_lon, y = gd_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		// The zero point is replaced right away. LatLonPoint takes latitude first, while this
		// method takes longitude first, so callers must pass (lon, lat) here.
		LatLonPoint bd = new LatLonPoint(0, 0);
		bd = new LatLonPoint(bd_lat, bd_lon);
		return bd;
	}

	// 高德地图坐标系转百度地图坐标系
	@Override
	public LocationInfo gaodeToBaidu(LocationInfo gdLocationInfo) {
		// A null input gives a null result and no conversion happens.
		if (gdLocationInfo == null) {
			return null;
		}
		double gd_lon = gdLocationInfo.getLongitude();
		double gd_lat = gdLocationInfo.getLatitude();
		LatLonPoint latLonPoint = gaodeToBaidu(gd_lon, gd_lat);
		LocationInfo result;
		// Cloning keeps the caller's object unchanged. If clone throws, the fallback writes the
		// new coordinates into the caller's own object and returns that object.
		try {
			result = (LocationInfo) gdLocationInfo.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			result = null;
		}
		if (result == null) {
			result = gdLocationInfo;
		}
		result.setLongitude(latLonPoint.getLongitude());
		result.setLatitude(latLonPoint.getLatitude());
		return result;
	}

	// 高德地图坐标系转GPS(WGS84)
	@Override
	public LatLonPoint gaodeToGps(double gd_lon, double gd_lat) {
		// Converter.toWGS84Point takes latitude first, the reverse of this method's (lon, lat)
		// parameter order.
		LatLonPoint gps = Converter.toWGS84Point(gd_lat, gd_lon);
		return gps;
	}

	// 高德地图坐标系转GPS(WGS84)
	@Override
	public LocationInfo gaodeToGps(LocationInfo gdLocationInfo) {
		if (gdLocationInfo == null) {
			return null;
		}
		double gd_lon = gdLocationInfo.getLongitude();
		double gd_lat = gdLocationInfo.getLatitude();
		LatLonPoint latLonPoint = gaodeToGps(gd_lon, gd_lat);
		LocationInfo result;
		try {
			result = (LocationInfo) gdLocationInfo.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			result = null;
		}
		if (result == null) {
			result = gdLocationInfo;
		}
		result.setLongitude(latLonPoint.getLongitude());
		result.setLatitude(latLonPoint.getLatitude());
		return result;
	}

	// 百度地图坐标系转高德地图坐标系
	@Override
	public LocationInfo baiduToGaode(Context context, LocationInfo sourceLatLng) {
		// Declares Baidu as the source coordinate type; the SDK converter produces AMap
		// coordinates.
		return convert(context, sourceLatLng, CoordinateConverter.CoordType.BAIDU);
	}

	// 通用坐标系转高德地图坐标系
	@Override
	public LocationInfo convert(Context context, LocationInfo sourceLatLng, CoordinateConverter.CoordType coord) {
		if (sourceLatLng == null) {
			return null;
		}
		LatLng desLatLng = null;
		// The SDK converter must be given the source type and the point before convert() is
		// called; the result is in AMap coordinates.
		CoordinateConverter converter = new CoordinateConverter(context);
		// 待转换坐标类型
		converter.from(coord);
		// sourceLatLng待转换坐标
		converter.coord(new LatLng(sourceLatLng.getLatitude(), sourceLatLng.getLongitude()));
		desLatLng = converter.convert();
		LocationInfo result;
		try {
			result = (LocationInfo) sourceLatLng.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			result = null;
		}
		if (result == null) {
			result = sourceLatLng;
		}
		// Only latitude and longitude are replaced; every other field comes from the clone of the
		// source, or from the source itself if cloning failed.
		result.setLatitude(desLatLng.latitude);
		result.setLongitude(desLatLng.longitude);
		return result;
	}

	// 跳转到选择位置页面
	@Override
	public void selectMapLocation(Context context, int position, String city, SelectMapLocationCallback selectMapLocationCallback) {
		Intent intent = new Intent(context, SelectMapLocationActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("city", city);
		// The callback reaches the activity through a static field rather than the Intent, so a
		// second call made before the activity reads it replaces the first callback.
		SelectMapLocationActivity.selectMapLocationCallback = selectMapLocationCallback;
		context.startActivity(intent);
	}

	// 跳转到位置搜索页面
	@Override
	public void searchLocationActivity(Context context, String title, String city, LocationInfo locationInfo,
									   int position, SelectMapLocationCallback selectMapLocationCallback) {
		Intent intent = new Intent(context, SearchLocationActivity.class);
		intent.putExtra("locationinfo", locationInfo);
		intent.putExtra("position", position);
		intent.putExtra("city", city);
		intent.putExtra("title", title);
		// The same static-field handoff as selectMapLocation applies, so the latest caller's
		// callback is the one the activity sees.
		SearchLocationActivity.selectMapLocationCallback = selectMapLocationCallback;
		context.startActivity(intent);
	}

	// 跳转到位置搜索页面
	@Override
	public void searchLocationActivity(Context context, String city, LocationInfo locationInfo, int position, SelectMapLocationCallback selectMapLocationCallback) {
		// Delegates with an empty title; all other arguments pass through unchanged.
		searchLocationActivity(context, "", city, locationInfo, position, selectMapLocationCallback);
	}

	// 按关键词搜索位置（输入提示）
	@Override
	public void searchLocationInfo(final Context context, String newText, String cityCode, final SearchLocationInfoCallback callback) {
		// The keyword query is limited to the given city code; results arrive later on the
		// listener, not as a return value.
		InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
		// 搜索一个关键词
		Inputtips inputTips = new Inputtips(context, inputquery);
		// The listener is registered before requestInputtipsAsyn so no response can arrive without
		// a handler.
		inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> list, int i) {
				List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();

				// A null tip list is treated as empty and the error code i is not checked, so the
				// callback always runs, possibly with an empty list.
				for (Tip tip : list != null ? list : new ArrayList<Tip>()) {
					// LatLonPoint：经度(getLongitude)、纬度(getLatitude)
					LatLonPoint latLonPoint = tip.getPoint();
					String name = tip.getName();
					String address = tip.getAddress();
					// Tips without a point are skipped, so only tips that can be placed on the map
					// become LocationInfo entries.
					if (latLonPoint != null) {
						LocationInfo locationInfo = new LocationInfo();
						locationInfo.setLatitude(latLonPoint.getLatitude());
						locationInfo.setLongitude(latLonPoint.getLongitude());
						locationInfo.setPoiName(name);
						locationInfo.setAddress(address);
						locationInfos.add(locationInfo);
						L.i(locationInfo.toString());
					}
				}
				callback.onSearchResult(locationInfos);
			}
		});
		inputTips.requestInputtipsAsyn();
	}

	// 位置逆地址解析: LatLonPoint -> address
	@Override
	public void geocoderSearchFromLocation(final Context context, double latitude, double longitude, float radius, final SearchLocationInfoCallback callback) {
		final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
				List<LocationInfo> locationInfos = new ArrayList<>();
				// A missing result or address still calls back, with an empty list, so the caller
				// gets exactly one answer per query.
				if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
					callback.onSearchResult(locationInfos);
					return;
				}
				RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

				String formatAddress = regeocodeAddress.getFormatAddress();
				L.i("formatAddress=" + formatAddress);
				// This concatenated string and everything appended to sb below are only logged;
				// none of it reaches the callback.
				String city = regeocodeAddress.getCity() + regeocodeAddress.getDistrict() +
						regeocodeAddress.getTownship() + regeocodeAddress.getStreetNumber().getStreet() +
						regeocodeAddress.getStreetNumber().getNumber() + regeocodeAddress.getBuilding();

				StringBuilder sb = new StringBuilder(city);

				for (BusinessArea ba : regeocodeAddress.getBusinessAreas()) {
					sb.append("\n商圈：").append(ba.getName());
				}
				for (RegeocodeRoad rd : regeocodeAddress.getRoads()) {
					sb.append("\n道路：").append(rd.getName());
				}
				for (Crossroad rd : regeocodeAddress.getCrossroads()) {
					sb.append("\n交叉路：").append(rd.getFirstRoadName()).append(rd.getSecondRoadName());
				}
				// Only POIs become results. Business areas, roads, crossroads and AOIs are
				// appended to the log text alone.
				for (PoiItem p : regeocodeAddress.getPois()) {
					// Each POI's province and city are overwritten with those of the looked-up
					// address; its district goes to the result's own field.
					p.setProvinceName(regeocodeAddress.getProvince());
					p.setCityName(regeocodeAddress.getCity());
					sb.append("\nPoi：").append(p.getAdName()).append(p.getBusinessArea()).append(p.getTitle())
							.append("[").append(p.getProvinceName()).append(p.getCityName()).append(p.getSnippet()).append("]");

					LocationInfo locationInfo = new LocationInfo();
					locationInfo.setProvince(p.getProvinceName());
					locationInfo.setCity(p.getCityName());
					locationInfo.setDistrict(regeocodeAddress.getDistrict());
					locationInfo.setPoiName(p.getTitle());
					// The address is province plus city plus the result's district plus the POI
					// snippet, with no separators.
					locationInfo.setAddress(p.getProvinceName() + p.getCityName() + regeocodeAddress.getDistrict() + p.getSnippet());
					locationInfo.setLatitude(p.getLatLonPoint().getLatitude());
					locationInfo.setLongitude(p.getLatLonPoint().getLongitude());

					locationInfos.add(locationInfo);
				}
				// AOI names are logged only and never become LocationInfo entries.
				for (AoiItem a : regeocodeAddress.getAois()) {
					sb.append("\nAoi：").append(a.getAoiName());
				}

				L.i(sb.toString());
				callback.onSearchResult(locationInfos);
			}

			// Left empty because this search issues only a reverse-geocode query, so this callback
			// is not the one that delivers its result.
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
			}
		});

		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// radius sets how far around the point, in meters, POIs are gathered; the third argument
		// names the coordinate type of the query point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, radius, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);

	}

	// 位置地址解析: address -> LatLonPoint
	@Override
	public void geocoderSearchFromLocationName(final Context context, String locationName, String city, final SearchLocationInfoCallback callback) {
		L.i("locationName=" + locationName + ",city=" + city);
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
				List<LocationInfo> locationInfos = new ArrayList<>();
				// A null result or address list calls back with an empty list, matching the
				// reverse-geocode path.
				if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null) {
					callback.onSearchResult(locationInfos);
					return;
				}
				List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
				// Each geocoded address becomes one entry with province, city, formatted address
				// and coordinates; district and POI name stay unset.
				for (GeocodeAddress address : addressList) {
					LocationInfo locationInfo = new LocationInfo();
					locationInfo.setProvince(address.getProvince());
					locationInfo.setCity(address.getCity());
					locationInfo.setAddress(address.getFormatAddress());
					locationInfo.setLatitude(address.getLatLonPoint().getLatitude());
					locationInfo.setLongitude(address.getLatLonPoint().getLongitude());
					locationInfos.add(locationInfo);
				}
				L.i(locationInfos.toString());
				callback.onSearchResult(locationInfos);
			}
		});

		// The city narrows the geocode search; the outcome arrives on onGeocodeSearched above.
		GeocodeQuery query = new GeocodeQuery(locationName, city);
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	// 高德地图定位并返回当前位置信息
	@Override
	public AMapLocationClient mapLocation(Context context, final LocationCallback locationCallback) {
		AMapLocationClientOption mLocationOption;
		// A new client is created on every call and returned so the caller can stop it; the SDK
		// expects stopLocation after startLocation.
		AMapLocationClient mlocationClient = new AMapLocationClient(context);
		mLocationOption = new AMapLocationClientOption();
		// 是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		// 单次定位时获取最近的高精度结果
		mLocationOption.setOnceLocationLatest(true);
		// 设置定位模式【Battery_Saving 低功耗、Device_Sensors 仅设备(GPS)、Hight_Accuracy 高精度】
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// Both a null location and a non-zero error code report LocationInfo(-1, -1) to
				// the callback, so callers must treat that pair as a failure marker rather than a
				// position.
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == 0) {
						//可在其中解析amapLocation获取相应内容。
						if (locationCallback != null) {
							LocationInfo locationInfo = new LocationInfo();
							locationInfo.setProvince(amapLocation.getProvince());
							locationInfo.setCity(amapLocation.getCity());
							locationInfo.setDistrict(amapLocation.getDistrict());
							locationInfo.setStreet(amapLocation.getStreet());
							locationInfo.setStreetNumber(amapLocation.getStreetNum());
							locationInfo.setPoiName(amapLocation.getPoiName());
							locationInfo.setAddress(amapLocation.getAddress());
							locationInfo.setLatitude(amapLocation.getLatitude());
							locationInfo.setLongitude(amapLocation.getLongitude());
							locationInfo.setAccuracy(amapLocation.getAccuracy());
							locationCallback.onLocationResult(locationInfo);
						}
						String log = "location Success," + amapLocation.toString();
						L.i(log);
					} else {
						//定位失败
						String log = "location Error," + amapLocation.toString();
						L.e(log);
						if (locationCallback != null) {
							locationCallback.onLocationResult(new LocationInfo(-1, -1));
						}
					}
				} else {
					if (locationCallback != null) {
						locationCallback.onLocationResult(new LocationInfo(-1, -1));
					}
				}
			}
		});//start 定位后请务必调用 stop
		// Location starts only after the options and listener are set, so the first fix is
		// delivered with high-accuracy mode and address lookup enabled.
		mlocationClient.startLocation();
		return mlocationClient;
	}

	/**
	 * 路线规划
	 *
	 * @param type 路线规划模式【公交、骑车、步行、驾车】
	 */
	@Override
	public void routeSearch(final Context context, final RouteSearchType type, final LatLonPoint start, final LatLonPoint end,
							final RouteSearch.OnRouteSearchListener onRouteSearchListener) {

		// Delegates with no waypoints; null is normalized in the overload below.
		routeSearch(context, type, start, end, null, onRouteSearchListener);
	}

	@Override
	public void routeSearch(Context context, RouteSearchType type, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughs,
							final RouteSearch.OnRouteSearchListener onRouteSearchListener) {
		L.i("----------------\nstart=" + start + ",end=" + end + ",throughs=" + throughs);
		// A null waypoint list becomes empty. More than 16 waypoints are cut to the first 16, so
		// 20 points give indices 0 to 15; subList returns a view of the caller's list, not a copy.
		if (throughs == null) {
			throughs = new ArrayList<>();
		}
		if (throughs.size() > 16) {
			throughs = throughs.subList(0, 16);
		}

		RouteSearch routeSearch = new RouteSearch(context);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			// "0.0" keeps one decimal digit; for example, 12345 m divided by 1000 gives 12.345,
			// which prints as 12.3.
			DecimalFormat df = new DecimalFormat("0.0");

			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
				List<BusPath> paths = busRouteResult != null ? busRouteResult.getPaths() : new ArrayList<BusPath>();
				for (BusPath bp : paths) {
					// Distance is logged in kilometers and duration in whole minutes, so 3700 s
					// shows as 61 minutes. After logging, the raw result is passed on to the
					// caller's listener when one was supplied.
					L.i("----------------\n距离：" + df.format(bp.getDistance() / 1000f) + "公里" + "\n时间：" + bp.getDuration() / 60 + "分钟");
				}
				if (onRouteSearchListener != null) {
					onRouteSearchListener.onBusRouteSearched(busRouteResult, errorCode);
				}
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				List<DrivePath> paths = result != null ? result.getPaths() : new ArrayList<DrivePath>();
				for (DrivePath dp : paths) {
					L.i("----------------\n" + dp.getStrategy() + "\n距离：" + df.format(dp.getDistance() / 1000f) + "公里" + "\n时间：" + dp.getDuration() / 60 + "分钟"
							+ "\n收费里程：" + df.format(dp.getTollDistance() / 1000f) + "公里" + "\n收费费用：" + dp.getTolls() + "元" + "\n红绿灯：" + dp.getTotalTrafficlights() + "个");
				}
				if (onRouteSearchListener != null) {
					onRouteSearchListener.onDriveRouteSearched(result, errorCode);
				}
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
				List<WalkPath> paths = walkRouteResult != null ? walkRouteResult.getPaths() : new ArrayList<WalkPath>();
				for (WalkPath wp : paths) {
					L.i("----------------\n距离：" + df.format(wp.getDistance() / 1000f) + "公里" + "\n时间：" + wp.getDuration() / 60 + "分钟");
				}
				if (onRouteSearchListener != null) {
					onRouteSearchListener.onWalkRouteSearched(walkRouteResult, errorCode);
				}
			}

			@Override
			public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
				List<RidePath> paths = rideRouteResult != null ? rideRouteResult.getPaths() : new ArrayList<RidePath>();
				for (RidePath rp : paths) {
					L.i("----------------\n距离：" + df.format(rp.getDistance() / 1000f) + "公里" + "\n时间：" + rp.getDuration() / 60 + "分钟");
				}
				if (onRouteSearchListener != null) {
					onRouteSearchListener.onRideRouteSearched(rideRouteResult, errorCode);
				}
			}
		});

		// Only the drive query uses the waypoints. For an unlisted type no query is issued, so no
		// listener method is ever called.
		switch (type) {
			case BUS:
				final RouteSearch.BusRouteQuery busRouteQuery =
						new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(start, end), 0, "", 0);
				routeSearch.calculateBusRouteAsyn(busRouteQuery);
				break;
			case RIDE:
				final RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(new RouteSearch.FromAndTo(start, end));
				routeSearch.calculateRideRouteAsyn(rideRouteQuery);
				break;
			case WALK:
				final RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(start, end));
				routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
				break;
			case DRIVE:
				// 第三个参数为途经点，第四个参数为避让区域，第五个参数为避让道路
				final RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end),
						0, throughs, null, "");
				routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
				break;
			default:
				break;
		}


	}

	// 角度计算start和end的方向
	@Override
	public double calculateAngle(LatLng start, LatLng end) {
		// Longitude difference acts as x and latitude difference as y, giving degrees
		// counterclockwise from east in [0, 360). For example, an end point one degree south gives
		// atan2(-1, 0) = -90, which becomes 270.
		double diff_x = end.longitude - start.longitude;
		double diff_y = end.latitude - start.latitude;
		double angle = (360 * Math.atan2(diff_y, diff_x) / (2 * Math.PI));
		if (angle < 0) {
			angle = 360 + angle;
		}
		return angle;
	}
}
