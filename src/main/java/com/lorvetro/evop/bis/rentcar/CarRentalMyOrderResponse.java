/*
 * Builds the list of rental orders from the carRentalEntityList array of a reply, with one
 * CarRentalSubmitInfo per JSON object, kept in array order. The constructor creates the list and
 * parse appends to it. getOrderList hands back that same list, so callers should read it after
 * parse has run. State, message and server time are fields of HttpResponse that the getters only
 * return.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarRentalSubmitInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalMyOrderResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的租车订单列表
 */
public class CarRentalMyOrderResponse extends HttpResponse implements ICarRentalMyOrderResponse {

    /**
     * Never null: it is set in the constructor and only added to afterwards.
     */
    private List<CarRentalSubmitInfo> carRentalList;

    public CarRentalMyOrderResponse() {
        carRentalList = new ArrayList<>();
    }

    @Override
    public List<CarRentalSubmitInfo> getOrderList() {
        return carRentalList;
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
        CarRentalSubmitInfo carRentalorder;

        JSONArray ja = data.optJSONArray("carRentalEntityList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                // Skips slots that are not objects. Keys read with optInt become 0 when absent or
                // not numeric, and text keys become an empty string. For example, an entry holding
                // only orderId 12 is stored with orderNum 0 and blank start and end times.
                if (jo != null) {
                    int orderId = jo.optInt("orderId");
                    int rentType = jo.optInt("rentType");
                    int orderNum = jo.optInt("orderNum");
                    int orderStatus = jo.optInt("orderStatus");
                    String pickupName = jo.optString("pickupName");
                    String startTime = jo.optString("startTime");
                    String endTime = jo.optString("endTime");
                    String customPhone = jo.optString("customPhone");
                    String carTypeImg = jo.optString("carTypeImg");
                    String carTypeName = jo.optString("carTypeName");
                    String modelName = jo.optString("modelName");
                    String rentalRemark = jo.optString("rentalRemark");
                    carRentalorder = new CarRentalSubmitInfo();
                    carRentalorder.setOrderId(orderId);
                    // The reply's rentType key is stored as the rent type id.
                    carRentalorder.setRentTypeId(rentType);
                    carRentalorder.setOrderNum(orderNum);
                    carRentalorder.setOrderStatus(orderStatus);
                    carRentalorder.setStartTime(startTime);
                    carRentalorder.setEndTime(endTime);
                    carRentalorder.setCustomPhone(customPhone);
                    carRentalorder.setCarTypeImage(carTypeImg);
                    carRentalorder.setCarTypeName(carTypeName);
                    carRentalorder.setModelName(modelName);
                    carRentalorder.setPickupName(pickupName);
                    carRentalorder.setRentalRemark(rentalRemark);

                    carRentalList.add(carRentalorder);
                }
            }
        }
    }

}
