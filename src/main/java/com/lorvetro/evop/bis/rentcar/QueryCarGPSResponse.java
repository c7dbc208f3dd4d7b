/*
 * Reads one car's current position and mileage from the dateValue object of a response and stores
 * them in a CarLocationInfo. The raw coordinates are converted as GPS coordinates through the map
 * manager from BisManagerHandle before they are stored. The result is exposed with the state,
 * message and system time inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.rentcar;

import com.amap.api.maps.CoordinateConverter;
import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.rentcar.CarLocationInfo;
import com.lorvetro.evop.framework.rentcar.IQueryCarGPSResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.Iterator;

import org.json.JSONObject;

public class QueryCarGPSResponse extends HttpResponse implements IQueryCarGPSResponse {

    /**
     * Looked up when the response object is constructed, not when parse runs.
     */
    IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    /**
     * Stays null when dateValue is absent or has no object-valued entry, so callers of
     * getCarLocationInfo have to handle null.
     */
    private CarLocationInfo carLocationInfo;

    @Override
    public CarLocationInfo getCarLocationInfo() {
        return carLocationInfo;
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
        if (dateValue != null) {
            Iterator<String> sIterator = dateValue.keys();
            // only the first non-null entry is used
            while (sIterator.hasNext()){
                String key = sIterator.next();
                JSONObject jo = dateValue.optJSONObject(key);
                if (jo != null){
                    double lat = Utils.replaceNaNDouble(jo.optDouble("2503"));
                    double lng = Utils.replaceNaNDouble(jo.optDouble("2502"));
                    double mile = Utils.replaceNaNDouble(jo.optDouble("2202"));
                    // The pair is passed as (lng, lat) and converted as GPS coordinates. Only the
                    // converted latitude and longitude are stored; mileage is kept exactly as
                    // read.
                    LocationInfo locationInfo = mapManager.convert(EvopApp.getInstance(),new LocationInfo(lng,lat), CoordinateConverter.CoordType.GPS);
                    carLocationInfo = new CarLocationInfo();
                    carLocationInfo.setLatitude(locationInfo.getLatitude());
                    carLocationInfo.setLongitude(locationInfo.getLongitude());
                    carLocationInfo.setMileage(mile);
                    break;
                }
            }
        }
    }
}
