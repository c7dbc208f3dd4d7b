/*
 * Builds the list of routes from the routeModel array. Each non-null entry becomes a RouteInfo
 * holding the id, route name, start and end points and order time, kept in array order.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IGetRouteListResponse;
import com.lorvetro.evop.framework.specialcar.RouteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取行程列表
 */
public class GetRouteListResponse extends HttpResponse implements IGetRouteListResponse
{
    private List<RouteInfo> routeInfos;

    public GetRouteListResponse()
    {
        // Allocated in the constructor so getRouteList returns an empty list, not null, when
        // routeModel is missing or is not an array.
        routeInfos = new ArrayList<RouteInfo>();
    }

    @Override
    public List<RouteInfo> getRouteList()
    {
        return routeInfos;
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
        JSONArray ja = data.optJSONArray("routeModel");
        if (ja != null)
        {
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                {
                    // id defaults to 0 and the text fields default to empty strings for missing
                    // keys. startPoint, endPoint and orderTime are kept as raw strings with no
                    // parsing.
                    int id = jo.optInt("id");
                    String routeName = jo.optString("routeName");
                    String startPoint = jo.optString("startPoint");
                    String endPoint = jo.optString("endPoint");
                    String orderTime = jo.optString("orderTime");
                    RouteInfo routeInfo = new RouteInfo();
                    routeInfo.setId(id);
                    routeInfo.setRouteName(routeName);
                    routeInfo.setStartPoint(startPoint);
                    routeInfo.setEndPoint(endPoint);
                    routeInfo.setOrderTime(orderTime);
                    routeInfos.add(routeInfo);
                }
            }
        }
    }

}
