/*
 * Reads the carTypeList array into CarTypeInfo objects holding a code, a name, an image URL and
 * three numeric capacities. Each numeric value goes through Utils.replaceNaNDouble before it is
 * stored.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.IGetCarTypeListResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarTypeListResponse extends HttpResponse implements IGetCarTypeListResponse {
    /**
     * Returned by reference, so callers share the same list.
     */
    private List<CarTypeInfo> carTypeInfos = new ArrayList<>();

    @Override
    public List<CarTypeInfo> getCarTypeList() {
        return carTypeInfos;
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
        // The reply must contain carTypeList, because the array is used without a null check; when
        // it is absent, the length call throws.
        JSONArray ja = data.optJSONArray("carTypeList");
        int l = ja.length();
        for (int i = 0; i < l; i++) {
            // Every entry must be a JSON object, because jo is dereferenced directly.
            JSONObject jo = ja.optJSONObject(i);
            CarTypeInfo carTypeInfo = new CarTypeInfo();
            carTypeInfo.setCarTypeCode(jo.optString("carTypeCode"));
            carTypeInfo.setName(jo.optString("carTypeName"));
            carTypeInfo.setIcon(jo.optString("carTypeImageUrl"));
            // optDouble yields NaN for absent or non-numeric values, and that result is passed
            // through Utils.replaceNaNDouble before it is stored.
            carTypeInfo.setLoadWeight(Utils.replaceNaNDouble(jo.optDouble("loadWeight")));
            carTypeInfo.setLoadCubage(Utils.replaceNaNDouble(jo.optDouble("loadCubage")));
            carTypeInfo.setMileage(Utils.replaceNaNDouble(jo.optDouble("mileage")));
            carTypeInfos.add(carTypeInfo);
        }
    }
}
