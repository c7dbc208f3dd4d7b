/*
 * Stand-in backend: the endpoints of logistics (wl-api). WLHttpRequest sends no token, only the
 * logged-in user's phone as `mobile`, so that is how orders and saved routes are told apart.
 * Prices: the freight of a truck type at a dispatch organisation is its starting price for the
 * first kilometres plus a price per further kilometre, over the route's length (great-circle legs
 * from the sender through the transit points to the receiver), times the organisation's discount
 * rate; extra services add their price (per copy where they need a quantity) or the bargained
 * amount. Orders start at status 100 (entered) and unpaid; WeChat pay only makes a prepay id.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Logistics {

    static void register(final BackendServer server) throws Exception {
        final JSONObject data = server.db.getJSONObject("logistics");

        server.on("order/dispatchOrgQuery", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject org : items(data, "dispatchOrgs")) {
                list.put(new JSONObject().put("dispatchOrgCode", org.getString("dispatchOrgCode"))
                        .put("dispatchOrgName", org.getString("dispatchOrgName")));
            }
            return new JSONObject().put("dispatchOrgList", list);
        });
        server.on("order/carTypeQuery", call -> new JSONObject().put("carTypeList", data.getJSONArray("carTypes")));
        server.on("order/carFeeQuery", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject fee : items(data, "carFees")) {
                if (fee.getString("dispatchOrgId").equals(call.param("dispatchOrgId"))) {
                    list.put(fee);
                }
            }
            return new JSONObject().put("carFeeList", list);
        });
        server.on("order/additionServiceQuery", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject service : items(data, "additionServices")) {
                if (contains(service.getJSONArray("dispatchOrgIds"), call.param("dispatchOrgId"))
                        && contains(service.getJSONArray("truckTypes"), call.param("truckType"))) {
                    list.put(service);
                }
            }
            return new JSONObject().put("additionServiceList", list);
        });
        server.on("order/orderCalculate", call -> {
            List<String> stops = new ArrayList<>();
            stops.add(call.param("sendCoordinate"));
            for (JSONObject transit : items(new JSONArray(orEmpty(call.param("routeList"))))) {
                stops.add(transit.optString("transitCoordinate"));
            }
            stops.add(call.param("receiveCoordinate"));
            JSONArray services = chosenServices(data, new JSONArray(orEmpty(call.param("serviceList"))));
            return price(data, call.param("dispatchOrgId"), call.param("truckType"), stops, services);
        });
        server.on("order/orderImport", call -> {
            String mobile = mobile(server, call);
            if (call.param("sendContactPerson").isEmpty() || call.param("sendContactMobile").isEmpty()
                    || call.param("receiveContactPerson").isEmpty() || call.param("receiveContactMobile").isEmpty()) {
                throw new BackendServer.Refused(0, "请填写发货方和收货方联系人");
            }
            if (!call.param("payType").matches("cash|month|wechat")) {
                throw new BackendServer.Refused(0, "请选择支付方式");
            }
            JSONObject send = stop(call.param("sendName"), call.param("sendAddress"), call.param("sendCoordinate"),
                    call.param("sendContactPerson"), call.param("sendContactMobile"));
            JSONObject receive = stop(call.param("receiveName"), call.param("receiveAddress"), call.param("receiveCoordinate"),
                    call.param("receiveContactPerson"), call.param("receiveContactMobile"));
            JSONArray route = new JSONArray();
            List<String> stops = new ArrayList<>();
            stops.add(send.getString("coordinate"));
            for (JSONObject transit : items(new JSONArray(orEmpty(call.param("routeList"))))) {
                JSONObject point = stop(transit.optString("addressName"), transit.optString("transitAddress"),
                        transit.optString("transitCoordinate"), transit.optString("contactPerson"), transit.optString("contactMobile"));
                route.put(point);
                stops.add(point.getString("coordinate"));
            }
            stops.add(receive.getString("coordinate"));
            JSONArray services = chosenServices(data, new JSONArray(orEmpty(call.param("orderServiceList"))));
            JSONObject price = price(data, call.param("dispatchOrgId"), call.param("truckType"), stops, services);
            String now = now();
            JSONObject order = new JSONObject(price.toString())
                    .put("orderNo", "WL" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                            + String.format("%03d", data.getJSONArray("orders").length() + 1))
                    .put("mobile", mobile).put("status", 100).put("payType", call.param("payType")).put("payStatus", 0)
                    .put("orderTime", call.param("createTime").isEmpty() ? now : call.param("createTime"))
                    .put("planTakeTime", call.param("planTakeTime")).put("planArriveTime", call.param("planArriveTime"))
                    .put("dispatchOrgId", call.param("dispatchOrgId")).put("truckType", call.param("truckType"))
                    .put("serviceType", Integer.parseInt("0" + call.param("serviceType")))
                    .put("send", send).put("routeList", route).put("receive", receive)
                    .put("totalNum", Integer.parseInt("0" + call.param("totalNum")))
                    .put("totalWeight", number(call.param("totalWeight"))).put("totalVolume", number(call.param("totalVolume")))
                    .put("remark", call.param("remark")).put("services", services)
                    .put("driver", "").put("driverMobile", "").put("carPlate", "")
                    .put("events", new JSONArray().put(new JSONObject().put("eventType", "订单已录入").put("eventTime", now)))
                    .put("locations", new JSONArray()).put("receipts", new JSONArray()).put("vote", JSONObject.NULL);
            data.getJSONArray("orders").put(order);
            return new JSONObject().put("orderNo", order.getString("orderNo"));
        });
        server.on("order/historyOrderQuery", call -> {
            String mobile = mobile(server, call);
            String status = call.param("status");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : items(data, "orders")) {
                int state = order.getInt("status");
                boolean wanted = status.isEmpty() || ("900".equals(status) ? state >= 900 : state < 900);
                if (order.getString("mobile").equals(mobile) && wanted) {
                    mine.add(order);
                }
            }
            mine.sort((a, b) -> b.optString("orderTime").compareTo(a.optString("orderTime")));
            JSONArray list = new JSONArray();
            for (JSONObject order : page(mine, call)) {
                list.put(new JSONObject().put("orderNo", order.getString("orderNo"))
                        .put("sendContactAddress", order.getJSONObject("send").getString("address"))
                        .put("recvContactAddress", order.getJSONObject("receive").getString("address"))
                        .put("orderTime", order.getString("orderTime")).put("status", order.getInt("status"))
                        .put("payStatus", order.getInt("payStatus")).put("totalFee", order.getDouble("totalAmount")));
            }
            return new JSONObject().put("orderList", list);
        });
        server.on("order/orderDetailQuery", call -> {
            JSONObject order = order(data, mobile(server, call), call.param("orderNo"));
            JSONObject send = order.getJSONObject("send");
            JSONObject receive = order.getJSONObject("receive");
            JSONArray services = new JSONArray();
            for (JSONObject s : items(order.getJSONArray("services"))) {
                JSONObject known = BackendServer.find(data.getJSONArray("additionServices"), "additionServiceId", s.getString("additionServiceId"));
                services.put(new JSONObject().put("additionServiceId", s.getString("additionServiceId"))
                        .put("additionServiceName", s.getString("additionServiceName")).put("feeTypes", s.getInt("feeType"))
                        .put("minQty", known == null ? 0 : known.getInt("minQty")).put("maxQty", known == null ? 0 : known.getInt("maxQty"))
                        .put("needQty", known == null ? 0 : known.getInt("needServiceQty"))
                        .put("serviceQty", s.getDouble("serviceQty")).put("prices", s.getDouble("price"))
                        .put("feeRates", s.getDouble("feeRate")).put("goodsFees", s.getDouble("goodsFee"))
                        .put("serviceAmounts", s.getDouble("serviceAmount")));
            }
            return new JSONObject().put("orderNo", order.getString("orderNo")).put("carPlate", order.getString("carPlate"))
                    .put("sendFactoryName", send.getString("name")).put("sendContacts", send.getString("contactPerson"))
                    .put("sendContactMobile", send.getString("contactMobile")).put("sendContactAddress", send.getString("address"))
                    .put("sendCoordinate", send.getString("coordinate"))
                    .put("recvFactoryName", receive.getString("name")).put("recvContacts", receive.getString("contactPerson"))
                    .put("recvContactMobile", receive.getString("contactMobile")).put("recvContactAddress", receive.getString("address"))
                    .put("receiveCoordinate", receive.getString("coordinate"))
                    .put("routeList", order.getJSONArray("routeList")).put("orderServiceList", services)
                    .put("payStatus", order.getInt("payStatus")).put("payChannel", order.getString("payType"))
                    .put("totalNum", order.getInt("totalNum")).put("totalWeight", order.getDouble("totalWeight"))
                    .put("totalVolume", order.getDouble("totalVolume")).put("remark", order.getString("remark"))
                    .put("planTakeTime", order.getString("planTakeTime")).put("planArriveTime", order.getString("planArriveTime"))
                    .put("loadCharge", order.getDouble("loadCharge")).put("pointCharge", order.getDouble("pointCharge"))
                    .put("overTimeCharge", order.getDouble("overTimeCharge")).put("distance", order.getDouble("distance"))
                    .put("amount", order.getDouble("freight")).put("totalAmount", order.getDouble("totalAmount"))
                    .put("serviceTotalAmount", order.getDouble("serviceTotalAmount"))
                    .put("driver", order.getString("driver")).put("driverMobile", order.getString("driverMobile"))
                    .put("orderTime", order.getString("orderTime")).put("dispatchOrgId", order.getString("dispatchOrgId"))
                    .put("serviceType", order.getInt("serviceType")).put("truckType", order.getString("truckType"));
        });
        server.on("order/orderEventQuery", call -> {
            JSONObject order = order(data, mobile(server, call), call.param("orderNo"));
            List<JSONObject> events = items(order.getJSONArray("events"));
            events.sort((a, b) -> b.optString("eventTime").compareTo(a.optString("eventTime")));
            JSONArray addresses = new JSONArray();
            for (JSONObject transit : items(order.getJSONArray("routeList"))) {
                addresses.put(new JSONObject().put("coordinate", transit.getString("coordinate")));
            }
            return new JSONObject().put("orderEventList", new JSONArray(events)).put("locationList", order.getJSONArray("locations"))
                    .put("sendCoordinate", order.getJSONObject("send").getString("coordinate")).put("addressList", addresses)
                    .put("recvCoordinate", order.getJSONObject("receive").getString("coordinate"))
                    .put("driverName", order.getString("driver")).put("driverMobile", order.getString("driverMobile"))
                    .put("plateNo", order.getString("carPlate"));
        });
        server.on("order/receiptQuery", call -> {
            JSONArray list = new JSONArray();
            // The app decodes each receipt's "url" as the base64 text of the image itself.
            JSONArray receipts = order(data, mobile(server, call), call.param("orderNo")).getJSONArray("receipts");
            for (int i = 0; i < receipts.length(); i++) {
                list.put(new JSONObject().put("url", receipts.getString(i)));
            }
            return new JSONObject().put("receiptList", list);
        });
        server.on("order/voteQuery", call -> {
            JSONObject vote = order(data, mobile(server, call), call.param("orderNo")).optJSONObject("vote");
            return vote == null ? new JSONObject().put("voteLevel", 0).put("voteRemark", "") : vote;
        });
        server.on("order/voteAdd", call -> {
            JSONObject order = order(data, mobile(server, call), call.param("orderNo"));
            int level = Integer.parseInt("0" + call.param("voteLevel"));
            if (order.getInt("status") < 900) {
                throw new BackendServer.Refused(0, "订单未完成，不能评价");
            }
            if (order.optJSONObject("vote") != null) {
                throw new BackendServer.Refused(0, "该订单已评价");
            }
            if (level < 1 || level > 5) {
                throw new BackendServer.Refused(0, "请选择评分");
            }
            order.put("vote", new JSONObject().put("voteLevel", level).put("voteRemark", call.param("voteRemark")));
            return null;
        });
        server.on("order/commonRouteQuery", call -> {
            String mobile = mobile(server, call);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject route : items(data, "routes")) {
                if (route.getString("mobile").equals(mobile)) {
                    mine.add(route);
                }
            }
            return new JSONObject().put("routeList", new JSONArray(page(mine, call)));
        });
        server.on("order/commonRouteAdd", call -> {
            JSONObject route = route(call).put("routeNo", "R" + UUID.randomUUID().toString().substring(0, 8))
                    .put("mobile", mobile(server, call));
            data.getJSONArray("routes").put(route);
            return new JSONObject().put("routeNo", route.getString("routeNo"));
        });
        server.on("order/commonRouteUpdate", call -> {
            String mobile = mobile(server, call);
            JSONArray routes = data.getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++) {
                JSONObject route = routes.getJSONObject(i);
                if (route.getString("routeNo").equals(call.param("routeNo")) && route.getString("mobile").equals(mobile)) {
                    if ("0".equals(call.param("deleteAlterFlag"))) {
                        routes.remove(i);
                    } else {
                        routes.put(i, route(call).put("routeNo", route.getString("routeNo")).put("mobile", mobile));
                    }
                    return null;
                }
            }
            throw new BackendServer.Refused(0, "路线不存在");
        });
        // WeChat pay (modualId "0" = a logistics order): makes a prepay id; the order stays unpaid
        // until a pay result says otherwise. Other modules' calls go to whoever registered the
        // path before (the shuttle tickets, modualId "1").
        final BackendServer.Endpoint other = server.endpoint("pay/chooseWXPay");
        server.on("pay/chooseWXPay", call -> {
            if (!"0".equals(call.param("modualId"))) {
                if (other == null) {
                    throw new BackendServer.Refused(0, "订单不存在");
                }
                return other.handle(call);
            }
            JSONObject order = order(data, server.user(call).getString("telephone"), call.param("orderId"));
            if (order.getInt("payStatus") == 1) {
                throw new BackendServer.Refused(0, "订单已支付");
            }
            if (!"wechat".equals(order.getString("payType"))) {
                throw new BackendServer.Refused(0, "该订单不是微信支付");
            }
            order.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
            return new JSONObject().put("prepayId", order.getString("prepayId"));
        });
    }

    /** The price of a route (coordinates "lng,lat", sender first, receiver last) with these services. */
    private static JSONObject price(JSONObject data, String orgId, String truckType, List<String> stops, JSONArray services) throws Exception {
        JSONObject org = BackendServer.find(data.getJSONArray("dispatchOrgs"), "dispatchOrgCode", orgId);
        if (org == null) {
            throw new BackendServer.Refused(0, "请选择调度组织");
        }
        JSONObject fee = null;
        for (JSONObject f : items(data, "carFees")) {
            if (f.getString("dispatchOrgId").equals(orgId) && f.getString("carTypeCode").equals(truckType)) {
                fee = f;
            }
        }
        if (fee == null) {
            throw new BackendServer.Refused(0, "该车型没有报价信息");
        }
        double metres = 0;
        double[] last = null;
        for (String stop : stops) {
            double[] point = point(stop);
            if (point == null) {
                throw new BackendServer.Refused(0, "请完善您的路线信息");
            }
            if (last != null) {
                metres += distance(last[1], last[0], point[1], point[0]);
            }
            last = point;
        }
        double km = round(metres / 1000, 1);
        double standard = round(fee.getDouble("initiatePrice")
                + Math.max(0, km - fee.getDouble("initiatePriceKm")) * fee.getDouble("feeKm"), 2);
        double rate = org.getDouble("discountRate");
        double freight = round(standard * rate, 2);
        double serviceTotal = 0;
        for (JSONObject s : items(services)) {
            serviceTotal += s.getDouble("serviceAmount");
        }
        serviceTotal = round(serviceTotal, 2);
        return new JSONObject().put("distance", km).put("standardFreight", standard).put("discountRate", rate)
                .put("freight", freight).put("discountAmount", round(standard - freight, 2))
                .put("serviceTotalAmount", serviceTotal).put("standardTotalAmount", round(standard + serviceTotal, 2))
                .put("totalAmount", round(freight + serviceTotal, 2))
                .put("loadCharge", 0).put("pointCharge", 0).put("overTimeCharge", 0);
    }

    /** The services chosen ({additionServiceId, serviceQty, serviceAmount}) with their amounts as the tariff sets them. */
    private static JSONArray chosenServices(JSONObject data, JSONArray chosen) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject c : items(chosen)) {
            JSONObject s = BackendServer.find(data.getJSONArray("additionServices"), "additionServiceId", c.optString("additionServiceId"));
            if (s == null) {
                throw new BackendServer.Refused(0, "附加服务不存在");
            }
            double qty = c.optDouble("serviceQty", 0);
            double amount;
            if (s.getInt("feeType") == 4) {
                amount = c.optDouble("serviceAmount", 0);
            } else if (s.getInt("needServiceQty") == 1) {
                if (qty < s.getInt("minQty") || qty > s.getInt("maxQty")) {
                    throw new BackendServer.Refused(0, s.getString("additionServiceName") + "份数应在" + s.getInt("minQty")
                            + "到" + s.getInt("maxQty") + "之间");
                }
                amount = s.getDouble("price") * qty;
            } else {
                amount = s.getDouble("price");
            }
            result.put(new JSONObject().put("additionServiceId", s.getString("additionServiceId"))
                    .put("additionServiceName", s.getString("additionServiceName")).put("feeType", s.getInt("feeType"))
                    .put("serviceQty", qty).put("price", s.getDouble("price")).put("feeRate", s.getDouble("feeRate"))
                    .put("goodsFee", 0).put("serviceAmount", round(amount, 2)));
        }
        return result;
    }

    /** The saved route a commonRouteAdd / commonRouteUpdate call describes (transit points as commonRouteQuery reads them). */
    private static JSONObject route(BackendServer.Call call) throws Exception {
        if (call.param("routeName").isEmpty()) {
            throw new BackendServer.Refused(0, "请输入路线名称");
        }
        if (point(call.param("startCoordinate")) == null || point(call.param("destCoordinate")) == null) {
            throw new BackendServer.Refused(0, "请完善位置信息");
        }
        JSONObject route = new JSONObject();
        for (String key : new String[]{"routeName", "startName", "startAddress", "startContactor", "startContactMobile",
                "startCoordinate", "destName", "destAddress", "destContactor", "destContactMobile", "destCoordinate"}) {
            route.put(key, call.param(key));
        }
        List<JSONObject> transits = items(new JSONArray(orEmpty(call.param("addressList"))));
        transits.sort((a, b) -> Integer.compare(a.optInt("sequence"), b.optInt("sequence")));
        JSONArray addresses = new JSONArray();
        for (JSONObject t : transits) {
            addresses.put(new JSONObject().put("name", t.optString("addressName")).put("address", t.optString("address"))
                    .put("contactPerson", t.optString("contactor")).put("contactMobile", t.optString("contactMobile"))
                    .put("coordinate", t.optString("coordinate")));
        }
        return route.put("addressList", addresses);
    }

    /** The phone the call comes from (the app's logged-in user); refuses a call from nobody known. */
    private static String mobile(BackendServer server, BackendServer.Call call) throws BackendServer.Refused {
        String mobile = call.param("mobile");
        if (mobile.isEmpty() || BackendServer.find(server.db.optJSONArray("users"), "telephone", mobile) == null) {
            throw new BackendServer.Refused(0, "请先登录");
        }
        return mobile;
    }

    private static JSONObject order(JSONObject data, String mobile, String orderNo) throws Exception {
        JSONObject order = BackendServer.find(data.getJSONArray("orders"), "orderNo", orderNo);
        if (order == null || !order.getString("mobile").equals(mobile)) {
            throw new BackendServer.Refused(0, "订单不存在");
        }
        return order;
    }

    private static JSONObject stop(String name, String address, String coordinate, String person, String mobile) throws Exception {
        return new JSONObject().put("name", name).put("address", address).put("coordinate", coordinate)
                .put("contactPerson", person).put("contactMobile", mobile);
    }

    /** One page (params page from 1, pageSize) of a list. */
    private static List<JSONObject> page(List<JSONObject> list, BackendServer.Call call) {
        int size = Math.max(1, Integer.parseInt("0" + call.param("pageSize")));
        int from = Math.max(0, Integer.parseInt("0" + call.param("page")) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<JSONObject> items(JSONObject data, String key) throws Exception {
        return items(data.getJSONArray(key));
    }

    private static List<JSONObject> items(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** "lng,lat" as {lng, lat}, or null when it is no point. */
    private static double[] point(String coordinate) {
        String[] parts = coordinate.split(",");
        try {
            double lng = Double.parseDouble(parts[0]);
            double lat = Double.parseDouble(parts[1]);
            return parts.length == 2 && (lng != 0 || lat != 0) ? new double[]{lng, lat} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orEmpty(String json) {
        return json.isEmpty() ? "[]" : json;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
