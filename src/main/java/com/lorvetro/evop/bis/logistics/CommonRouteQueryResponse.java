/*
 * Converts the routeList array into CommonPathInfo objects. Each one holds an ordered list of
 * locations: the start first, then the stops from addressList, then the destination. Start and
 * destination come from prefixed keys on the route object, while stops use unprefixed keys such as
 * name and contactPerson.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.ICommonRouteQueryResponse;
import com.lorvetro.evop.framework.logistics.PathLocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonRouteQueryResponse extends HttpResponse implements ICommonRouteQueryResponse {
    /**
     * Stays empty when the reply has no routeList, and is returned by reference to callers.
     */
    private List<CommonPathInfo> commonPathInfos = new ArrayList<>();

    @Override
    public List<CommonPathInfo> getCommonPathInfos() {
        return commonPathInfos;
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
        JSONArray routeList = data.optJSONArray("routeList");
        if (routeList != null) {
            int l = routeList.length();
            for (int i = 0; i < l; i++) {
                CommonPathInfo commonPathInfo = new CommonPathInfo();
                // Every route entry must be a JSON object, because it is dereferenced without a
                // null check.
                JSONObject route = routeList.optJSONObject(i);
                String routeNo = route.optString("routeNo");
                String routeName = route.optString("routeName");
                // The route number becomes the path id, and the route name becomes its display
                // name.
                commonPathInfo.setId(routeNo);
                commonPathInfo.setName(routeName);
                String startName = route.optString("startName");
                String startAddress = route.optString("startAddress");
                String startContactor = route.optString("startContactor");
                String startContactMobile = route.optString("startContactMobile");
                // The coordinate is kept as the raw string from the reply, without being parsed.
                String startCoordinate = route.optString("startCoordinate");
                PathLocationInfo start = new PathLocationInfo();
                start.setPoiName(startName);
                start.setAddress(startAddress);
                start.setContact(startContactor);
                start.setPhone(startContactMobile);
                start.setCoordinate(startCoordinate);
                // The start point is added first so that it always sits at index 0 of the location
                // list.
                commonPathInfo.getLocationInfos().add(start);

                String destName = route.optString("destName");
                String destAddress = route.optString("destAddress");
                String destContactor = route.optString("destContactor");
                String destContactMobile = route.optString("destContactMobile");
                String destCoordinate = route.optString("destCoordinate");
                // The destination is built here but appended only after the stops, keeping it
                // last.
                PathLocationInfo end = new PathLocationInfo();
                end.setPoiName(destName);
                end.setAddress(destAddress);
                end.setContact(destContactor);
                end.setPhone(destContactMobile);
                end.setCoordinate(destCoordinate);

                // Without an addressList a route has exactly two locations, the start and the
                // destination.
                JSONArray addressList = route.optJSONArray("addressList");
                if (addressList != null) {
                    int l1 = addressList.length();
                    for (int j = 0; j < l1; j++) {
                        // Each stop must also be a JSON object, for the same reason as the route
                        // entries.
                        JSONObject jo = addressList.optJSONObject(j);
                        String addressName = jo.optString("name");
                        String address = jo.optString("address");
                        String contactor = jo.optString("contactPerson");
                        String contactMobile = jo.optString("contactMobile");
                        String coordinate = jo.optString("coordinate");
                        PathLocationInfo p = new PathLocationInfo();
                        p.setPoiName(addressName);
                        p.setAddress(address);
                        p.setContact(contactor);
                        p.setPhone(contactMobile);
                        p.setCoordinate(coordinate);
                        commonPathInfo.getLocationInfos().add(p);
                    }
                }
                // A route with two stops ends with four locations: start, stop 1, stop 2 and
                // destination.
                commonPathInfo.getLocationInfos().add(end);
                commonPathInfos.add(commonPathInfo);
            }
        }
    }
}
