/*
 * Turns the reply to an advert query into a list of advert URL strings: parse walks the
 * "advertModel" array and keeps each entry's URL, and getAdvertUrls hands out that same list.
 */
package com.lorvetro.evop.bis.shuttlebus;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAdvertUrlsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAdvertUrlsResponse extends HttpResponse implements IQueryAdvertUrlsResponse {

    /**
     * Created with the object, so the getter never returns null; parse only appends to it.
     */
    private List<String> advertUrls = new ArrayList<>();

    @Override
    public List<String> getAdvertUrls() {
        return advertUrls;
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
        JSONArray advertModel = data.optJSONArray("advertModel");
        // A missing or non-array "advertModel" leaves the list empty.
        if (advertModel != null) {
            int length = advertModel.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = advertModel.optJSONObject(i);
                String advertId = jo.optString("id");
                String advertUrl = jo.optString("advertUrl");
                // Entries whose "advertUrl" is absent or empty are skipped, so three entries with
                // one blank URL give a list of two.
                if (!TextUtils.isEmpty(advertUrl)) {
                    advertUrls.add(advertUrl);
                }
            }
        }
    }
}
