/*
 * Reads car-rental statistics from a reply's data object into one CarStatInfo, which
 * getCarStatInfo hands out alongside the inherited state, message and server time.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarStatInfo;
import com.lorvetro.evop.framework.rentcar.IStatisticalMyCarResponse;

import org.json.JSONObject;

public class StatisticalMyCarResponse extends HttpResponse implements IStatisticalMyCarResponse {

    /**
     * Created with the instance and never replaced, so getCarStatInfo never returns null; it keeps
     * whatever a new CarStatInfo holds when parse gets null data or has not run.
     */
    private CarStatInfo carStatInfo = new CarStatInfo();

    @Override
    public CarStatInfo getCarStatInfo() {
        return carStatInfo;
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
        if (data != null) {
            // optInt gives 0 for a missing or non-numeric key, so an absent total reads as zero.
            int sumCar = data.optInt("sumCar");
            int sumAndorsed = data.optInt("sumAndorsed");
            int sumMileage = data.optInt("sumMileage");

            carStatInfo.setSumCar(sumCar);
            carStatInfo.setSumAndorsed(sumAndorsed);
            carStatInfo.setSumMileage(sumMileage);
        }
    }
}
