/*
 * Parses the line-search reply into LineModel objects for IQueryLinesResponse. parse reads the
 * lineLists array and builds a model for each entry. It keeps a model only when the list does not
 * already contain an equal one. Getters expose that list plus the inherited state, msg and
 * systemTime.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IQueryLinesResponse;
import com.lorvetro.evop.framework.cctbus.LineModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLinesResponse extends HttpResponse implements IQueryLinesResponse {

    /**
     * Holds models in first-seen order; getLineModels returns this list itself, so callers see the
     * same instance.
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
        JSONArray jsonArray = data.optJSONArray("lineLists");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                LineModel lineModel = new LineModel();
                // The id comes from cctLineId, whereas NewQueryLinesResponse reads the key id.
                int id = json.optInt("cctLineId");
                // Only the id is set before the contains check, so the comparison runs on a model
                // whose other fields are still at their defaults. For entries that compare equal,
                // the first in array order is kept and later ones are skipped without reading
                // their fields. With equality by id and ids 5, 7, 5, two models result.
                lineModel.setId(id);
                // skip lines already added with the same id
                if (!lineModels.contains(lineModel)) {
                    String lineName = json.optString("lineName");
                    int upDown = json.optInt("upDown");
                    // optDouble gives NaN for a missing price or aspectRatio, while missing
                    // strings become empty and missing ints become 0.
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
                    // Times are stored as received, with no HH:mm formatting applied, unlike the
                    // paged parser.
                    lineModel.setFirstTime(firstTime);
                    lineModel.setLastTime(lastTime);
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
}
