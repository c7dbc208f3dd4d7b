/*
 * Collects service regions from the AreaList array of a reply into CarRentalOrderAddressInfo
 * objects, each holding an id, a name and a parent id. The list is made in the constructor, filled
 * by parse and returned as the same instance by carRentalOrderArea.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarRentalOrderAddressInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderAreaResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取租车服务地点区域
 */
public class CarRentalOrderAreaResponse extends HttpResponse implements ICarRentalOrderAreaResponse {

    private List<CarRentalOrderAddressInfo> carRentalOrderAreas;

    public CarRentalOrderAreaResponse() {
        carRentalOrderAreas = new ArrayList<>();
    }

    @Override
    public List<CarRentalOrderAddressInfo> carRentalOrderArea() {
        return carRentalOrderAreas;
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
        CarRentalOrderAddressInfo addressInfo;
        JSONArray ja = data.optJSONArray("AreaList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) {
                    int regionId = jo.optInt("regionId");
                    String region = jo.optString("region");
                    // optInt yields 0 when regionParentId is absent, so a region sent without a
                    // parent is stored with parent id 0.
                    int regionParentId = jo.optInt("regionParentId");
                    addressInfo = new CarRentalOrderAddressInfo();
                    addressInfo.setRegionId(regionId);
                    addressInfo.setRegion(region);
                    addressInfo.setRegionParentId(regionParentId);
                    carRentalOrderAreas.add(addressInfo);
                }
            }
        }
    }

}
