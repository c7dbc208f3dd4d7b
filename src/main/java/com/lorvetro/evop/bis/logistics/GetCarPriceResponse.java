/*
 * Reads the carFeeList array into CarPriceInfo objects. Each one holds a car type code, a starting
 * price, the distance that price covers, a per-distance fee, and effective and expiry dates.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.CarPriceInfo;
import com.lorvetro.evop.framework.logistics.IGetCarPriceResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarPriceResponse extends HttpResponse implements IGetCarPriceResponse {
    /**
     * Stays empty when carFeeList is absent, and is returned by reference to callers.
     */
    private List<CarPriceInfo> carPriceInfos = new ArrayList<>();

    @Override
    public List<CarPriceInfo> getCarPriceInfos() {
        return carPriceInfos;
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
        JSONArray jsonArray = data.optJSONArray("carFeeList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every entry must be a JSON object, because it is dereferenced without a null
                // check.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String carTypeCode = jsonObject.optString("carTypeCode");
                // Absent or non-numeric prices come back from optDouble as NaN, and that NaN is
                // stored unchanged. GetCarTypeListResponse is different, because it passes its
                // values through Utils.replaceNaNDouble.
                double initiatePrice = jsonObject.optDouble("initiatePrice");
                double initiatePriceKm = jsonObject.optDouble("initiatePriceKm");
                double feeKm = jsonObject.optDouble("feeKm");
                // Both dates are kept as the raw strings from the reply and are not parsed into
                // date values.
                String effectiveDate = jsonObject.optString("effectiveDate");
                String expireDate = jsonObject.optString("expireDate");
                CarPriceInfo carPriceInfo = new CarPriceInfo();
                carPriceInfo.setCarTypeCode(carTypeCode);
                carPriceInfo.setInitiatePrice(initiatePrice);
                carPriceInfo.setInitiatePriceKm(initiatePriceKm);
                carPriceInfo.setExpireDate(expireDate);
                carPriceInfo.setFeeKm(feeKm);
                carPriceInfo.setEffectiveDate(effectiveDate);
                carPriceInfos.add(carPriceInfo);
            }
        }
    }
}
