/*
 * Turns the myCarModelList array of a JSON response into a list of CarInfo objects, one per object
 * element, and exposes it with the state, message and system time held in fields inherited from
 * HttpResponse. parse adds to a list that is created with the instance and never cleared, so
 * parsing the same instance twice would add every car twice.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.IMyCarListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarListResponse extends HttpResponse implements IMyCarListResponse {

    /**
     * Assigned once and never replaced, so getCarInfos never returns null; it stays empty when the
     * array is missing.
     */
    private List<CarInfo> carInfos = new ArrayList<>();

    @Override
    public List<CarInfo> getCarInfos() {
        return carInfos;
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
        JSONArray  ja= data.optJSONArray("myCarModelList");
        if (ja != null){
            int length = ja.length();
            for (int i = 0; i < length; i++){
                JSONObject jo = ja.optJSONObject(i);
                // Elements that are not JSON objects are skipped rather than added as blank cars;
                // missing string fields become empty strings and a missing electricity becomes 0,
                // through org.json's opt accessors.
                if (jo != null){
                    String carType = jo.optString("carType");
                    String carModelNo = jo.optString("carModelNo");
                    String carBrand = jo.optString("carBrand");
                    String carPlate = jo.optString("carPlate");
                    String carStatus = jo.optString("carStatus");
                    int electricity = jo.optInt("electricity");
                    CarInfo c = new CarInfo();
                    c.setCarType(carType);
                    c.setCarModelNo(carModelNo);
                    c.setCarBrand(carBrand);
                    c.setCarPlate(carPlate);
                    c.setCarStatus(carStatus);
                    c.setElectricity(electricity);
                    carInfos.add(c);
                }
            }

        }
    }
}
