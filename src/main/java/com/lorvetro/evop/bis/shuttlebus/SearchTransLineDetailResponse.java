/*
 * Turns the detail payload of one transfer plan into a TransferInfo. parse reads the listDitail
 * object and creates one TransferRouteInfo for each entry of lineList and one TransferStationInfo
 * for each entry of that segment's siteList. Each station goes into its segment's station list.
 * Only the segment boundaries also go into the plan-wide station list, tagged START, TRANSFER or
 * END: the first station of the first segment, the first station of each later segment, and the
 * last station of the last segment. Coordinates are read in the AMap frame, and each station also
 * gets a converted WGS84 copy.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.amap.api.services.core.LatLonPoint;
import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.amap.Converter;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.TransferInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferRouteInfo;
import com.lorvetro.evop.framework.shuttlebus.TransferStationInfo;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取换乘详情信息
 */
public class SearchTransLineDetailResponse extends HttpResponse implements ISearchTransLineDetailResponse
{

    /**
     * Stays null until parse finds a listDitail object, so callers must handle a null result when
     * the payload lacks it.
     */
    private TransferInfo transferInfo;

    @Override
    public TransferInfo getTransferInfo()
    {
        return transferInfo;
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
        // The lookup uses the key listDitail exactly as written. When that object is absent,
        // nothing is parsed and transferInfo stays null.
        JSONObject listDetail = data.optJSONObject("listDitail");
        if (listDetail != null)
        {
            String listId = listDetail.optString("listId");
            transferInfo = new TransferInfo();
            transferInfo.setListId(listId);

            JSONArray lineList = listDetail.optJSONArray("lineList");
            if (lineList != null)
            {
                // The segment index i decides each segment's role: i == 0 is the first leg and i
                // == length - 1 is the last. With a single segment, both are true at once.
                int length = lineList.length();
                for (int i = 0; i < length; i++)
                {
                    JSONObject jo = lineList.optJSONObject(i);
                    // optInt turns missing numeric keys into 0 and optString turns missing strings
                    // into empty strings, so a sparse segment still produces a route.
                    int endSerial = jo.optInt("endSerial");
                    int lineDir = jo.optInt("dir");
                    int siteCount = jo.optInt("siteCount");
                    int aPartSiteTime = jo.optInt("aPartSiteTime");
                    int aPartSiteNum = jo.optInt("aPartSiteNum");
                    int startSerial = jo.optInt("startSerial");
                    String endSiteId = jo.optString("endSiteId");
                    String startSiteId = jo.optString("startSiteId");
                    String lineName = jo.optString("lineName");
                    String lineId = jo.optString("lineId");
                    String lastSiteName = jo.optString("lastSiteName");

                    TransferRouteInfo tri = new TransferRouteInfo();
                    tri.setEndSiteId(endSiteId);
                    tri.setEndSerial(endSerial);
                    tri.setDirection(lineDir);
                    tri.setSiteCount(siteCount);
                    tri.setStartSiteId(startSiteId);
                    tri.setStartSerial(startSerial);
                    tri.setRouteName(lineName);
                    tri.setRouteId(lineId);

                    // A segment without a siteList still adds an empty route at the end of the
                    // loop.
                    JSONArray siteList = jo.optJSONArray("siteList");
                    if (siteList != null)
                    {
                        int len = siteList.length();
                        for (int j = 0; j < len; j++)
                        {
                            JSONObject siteJo = siteList.optJSONObject(j);
                            if (siteJo != null)
                            {
                                siteJo.optString("id");
                                String siteId = siteJo.optString("siteId");
                                String siteName = siteJo.optString("siteName");
                                int dir = siteJo.optInt("dir");
                                int srial = siteJo.optInt("srial");
                                // optDouble yields NaN for a missing or non-numeric coordinate,
                                // which is why both values pass through replaceNaNDouble before
                                // they are stored or converted.
                                double gdLat = Utils.replaceNaNDouble(siteJo.optDouble("gdLat"));
                                double gdLng = Utils.replaceNaNDouble(siteJo.optDouble("gdLng"));

                                // Each station copies per-segment data (line name, last site name,
                                // site count, line id), so it can be shown without looking up its
                                // route.
                                TransferStationInfo si = new TransferStationInfo();
                                si.setId(siteId);
                                si.setStationName(siteName);
                                si.setDir(dir);
                                si.setSerial(srial);
                                si.setRouteName(lineName);
                                si.setEndStationName(lastSiteName);
                                si.setStationCount(siteCount);
                                si.setLatitude(gdLat);
                                si.setLongitude(gdLng);
                                si.setStationLineId(lineId);

                                /*
                                将高德经纬度转换成WGS84经纬度
                                */
                                LatLonPoint latLonPoint = Converter
                                        .toWGS84Point(gdLat, gdLng);
                                si.setGpsLatitude(latLonPoint.getLatitude());
                                si.setGpsLongitude(latLonPoint.getLongitude());

                                // 每段路线的首站：起始站或换乘站
                                if (j == 0)
                                {
                                    // Only the first station of each segment carries aPartSiteTime
                                    // and aPartSiteNum. Every other station keeps whatever
                                    // TransferStationInfo holds by default.
                                    si.setaPartSiteTime(aPartSiteTime);
                                    si.setaPartSiteNum(aPartSiteNum);
                                    // Example: two segments with 4 and 5 sites produce START from
                                    // segment 0 site 0, TRANSFER from segment 1 site 0, and END
                                    // from segment 1 site 4. Segment 0's last site goes only into
                                    // its own route list.
                                    if (i == 0)
                                    // 起始站
                                    {
                                        si.setStationPosition(
                                                TransferStationInfo.StationPosition.START);
                                        // The contains check relies on TransferStationInfo's
                                        // equals, so whether a repeated station is skipped depends
                                        // on how that class compares stations.
                                        if (!transferInfo.getStationInfos().contains(si))
                                        {
                                            transferInfo.getStationInfos().add(si);
                                        }
                                    }
                                    else
                                    // 换乘站
                                    {
                                        si.setStationPosition(
                                                TransferStationInfo.StationPosition.TRANSFER);
                                        if (!transferInfo.getStationInfos().contains(si))
                                        {
                                            transferInfo.getStationInfos().add(si);
                                        }
                                    }
                                }
                                else if (j == len - 1)
                                {
                                    // 获取到换乘路线中的最后一站，并且是最后一段路线
                                    if (i == length - 1)
                                    {
                                        // 目的地
                                        si.setStationPosition(
                                                TransferStationInfo.StationPosition.END);
                                        // A one-site last segment never reaches this branch,
                                        // because j == 0 matches first. Its single station is
                                        // therefore tagged START or TRANSFER instead of END.
                                        if (!transferInfo.getStationInfos().contains(si))
                                        {
                                            transferInfo.getStationInfos().add(si);
                                        }
                                    }
                                }
                                // Every station, tagged or not, also goes into its own segment's
                                // list, unless an equal one is already there.
                                if (!tri.getStationInfos().contains(si))
                                {
                                    tri.getStationInfos().add(si);
                                }
                            }
                        }

                    }
                    // The route is appended even when its siteList was missing or empty, so route
                    // order always matches lineList order.
                    transferInfo.getRouteInfos().add(tri);
                }
            }
        }
    }
}
