/*
 * Turns the reply to a feedback query into FeedbackInfo records. parse reads each object of
 * "feedbackList", runs the string fields through Utils.replaceNullString with an empty-string
 * default and reads type and result as integers. It appends one record per object to the list
 * getFeedbackInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.FeedbackInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryFeedbackResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryFeedbackResponse extends HttpResponse implements IQueryFeedbackResponse {

    /**
     * Starts empty and is only appended to, so callers get an empty list, not null, when the array
     * is missing.
     */
    private List<FeedbackInfo> feedbackInfos = new ArrayList<>();

    @Override
    public List<FeedbackInfo> getFeedbackInfos() {
        return feedbackInfos;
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
        JSONArray feedbackJa = data.optJSONArray("feedbackList");
        if (feedbackJa != null) {
            int length = feedbackJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = feedbackJa.optJSONObject(i);
                // Elements that are not JSON objects are dropped.
                if (jo != null) {
                    String createTime = Utils.replaceNullString(jo.optString("createTime"), "");
                    String feedbackId = Utils.replaceNullString(jo.optString("feedbackId"), "");
                    String feedbackImageurl = Utils.replaceNullString(jo.optString("feedbackImageurl"), "");
                    // The thumbnail URL comes from its own key, "feedbackTbImageurl", separate
                    // from the full image URL.
                    String thumbnailImageUrl = Utils.replaceNullString(jo.optString("feedbackTbImageurl"), "");
                    String feedbackRemark = Utils.replaceNullString(jo.optString("feedbackRemark"), "");
                    String followPerson = Utils.replaceNullString(jo.optString("followPerson"), "");
                    // Missing or non-numeric type and result read as 0.
                    int feedbackType = jo.optInt("feedbackType");
                    int result = jo.optInt("result");

                    FeedbackInfo f = new FeedbackInfo();
                    f.setId(feedbackId);
                    // The remark text becomes the record's content, and the creation time becomes
                    // its date-time.
                    f.setContent(feedbackRemark);
                    f.setDatetime(createTime);
                    f.setImageUrl(feedbackImageurl);
                    f.setThumbnailImageUrl(thumbnailImageUrl);
                    f.setFollowPerson(followPerson);
                    f.setType(feedbackType);
                    f.setResult(result);

                    feedbackInfos.add(f);
                }
            }
        }
    }
}
