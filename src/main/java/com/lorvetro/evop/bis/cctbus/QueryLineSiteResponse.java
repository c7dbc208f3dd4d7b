/*
 * Parses the reply for one line direction into its timetable strings and its site list for
 * IQueryLineSiteResponse. parse first reads six top-level strings, then turns each entry of the
 * siteModel array into a SiteModel appended to siteModels. The getters return whatever parse
 * stored, alongside the inherited state, msg and systemTime.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IQueryLineSiteResponse;
import com.lorvetro.evop.framework.cctbus.SiteModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLineSiteResponse extends HttpResponse implements IQueryLineSiteResponse {

    /**
     * These strings stay null until parse runs; after parsing, a missing key yields an empty
     * string through optString rather than null.
     */
    private String firstTime;
    private String lastTime;
    private String interval;
    private String startSite;
    private String endSite;
    private String lineName;
    /**
     * Filled in array order; the serial value is copied from each entry but is never used to sort
     * the list.
     */
    private List<SiteModel> siteModels = new ArrayList<>();

    @Override
    public String getLineName() {
        return lineName;
    }

    @Override
    public String getFirstTime() {
        return firstTime;
    }

    @Override
    public String getLastTime() {
        return lastTime;
    }

    @Override
    public String getInterval() {
        return interval;
    }

    @Override
    public String getStartSite() {
        return startSite;
    }

    @Override
    public String getEndSite() {
        return endSite;
    }

    @Override
    public List<SiteModel> getSiteModels() {
        return siteModels;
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
        firstTime = data.optString("firstTime");
        lastTime = data.optString("lastTime");
        interval = data.optString("interval");
        startSite = data.optString("startSite");
        endSite = data.optString("endSite");
        lineName = data.optString("lineName");


        // The array key is the singular siteModel; a missing or non-array value leaves the site
        // list empty.
        JSONArray json = data.optJSONArray("siteModel");
        if (null != json) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.optJSONObject(i);

                // optInt gives 0 for a missing serial, so several sites could end up sharing
                // serial 0.
                int serial = jsonObject.optInt("serial");
                String siteName = jsonObject.optString("siteName");
                String location = jsonObject.optString("location");
                String remark = jsonObject.optString("remark");

                SiteModel siteModel = new SiteModel();

                siteModel.setSerial(serial);
                siteModel.setSiteName(siteName);
                siteModel.setLocation(location);
                siteModel.setRemark(remark);

                siteModels.add(siteModel);
            }
        }

    }
}
