/*
 * Parses one service order and its progress track from a nested JSON object in the response into a
 * ServiceOrderInfo. The result is exposed with the inherited state, message and system time. The
 * order's own fields are read first, then each element of trackInfoList becomes a TrackInfo, in
 * array order. Only after the track list is complete is a new ServiceOrderInfo assigned and filled
 * with all of these values.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IServiceOrderDetailResponse;
import com.lorvetro.evop.framework.rentcar.ServiceOrderInfo;
import com.lorvetro.evop.framework.rentcar.TrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderDetailResponse extends HttpResponse implements IServiceOrderDetailResponse {

    /**
     * Starts as an empty ServiceOrderInfo, and parse only ever replaces it with another new one,
     * so getServiceOrderDetail never returns null, even when the nested object is missing.
     */
    private ServiceOrderInfo serviceOrderInfo = new ServiceOrderInfo();

    @Override
    public ServiceOrderInfo getServiceOrderDetail() {
        return serviceOrderInfo;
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
        JSONObject jo = data.optJSONObject("");
        if (jo == null){
            return;
        }
        String serviceName = jo.optString("serviceName");
        String createTime = jo.optString("createTime");
        String tranceName = jo.optString("tranceName");
        String tranceMobile = jo.optString("tranceMobile");
        String description = jo.optString("description");
        // Absent string fields become empty strings and an absent ticketStatus becomes 0,
        // following org.json's opt accessors.
        int ticketStatus = jo.optInt("ticketStatus");

        // An order without trackInfoList still gets an empty, non-null track list.
        List<TrackInfo> trackInfos = new ArrayList<>();
        JSONArray ja = jo.optJSONArray("trackInfoList");
        if (ja != null){
            for (int i = 0; i < ja.length(); i++){
                JSONObject jsonObject = ja.optJSONObject(i);

                // Each track entry takes only a creation time, a name and a status; missing values
                // default to an empty string and 0.
                String createTime1 = jsonObject.optString("createTime");
                String tranceName1 = jsonObject.optString("tranceName");
                int ticketStatus1 = jsonObject.optInt("ticketStatus");
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setCreateTime(createTime1);
                trackInfo.setTranceName(tranceName1);
                trackInfo.setTicketStatus(ticketStatus1);
                trackInfos.add(trackInfo);
            }
        }
         serviceOrderInfo = new ServiceOrderInfo();
         serviceOrderInfo.setServiceName(serviceName);
         serviceOrderInfo.setCreateTime(createTime);
         serviceOrderInfo.setTranceName(tranceName);
         serviceOrderInfo.setTranceMobile(tranceMobile);
         serviceOrderInfo.setDescription(description);
         serviceOrderInfo.setTicketStatus(ticketStatus);
         serviceOrderInfo.setTrackInfos(trackInfos);
    }
}
