/*
 * Loads the list of rentable vehicle types from the carRentalList array of a reply, with one
 * CarRentalInfo per JSON object, kept in order. The constructor creates the list, parse appends to
 * it, and getCarRentalInfoList returns that same instance. State, message and server time are
 * HttpResponse fields passed through unchanged.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarRentalInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取车辆信息，加载租车列表
 */
public class CarRentalResponse extends HttpResponse implements ICarRentalResponse {

    private List<CarRentalInfo> carRentalInfos;

    public CarRentalResponse() {

        carRentalInfos = new ArrayList<>();
    }

    @Override
    public List<CarRentalInfo> getCarRentalInfoList() {
        return carRentalInfos;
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
        CarRentalInfo carRentalInfo;

        JSONArray ja = data.optJSONArray("carRentalList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) {
                    int rentalTypeId = jo.optInt("rentalTypeId");
                    // Keys are case-sensitive. The id is read from cartypeId and the image from
                    // cartypeImage, each with a lower-case t, while the name uses carTypeName.
                    int carTypeId = jo.optInt("cartypeId");
                    int modelId = jo.optInt("modelId");
                    String carTypeName = jo.optString("carTypeName");
                    String modelName = jo.optString("modelName");
                    // optDouble gives NaN, not 0, when rentalPrice is missing or not numeric, and
                    // that value is stored as it is. A price sent as the text "12.5" parses to
                    // 12.5.
                    double rentalPrice = jo.optDouble("rentalPrice");
                    String rentalUntis = jo.optString("rentalUntis");
                    String rentalRemark = jo.optString("rentalRemark");
                    // optInt returns 0 for a missing rentalNumber, so an absent count and an
                    // explicit 0 look the same.
                    int rentalNumber = jo.optInt("rentalNumber");
                    String detailsUrl = jo.optString("detailsUrl");
                    String carTypeImage = jo.optString("cartypeImage");
                    String remark = jo.optString("remark");

                    carRentalInfo = new CarRentalInfo();
                    carRentalInfo.setRentalTypeId(rentalTypeId);
                    carRentalInfo.setCarTypeId(carTypeId);
                    carRentalInfo.setModelId(modelId);
                    carRentalInfo.setCarTypeName(carTypeName);
                    carRentalInfo.setModelName(modelName);
                    carRentalInfo.setRentalPrice(rentalPrice);
                    carRentalInfo.setRentalUntis(rentalUntis);
                    carRentalInfo.setRentalRemark(rentalRemark);
                    carRentalInfo.setRentalNumber(rentalNumber);
                    carRentalInfo.setDetailsUrl(detailsUrl);
                    carRentalInfo.setCarTypeImage(carTypeImage);
                    carRentalInfo.setRentalRemark(rentalRemark);
                    carRentalInfo.setRemark(remark);
                    carRentalInfos.add(carRentalInfo);
                }
            }
        }
    }

}
