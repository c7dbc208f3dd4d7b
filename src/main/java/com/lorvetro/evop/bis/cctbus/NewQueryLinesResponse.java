/*
 * Parses the paged line-list reply into LineModel objects for IQueryLinesResponse. parse walks the
 * lineLists array, copies each entry's fields into a new model and appends it to lineModels. The
 * getters then expose that list and the state, msg and systemTime fields inherited from
 * HttpResponse.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IQueryLinesResponse;
import com.lorvetro.evop.framework.cctbus.LineModel;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewQueryLinesResponse extends HttpResponse implements IQueryLinesResponse {
    /**
     * Starts empty and is only appended to, so it holds one model per array element in array
     * order; getLineModels returns this same list, not a copy.
     */
    private List<LineModel> lineModels = new ArrayList<>();

    @Override
    public List<LineModel> getLineModels() {
        return lineModels;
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
        // A missing or non-array lineLists value leaves the list empty rather than raising an
        // error.
        JSONArray jsonArray = data.optJSONArray("lineLists");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                LineModel lineModel = new LineModel();
                // Unlike QueryLinesResponse, the id comes from id and the direction from dir, and
                // no duplicate check is made, so repeated ids each produce their own model.
                int id = json.optInt("id");
                lineModel.setId(id);
                String lineName = json.optString("lineName");
                int upDown = json.optInt("dir");
                // optDouble yields NaN for a missing price or aspectRatio, optInt yields 0 and
                // optString yields an empty string, so absent keys never stop parsing.
                double price = json.optDouble("price");
                String ticketType = json.optString("ticketType");
                String firstTime = json.optString("firstTime");
                String lastTime = json.optString("lastTime");
                String interval = json.optString("interval");
                String remark = json.optString("remark");
                String startSite = json.optString("startSite");
                String endSite = json.optString("endSite");
                String linePhoto = json.optString("linePhoto");
                double aspectRatio = json.optDouble("aspectRatio");
                lineModel.setLineName(lineName);
                lineModel.setUpDown(upDown);
                lineModel.setPrice(price);
                lineModel.setTicketType(ticketType);
                // Only the two times go through TimeUtils.format with the HH:mm pattern; interval
                // and every other string is stored exactly as received.
                lineModel.setFirstTime(TimeUtils.format(firstTime, "HH:mm"));
                lineModel.setLastTime(TimeUtils.format(lastTime, "HH:mm"));
                lineModel.setInterval(interval);
                lineModel.setRemark(remark);
                lineModel.setStartSite(startSite);
                lineModel.setEndSite(endSite);
                lineModel.setLinePhoto(linePhoto);
                lineModel.setAspectRatio(aspectRatio);
                lineModels.add(lineModel);
            }
        }
    }
}
