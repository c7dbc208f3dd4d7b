/*
 * Stand-in backend: the endpoints of car rental (offers by rental and car type, the region tree,
 * orders per user) and chartered buses (models, orders per user).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class RentCharter {

    static void register(final BackendServer server) {
        server.on("rental/carRentalInfor", call -> {
            JSONArray offers = server.db.getJSONObject("rental").getJSONArray("offers");
            JSONArray list = new JSONArray();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                if (call.param("rentalType").equals(offer.optString("rentalType")) && call.param("carType").equals(offer.optString("cartypeId"))) {
                    list.put(offer);
                }
            }
            return new JSONObject().put("carRentalList", page(list, call));
        });
        server.on("rental/carRentalOrderArea", call -> {
            JSONArray areas = server.db.getJSONObject("rental").getJSONArray("areas");
            JSONArray list = new JSONArray();
            for (int i = 0; i < areas.length(); i++) {
                if (call.param("regionParentId").equals(areas.getJSONObject(i).optString("regionParentId"))) {
                    list.put(areas.getJSONObject(i));
                }
            }
            return new JSONObject().put("AreaList", list);
        });
        server.on("rental/carRentalSubmit", call -> {
            JSONObject user = server.user(call);
            JSONObject rental = server.db.getJSONObject("rental");
            JSONObject offer = null;
            JSONArray offers = rental.getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONObject o = offers.getJSONObject(i);
                if (call.param("rentalPriceId").equals(o.optString("rentalTypeId")) && call.param("carmodelId").equals(o.optString("modelId"))) {
                    offer = o;
                }
            }
            if (offer == null) {
                throw new BackendServer.Refused(0, "车型不存在");
            }
            JSONArray orders = rental.getJSONArray("orders");
            JSONObject area = BackendServer.find(rental.getJSONArray("areas"), "regionId", call.param("regoinId"));
            orders.put(new JSONObject().put("orderId", orders.length() + 1).put("userId", user.getString("id"))
                    .put("rentType", Integer.parseInt(call.param("rentTypeId"))).put("orderNum", Integer.parseInt(call.param("orderNum")))
                    .put("rentalLength", Integer.parseInt(call.param("rentalLength"))).put("orderStatus", 1)
                    .put("pickupName", call.param("pickupName")).put("customPhone", call.param("customPhone"))
                    .put("userType", Integer.parseInt(call.param("userType"))).put("startTime", call.param("startTime"))
                    .put("endTime", call.param("endTime")).put("partAddress", (area == null ? "" : area.getString("region")) + call.param("partAddress"))
                    .put("carTypeName", offer.getString("carTypeName")).put("modelName", offer.getString("modelName"))
                    .put("carTypeImg", offer.getString("cartypeImage")).put("rentalRemark", offer.getString("rentalRemark"))
                    .put("rentalPrice", offer.getInt("rentalPrice")).put("rentalUntis", offer.getString("rentalUntis"))
                    .put("stateRemark", "待受理"));
            return new JSONObject();
        });
        server.on("rental/carRentalMySubmitList", call -> new JSONObject()
                .put("carRentalEntityList", page(mine(server.db.getJSONObject("rental").getJSONArray("orders"), server.user(call)), call)));
        server.on("rental/carRentalMySubmit", call -> {
            JSONObject order = BackendServer.find(mine(server.db.getJSONObject("rental").getJSONArray("orders"), server.user(call)), "orderId", call.param("orderId"));
            if (order == null) {
                throw new BackendServer.Refused(0, "订单不存在");
            }
            return new JSONObject().put("userRange", order.getInt("userType") == 1 ? "个人" : "企业").put("carRentalEntity", order);
        });

        server.on("chartered/charteredCarInfo", call -> new JSONObject()
                .put("charteredModel", page(server.db.getJSONObject("rental").getJSONArray("charterModels"), call)));
        server.on("chartered/charteredSubmit", call -> {
            JSONObject user = server.user(call);
            JSONObject rental = server.db.getJSONObject("rental");
            JSONObject model = BackendServer.find(rental.getJSONArray("charterModels"), "modelId", call.param("modelId"));
            if (model == null) {
                throw new BackendServer.Refused(0, "车型不存在");
            }
            JSONArray orders = rental.getJSONArray("charterOrders");
            JSONObject order = new JSONObject(model.toString()).put("orderId", orders.length() + 1).put("userId", user.getString("id"))
                    .put("orderState", 1).put("stateRemark", "待受理");
            for (String key : new String[]{"contactsName", "contactsPhone", "startPoint", "endPoint", "startTime", "remark"}) {
                order.put(key, call.param(key));
            }
            orders.put(order.put("passengerNum", Integer.parseInt(call.param("passengerNum")))
                    .put("orderNum", Integer.parseInt(call.param("orderNum"))).put("userDay", Double.parseDouble(call.param("userDay"))));
            return new JSONObject();
        });
        server.on("chartered/charteredOrders", call -> new JSONObject()
                .put("charteredOrdersList", page(mine(server.db.getJSONObject("rental").getJSONArray("charterOrders"), server.user(call)), call)));
        server.on("chartered/charteredOrder", call -> {
            JSONObject order = BackendServer.find(mine(server.db.getJSONObject("rental").getJSONArray("charterOrders"), server.user(call)), "orderId", call.param("orderId"));
            if (order == null) {
                throw new BackendServer.Refused(0, "订单不存在");
            }
            return new JSONObject().put("charteredOrder", order);
        });
    }

    /** The user's own records, newest first. */
    static JSONArray mine(JSONArray records, JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = records.length() - 1; i >= 0; i--) {
            if (user.getString("id").equals(records.getJSONObject(i).optString("userId"))) {
                list.put(records.getJSONObject(i));
            }
        }
        return list;
    }

    /** One page of list: params page (from 1) and pageSize. */
    static JSONArray page(JSONArray list, BackendServer.Call call) throws Exception {
        int size = Integer.parseInt("0" + call.param("pageSize"));
        int from = (Math.max(1, Integer.parseInt("0" + call.param("page"))) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < list.length() && (size == 0 || i < from + size); i++) {
            page.put(list.get(i));
        }
        return page;
    }
}
