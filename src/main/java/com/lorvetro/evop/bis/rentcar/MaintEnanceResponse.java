/*
 * Builds a short list of maintenance orders from the maintenanceList array of a reply, keeping
 * only the order id, plate, requester, phone and time of each entry. The list is made in the
 * constructor, appended to by parse, and returned as the same instance by getMaintEnanceList.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceResponse;
import com.lorvetro.evop.framework.rentcar.MaintEnance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用车人订单列表
 */
public class MaintEnanceResponse extends HttpResponse implements IMaintEnanceResponse {

    private List<MaintEnance> maintEnances;

    public MaintEnanceResponse() {
        maintEnances = new ArrayList<>();
    }


    @Override
    public List<MaintEnance> getMaintEnanceList() {
        return maintEnances;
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
        MaintEnance maintEnance;

        JSONArray ja = data.optJSONArray("maintenanceList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null) {

                    int orderId = jo.optInt("orderId");
                    String carPlate = jo.optString("carPlate");
                    String repairPerson = jo.optString("repairPerson");
                    String repairPersonPhone = jo.optString("repairPersonPhone");
                    String repairTime = jo.optString("repairTime");

                    maintEnance = new MaintEnance();
                    maintEnance.setOrderId(orderId);
                    maintEnance.setCarPlate(carPlate);
                    maintEnance.setRepairPerson(repairPerson);
                    maintEnance.setRepairPersonPhone(repairPersonPhone);
                    maintEnance.setRepairTime(repairTime);

                    maintEnances.add(maintEnance);
                }
            }
        }

    }

}
