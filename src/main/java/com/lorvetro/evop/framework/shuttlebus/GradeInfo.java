/*
 * Holds a ticket rating as an id, a remark and a list of per-aspect GradeLevelInfo entries, and
 * serialises the list to JSON for sending with getGradeLevelJSONArrayString. The list is never
 * null: it starts empty and setGradeLevelInfos replaces null with an empty list, so the
 * serialiser's loop needs no null check.
 */
package com.lorvetro.evop.framework.shuttlebus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rating of a used ticket: one level per aspect plus a free remark.
 */
public class GradeInfo implements Serializable {

    private String id; // 评价ID
    private String remark; // 更多意见
    private List<GradeLevelInfo> gradeLevelInfos = new ArrayList<>();

    public GradeInfo(String id, String remark) {
        this.id = id;
        this.remark = remark;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    /**
     * Never null; EvaluationDatailResponse appends to it.
     */
    public List<GradeLevelInfo> getGradeLevelInfos() {
        return gradeLevelInfos;
    }

    /**
     * The list is stored as passed; null is stored as an empty list.
     */
    public void setGradeLevelInfos(List<GradeLevelInfo> gradeLevelInfos) {
        this.gradeLevelInfos = gradeLevelInfos == null ? new ArrayList<GradeLevelInfo>() : gradeLevelInfos;
    }

    /**
     * The levels as a JSON array string for the level parameter of evaluation, with the keys
     * evaluationDatail returns, e.g. [{"evaluateType":"1","evaluateLevel":5}].
     */
    public String getGradeLevelJSONArrayString() {
        // An empty list gives "[]". Each object carries the id as a string and the level as a
        // number, in list order.
        JSONArray array = new JSONArray();
        for (GradeLevelInfo info : gradeLevelInfos) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("evaluateType", info.getId());
                jo.put("evaluateLevel", info.getLevel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jo);
        }
        return array.toString();
    }
}
