/*
 * Parses the "PointModel" array into RoutePointInfo records, each with a direction, point number,
 * point type and two coordinate pairs. It then sorts the whole list by point number so callers
 * receive the points in path order. The getters return that list and the inherited response status
 * fields.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLinePointResponse;
import com.lorvetro.evop.framework.shuttlebus.RoutePointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLinePointResponse extends HttpResponse implements IQueryLinePointResponse {
    /**
     * Package-private and created in the constructor, so it is an empty list until parse adds
     * points.
     */
    List<RoutePointInfo> routePointInfos;

    public QueryLinePointResponse() {
        routePointInfos = new ArrayList<RoutePointInfo>();
    }

    @Override
    public List<RoutePointInfo> getRoutePointInfos() {
        return routePointInfos;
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
        JSONArray pointModel = data.optJSONArray("PointModel");
        if (pointModel != null) {
            int length = pointModel.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = pointModel.optJSONObject(i);
                if (jo != null) {
                    //线路方向
                    int pDir = jo.optInt("pDir");
                    //点序号
                    int pNo = jo.optInt("pNo");
                    //点类型
                    int pType = jo.optInt("pType");
                    //高德坐标
                    double pgdLat = jo.optDouble("pgdLat");
                    double pgdLng = jo.optDouble("pgdLng");
                    //gps坐标
                    double pgpsLat = jo.optDouble("pgpsLat");
                    double pgpsLng = jo.optDouble("pgpsLng");
                    RoutePointInfo pointInfo = new RoutePointInfo();
                    pointInfo.setpDir(pDir);
                    pointInfo.setpNo(pNo);
                    pointInfo.setpType(pType);
                    pointInfo.setPgdLat(pgdLat);
                    pointInfo.setPgdLng(pgdLng);
                    pointInfo.setPgpsLat(pgpsLat);
                    pointInfo.setPgpsLng(pgpsLng);
                    routePointInfos.add(pointInfo);
                }
            }
            // Runs once after all points are read and sorts by ascending pNo, so 5, 1, 3 become 1,
            // 3, 5. Points with equal pNo keep their relative order because Collections.sort is
            // stable.
            Collections.sort(routePointInfos, new Comparator<RoutePointInfo>() {
                @Override
                public int compare(RoutePointInfo lhs, RoutePointInfo rhs) {
                    return lhs.getpNo() - rhs.getpNo();
                }
            });
        }
    }
}
