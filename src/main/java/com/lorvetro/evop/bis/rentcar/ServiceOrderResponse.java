/*
 * Turns a JSON array of service tickets into a list of ServiceOrderInfo objects, one per element
 * in array order. Each entry carries the ticket id, service name, creation time, name and mobile
 * fields and the ticket status. The list is exposed with the state, message and system time
 * inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IServiceOrderResponse;
import com.lorvetro.evop.framework.rentcar.ServiceOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderResponse extends HttpResponse implements IServiceOrderResponse {

    /**
     * Created with the instance and only appended to, so the getter never returns null, and a
     * second parse on the same instance would add every ticket again.
     */
    private List<ServiceOrderInfo> serviceOrderInfos  = new ArrayList<>();

    @Override
    public List<ServiceOrderInfo> getServiceOrderList() {
        return serviceOrderInfos;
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
        JSONArray ja = data.optJSONArray("");
        if (ja != null){
            for (int i = 0; i < ja.length(); i++){
                JSONObject jo = ja.optJSONObject(i);
                 // Missing numbers come out as 0 and missing strings as empty strings, through
                 // org.json's opt accessors, so a ticket without ticketId is still added with id
                 // 0.
                 int ticketId = jo.optInt("ticketId");
                 String serviceName = jo.optString("serviceName");
                 String createTime = jo.optString("CreateTime");
                 String tranceName = jo.optString("tranceName");
                 String tranceMobile = jo.optString("tranceMobile");
                 int ticketStatus = jo.optInt("ticketStatus");
                ServiceOrderInfo serviceOrderInfo = new ServiceOrderInfo();
                serviceOrderInfo.setTicketId(ticketId);
                serviceOrderInfo.setServiceName(serviceName);
                serviceOrderInfo.setCreateTime(createTime);
                serviceOrderInfo.setTranceName(tranceName);
                serviceOrderInfo.setTranceMobile(tranceMobile);
                serviceOrderInfo.setTicketStatus(ticketStatus);
                serviceOrderInfos.add(serviceOrderInfo);
            }
        }
    }
}
