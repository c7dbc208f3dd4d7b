/*
 * Parses the summary list of transfer plans. Each entry of transferLine becomes a TransferInfo
 * holding mileage, listId, total site count and time, plus one TransferRouteInfo per segment in
 * its lineList. Unlike the detail response, no stations or coordinates are built here. The plans
 * are collected in order into transferInfos, which the getter returns directly.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineResponse;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 换乘线路概况接口
 */
public class SearchTransLineResponse extends HttpResponse implements ISearchTransLineResponse
{
    /**
     * Declared as a list of Serializable rather than TransferInfo, so callers must cast the
     * elements. parse adds only TransferInfo objects.
     */
    private List<Serializable> transferInfos;

    public SearchTransLineResponse()
    {
        // Created up front so the getter returns an empty list, not null, when parse finds no
        // transferLine.
        transferInfos = new ArrayList<Serializable>();
    }

    @Override
    public List<Serializable> getTransferInfos()
    {
        return transferInfos;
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
        JSONArray transferLine = data.optJSONArray("transferLine");
        if (transferLine != null)
        {
            int length = transferLine.length();
            // Null entries in transferLine are skipped, so the result can be shorter than the
            // array.
            for (int i = 0; i < length; i++)
            {
                JSONObject lineJo = transferLine.optJSONObject(i);
                if (lineJo != null)
                {
                    // optDouble returns NaN when mileage is missing, hence the replaceNaNDouble
                    // call. totalSite and useTime fall back to 0 through optInt.
                    double mileage = Utils.replaceNaNDouble(lineJo.optDouble("mileage"));
                    String listId = Utils.replaceNullString(lineJo.optString("listId"), "");
                    int totalSite = lineJo.optInt("totalSite");
                    int useTime = lineJo.optInt("useTime");

                    TransferInfo transferInfo = new TransferInfo();
                    transferInfo.setMileage(mileage);
                    transferInfo.setListId(listId);
                    transferInfo.setTotalSite(totalSite);
                    transferInfo.setUseTime(useTime);

                    JSONArray lineList = lineJo.optJSONArray("lineList");
                    if (lineList != null)
                    {
                        int len = lineList.length();
                        for (int j = 0; j < len; j++)
                        {
                            JSONObject jo = lineList.optJSONObject(j);
                            if (jo != null)
                            {
                                int endSerial = jo.optInt("endSerial");
                                int dir = jo.optInt("dir");
                                jo.optInt("siteCount");
                                int startSerial = jo.optInt("startSerial");
                                String endSiteId = jo.optString("endSiteId");
                                String startSiteId = jo.optString("startSiteId");
                                String lineId = jo.optString("lineId");
                                String lineName = jo.optString("lineName");

                                TransferRouteInfo r = new TransferRouteInfo();
                                r.setDirection(dir);
                                r.setRouteId(lineId);
                                r.setRouteName(lineName);
                                r.setEndSerial(endSerial);
                                r.setStartSerial(startSerial);
                                r.setEndSiteId(endSiteId);
                                r.setStartSiteId(startSiteId);
                                // Segments keep lineList order. Each holds only identifiers,
                                // serials, name and direction, with no stations.
                                transferInfo.getRouteInfos().add(r);
                            }
                        }
                    }

                    // A plan is added even when its lineList is missing, which gives a
                    // TransferInfo with no routes.
                    transferInfos.add(transferInfo);
                }
            }
        }
    }
}
