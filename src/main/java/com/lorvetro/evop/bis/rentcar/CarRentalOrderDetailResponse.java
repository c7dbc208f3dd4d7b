/*
 * Reads one rental order's details into a single CarRentalSubmitInfo made in the constructor. Most
 * fields come from the nested carRentalEntity object, while userRange is taken from the top level
 * of the reply. State, message and server time come from HttpResponse fields.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarRentalSubmitInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderDetailResponse;

import org.json.JSONObject;

/**
 * 获取租车订单详细信息
 */
public class CarRentalOrderDetailResponse extends HttpResponse implements ICarRentalOrderDetailResponse {

    private CarRentalSubmitInfo carRentalSubmitInfo;

    public CarRentalOrderDetailResponse() {
        carRentalSubmitInfo = new CarRentalSubmitInfo();
    }

    @Override
    public CarRentalSubmitInfo getOrderDetail() {
        return carRentalSubmitInfo;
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
        // A null reply leaves the info object untouched, with whatever defaults
        // CarRentalSubmitInfo starts with.
        if (data == null) return;
        String userRange = data.optString("userRange");
        JSONObject jo = data.optJSONObject("carRentalEntity");
        // When there is no carRentalEntity object, an empty one is used, so every setter below
        // still runs and stores empty strings and zeros. For example, orderNum becomes 0 and
        // startTime becomes empty.
        if (jo == null) jo = new JSONObject();
        String rentalRemark = jo.optString("rentalRemark");
        int rentalPrice = jo.optInt("rentalPrice");
        String rentalUntis = jo.optString("rentalUntis");
        String partAddress = jo.optString("partAddress");
        String customPhone = jo.optString("customPhone");
        int orderNum = jo.optInt("orderNum");
        int userType = jo.optInt("userType");
        String startTime = jo.optString("startTime");
        String endTime = jo.optString("endTime");
        // The rentalLength value is stored through setRentYear, and rentalUntis is read under that
        // exact key spelling.
        int rentYear = jo.optInt("rentalLength");
        String stateRemark = jo.optString("stateRemark");

        carRentalSubmitInfo.setRentalRemark(rentalRemark);
        carRentalSubmitInfo.setRentalPrice(rentalPrice);
        carRentalSubmitInfo.setRentalUntis(rentalUntis);
        carRentalSubmitInfo.setPartAddress(partAddress);
        carRentalSubmitInfo.setCustomPhone(customPhone);
        carRentalSubmitInfo.setOrderNum(orderNum);
        carRentalSubmitInfo.setUserType(userType);
        carRentalSubmitInfo.setUserRange(userRange);
        carRentalSubmitInfo.setStartTime(startTime);
        carRentalSubmitInfo.setEndTime(endTime);
        carRentalSubmitInfo.setRentYear(rentYear);
        carRentalSubmitInfo.setStateRemark(stateRemark);

    }

}
