/*
 * Reads the dispatchOrgList array into DispatchOrgInfo objects, each built from an organisation
 * code and name.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.DispatchOrgInfo;
import com.lorvetro.evop.framework.logistics.IDispatchOrgQueryResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchOrgQueryResponse extends HttpResponse implements IDispatchOrgQueryResponse {
    /**
     * Stays empty when dispatchOrgList is absent, and is returned by reference to callers.
     */
    private List<DispatchOrgInfo> dispatchOrgInfos = new ArrayList<>();

    @Override
    public List<DispatchOrgInfo> getDispatchOrgInfos() {
        return dispatchOrgInfos;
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
        JSONArray ja = data.optJSONArray("dispatchOrgList");
        if (ja != null) {
            int l = ja.length();
            for (int i = 0; i < l; i++) {
                // Every entry must be a JSON object, because jo is used without a null check.
                JSONObject jo = ja.optJSONObject(i);
                String code = jo.optString("dispatchOrgCode");
                String name = jo.optString("dispatchOrgName");
                // The code and name are passed to the constructor in that order; absent keys
                // arrive as empty strings.
                DispatchOrgInfo doi = new DispatchOrgInfo(code, name);
                dispatchOrgInfos.add(doi);
            }
        }
    }
}
