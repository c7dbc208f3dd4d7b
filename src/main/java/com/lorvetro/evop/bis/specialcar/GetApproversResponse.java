/*
 * Builds the list of approvers from the ApproverList array, creating one Approver per non-null
 * entry with its id, name and phone stored as strings. The constructor creates the list and parse
 * fills it. getApprevers returns that same list object.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.Approver;
import com.lorvetro.evop.framework.specialcar.IGetApproversResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取审批人列表
 */
public class GetApproversResponse extends HttpResponse implements IGetApproversResponse
{
    private List<Approver> approvers;

    public GetApproversResponse()
    {
        // Allocated here so the getter returns an empty list rather than null when no ApproverList
        // is present.
        approvers = new ArrayList<Approver>();
    }

    @Override
    public List<Approver> getApprevers()
    {
        return approvers;
    }

    @Override
    public int getState()
    {
        return state;
    }

    @Override
    public String getMsg()
    {
        return msg;
    }

    @Override
    public long getSystemTime()
    {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {
        // The key is case-sensitive as written. A missing key or a non-array value leaves the list
        // empty.
        JSONArray ja = data.optJSONArray("ApproverList");
        if (ja != null)
        {
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                {
                    // An entry without these keys still yields an Approver, because optString
                    // gives empty strings for missing keys.
                    String approverId = jo.optString("approverId");
                    String approverName = jo.optString("approverName");
                    String approverPhone = jo.optString("approverPhone");

                    Approver approver = new Approver();
                    approver.setId(approverId);
                    approver.setName(approverName);
                    approver.setPhone(approverPhone);
                    approvers.add(approver);
                }
            }
        }
    }
}
