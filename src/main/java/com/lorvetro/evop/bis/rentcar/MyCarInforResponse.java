/*
 * Reads a car's status from the carInfor object of a reply into one CarInfo created in the
 * constructor. Text fields pass through Utils.replaceNullString with an empty default, and numeric
 * fields use optInt's fallback of 0. The three mileage fields are stored as "0" when empty. State,
 * message and server time are HttpResponse fields returned unchanged.
 */
package com.lorvetro.evop.bis.rentcar;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.IMyCarInforResponse;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONObject;

public class MyCarInforResponse extends HttpResponse implements IMyCarInforResponse {

    private CarInfo carInfo;

    public MyCarInforResponse() {
        carInfo = new CarInfo();
    }

    @Override
    public CarInfo getCarInfo() {
        return carInfo;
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
    protected void parse(JSONObject json) {
        JSONObject data = json.optJSONObject("carInfor");
        if (data != null) {
            // optString already gives an empty string for a missing key. The result is still
            // passed through Utils.replaceNullString with an empty fallback before use.
            String carPlate = Utils.replaceNullString(data.optString("carPlate"), "");
            String carType = Utils.replaceNullString(data.optString("carType"), "");
            String carStatus = Utils.replaceNullString(data.optString("carStatus"), "");
            int electricity = data.optInt("electricity");
            String travelMileage = Utils.replaceNullString(data.optString("travelMileage"), "");
            String recentMaintMileage = Utils.replaceNullString(data.optString("recentMaintMileage"), "");
            String maintMileage = Utils.replaceNullString(data.optString("maintMileage"), "");
            String rentStart = Utils.replaceNullString(data.optString("rentStart"), "");
            String rentEnd = Utils.replaceNullString(data.optString("rentEnd"), "");
            String insLimit = Utils.replaceNullString(data.optString("insLimit"), "");
            // nextInsDate and nextAuditYearDate are read as integers, so a missing or non-numeric
            // value is stored as 0. insLimit and auditYear, by contrast, are kept as text.
            int nextInsDate = data.optInt("nextInsDate");
            String auditYear = Utils.replaceNullString(data.optString("auditYear"), "");
            int nextAuditYearDate = data.optInt("nextAuditYearDate");
            int violationCount = data.optInt("violationCount");
            carInfo.setCarPlate(carPlate);
            carInfo.setCarType(carType);
            carInfo.setCarStatus(carStatus);
            carInfo.setElectricity(electricity);
            // Mileages stay as text, but an empty value becomes "0". A reply without travelMileage
            // gives "" from optString, TextUtils.isEmpty is true, and "0" is stored. rentStart,
            // rentEnd and the other text fields keep an empty string instead.
            carInfo.setTravelMileage(TextUtils.isEmpty(travelMileage) ? "0" : travelMileage);
            carInfo.setRecentMaintMileage(TextUtils.isEmpty(recentMaintMileage) ? "0" : recentMaintMileage);
            carInfo.setMaintMileage(TextUtils.isEmpty(maintMileage) ? "0" : maintMileage);
            carInfo.setRentStart(rentStart);
            carInfo.setRentEnd(rentEnd);
            carInfo.setInsLimit(insLimit);
            carInfo.setNextInsDate(nextInsDate);
            carInfo.setAuditYear(auditYear);
            carInfo.setNextAuditYearDate(nextAuditYearDate);
            carInfo.setViolationCount(violationCount);
        }

    }
}
