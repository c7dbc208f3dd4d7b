/*
 * Parses the ticket-list reply into TicketModel objects for IQueryTicketsResponse. parse reads the
 * ticketList array and copies each entry's fields into a new model appended to ticketModels,
 * keeping array order. Getters return that list and the inherited state, msg and systemTime.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IQueryTicketsResponse;
import com.lorvetro.evop.framework.cctbus.TicketModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryTicketsResponse extends HttpResponse implements IQueryTicketsResponse {

    /**
     * Empty until parse adds entries; getTicketModels returns this list directly rather than a
     * copy.
     */
    private List<TicketModel> ticketModels = new ArrayList<>();

    @Override
    public List<TicketModel> getTicketModels() {
        return ticketModels;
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
        // A missing or non-array ticketList leaves the list empty instead of raising an error.
        JSONArray jsonArray = data.optJSONArray("ticketList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                TicketModel ticketModel = new TicketModel();
                int id = json.optInt("id");
                String lineName = json.optString("lineName");
                // upDown is read as a string here, while both line parsers read their direction
                // field as an int.
                String upDown = json.optString("upDown");
                double price = json.optDouble("price");
                String ticketType = json.optString("ticketType");
                String buyTime = json.optString("buyTime");
                String useTime = json.optString("useTime");
                // ticketStatus and lineId default to 0 and price to NaN when absent; buyTime and
                // useTime are kept as raw strings without any time formatting.
                int ticketStatus = json.optInt("ticketStatus");
                String qrCode = json.optString("qrCode");
                String endSite = json.optString("endSite");
                String startSite = json.optString("startSite");
                int lineId = json.optInt("lineId");
                ticketModel.setLineId(lineId);
                ticketModel.setId(id);
                ticketModel.setStartSite(startSite);
                ticketModel.setEndSite(endSite);
                ticketModel.setLineName(lineName);
                ticketModel.setUpDown(upDown);
                ticketModel.setPrice(price);
                ticketModel.setTicketType(ticketType);
                ticketModel.setBuyTime(buyTime);
                ticketModel.setUseTime(useTime);
                ticketModel.setTicketStatus(ticketStatus);
                ticketModel.setQrCode(qrCode);
                ticketModels.add(ticketModel);
            }
        }
    }
}
