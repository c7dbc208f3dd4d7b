/*
 * Builds a car's past track from the rows array inside a response's dateValue object. Each row's
 * raw coordinates are converted as GPS coordinates through the map manager, then stored with the
 * row's time in a CarLocationInfo. Rows without a position are dropped and repeats are filtered
 * out. The list is exposed with the inherited state, message and system time. It only grows, so
 * one instance serves one response.
 */
package com.lorvetro.evop.bis.rentcar;

import com.amap.api.maps.CoordinateConverter;
import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.rentcar.CarLocationInfo;
import com.lorvetro.evop.framework.rentcar.IQueryCarHisDataResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCarHisDataResponse extends HttpResponse implements IQueryCarHisDataResponse {

    /**
     * Never reassigned, so the getter never returns null; a missing dateValue or rows array leaves
     * it empty.
     */
    private List<CarLocationInfo> carLocationInfos = new ArrayList<>();

    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

    @Override
    public List<CarLocationInfo> getCarLocationInfos() {
        return carLocationInfos;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public long getSystemTime() {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data) {
        JSONObject dateValue = data.optJSONObject("dateValue");
        if (dateValue == null){
            return;
        }
        JSONArray ja = dateValue.optJSONArray("rows");
        if (ja != null){
            int length = ja.length();
            for (int i = 0; i < length; i++){
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null){
                    double lat = Utils.replaceNaNDouble(jo.optDouble("2503"));
                    double lng = Utils.replaceNaNDouble(jo.optDouble("2502"));
                    // A row is skipped before conversion only when both coordinates come out as
                    // exactly 0.0; a row with a single zero coordinate is still kept.
                    if ((lat == 0.0) && (lng == 0.0))
                        continue;
                    LocationInfo locationInfo = mapManager.convert(EvopApp.getInstance(),new LocationInfo(lng,lat), CoordinateConverter.CoordType.GPS);
                    // A missing time becomes an empty string rather than null before it is stored.
                    String time = Utils.replaceNullString(jo.optString("time"),"");
                    CarLocationInfo c = new CarLocationInfo();
                    c.setLatitude(locationInfo.getLatitude());
                    c.setLongitude(locationInfo.getLongitude());
                    c.setDatetime(time);
                    // Whether two fixes count as duplicates is decided by CarLocationInfo.equals.
                    // Each check scans the whole list, so n rows can cost up to n² comparisons.
                    if (!carLocationInfos.contains(c)){
                        carLocationInfos.add(c);
                    }
                }
            }
        }
    }
}
