/*
 * Turns a reply carrying a car plate and a leaseInfoModel array into one CarInfo. The plate is set
 * on the CarInfo, and each JSON object in the array becomes a LeaseInfo appended to that CarInfo's
 * list, in array order. State, message and server time are fields held by HttpResponse, and the
 * getters only return them.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.ICarIllegalResponse;
import com.lorvetro.evop.framework.rentcar.LeaseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarIllegalResponse extends HttpResponse implements ICarIllegalResponse {

    /**
     * Created with the object and never replaced, so getCarInfo returns the same instance before
     * and after parse. Before parse runs it holds nothing from the reply.
     */
    private CarInfo carInfo = new CarInfo();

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
    protected void parse(JSONObject data) {
        LeaseInfo leaseInfo;
        String carPlate = data.optString("carPlate");
        carInfo.setCarPlate(carPlate);
        JSONArray ja = data.optJSONArray("leaseInfoModel");
        if (ja != null) {
            int length = ja.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = ja.optJSONObject(i);
                // Array slots that are not JSON objects, such as nulls or numbers, are skipped
                // rather than stored as blank entries. Each text field read below falls back to an
                // empty string when its key is absent.
                if (jo == null) continue;
                String time = jo.optString("time");
                String locationname = jo.optString("locationname");
                String reason = jo.optString("reason");
                String count = jo.optString("count");
                String degree = jo.optString("degree");
                String querytime = jo.optString("querytime");
                String processtime = jo.optString("processtime");
                String status = jo.optString("status");

                leaseInfo = new LeaseInfo();
                leaseInfo.setTime(time);
                leaseInfo.setLocationName(locationname);
                leaseInfo.setReason(reason);
                leaseInfo.setCount(count);
                leaseInfo.setDegree(degree);
                leaseInfo.setQuerytime(querytime);
                leaseInfo.setProcesstime(processtime);
                leaseInfo.setStatus(status);
                carInfo.getLeaseInfos().add(leaseInfo);
            }
        }
    }

}
