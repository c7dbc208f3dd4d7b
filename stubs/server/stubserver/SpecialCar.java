/*
 * Stand-in backend: the endpoints of the special car service for passengers, approvers and drivers
 * (car types, prices from the route length, approvers, orders and their states, the driver's duty
 * status and last location, bills, ratings, the fixed station lines). Orders live in one list
 * ("orders") and move by the app's status codes (CarMdOrderStatus: 1 auditing, 2 approved, 3
 * grabbed, 4 dispatched, 5 driver confirmed, 6 on the way, 7 at the start, 8 passenger on board, 9
 * arrived, 10 rated, 11 cancelled, 12 refused); payStatus 3 = no bill from the driver yet, 0 = bill
 * waiting for the passenger, 1 = confirmed (unpaid), 2 = paid. An order that reaches state 2 is
 * published over MQTT to the grab topic, and one the back office dispatches (dispatch(...), no app
 * screen does that) to the driver's own topic, on the broker at BROKER.
 */
package stubserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SpecialCar {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The MQTT broker (mosquitto on this machine) the app's broker name resolves to. */
    static final String BROKER = "tcp://127.0.0.1:1883";
    static final String DISPATCH_TOPIC = "/EnterpriseCar/Order/Dispatch/";

    static void register(final BackendServer server) {
        server.on("liAoCar/carTypeList", call -> new JSONObject().put("carTypeModel", data(server).getJSONArray("carTypes")));
        server.on("liAoCar/carOrderPrice", call -> {
            JSONObject rule = priceRule(server, intParam(call, "routeId"), intParam(call, "carTypeId"));
            return new JSONObject().put("id", rule.getInt("id"))
                    .put("orderFee", fee(rule, doubleParam(call, "mileage")).toPlainString());
        });
        server.on("liAoCar/approver", call -> {
            server.user(call);
            JSONArray approvers = new JSONArray();
            JSONArray users = server.db.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (hasRole(user, "1")) {
                    approvers.put(new JSONObject().put("approverId", user.getString("id"))
                            .put("approverName", user.optString("name")).put("approverPhone", user.optString("telephone")));
                }
            }
            return new JSONObject().put("ApproverList", approvers);
        });
        server.on("liAoCar/carOrder", call -> {
            JSONObject user = server.user(call);
            int cityId = intParam(call, "routeId");
            int carTypeId = intParam(call, "carTypeId");
            double mileage = doubleParam(call, "mileage");
            JSONObject rule = priceRule(server, cityId, carTypeId);
            if (call.param("startPoint").isEmpty() || call.param("endPoint").isEmpty()) {
                throw new BackendServer.Refused(0, "请选择出发地和目的地");
            }
            String auditPerson = call.param("auditPerson");
            JSONObject approver = BackendServer.find(server.db.getJSONArray("users"), "id", auditPerson);
            if (!auditPerson.isEmpty() && (approver == null || !hasRole(approver, "1"))) {
                throw new BackendServer.Refused(0, "审批人不存在");
            }
            JSONArray orders = data(server).getJSONArray("orders");
            int id = 1000;
            for (int i = 0; i < orders.length(); i++) {
                id = Math.max(id, orders.getJSONObject(i).getInt("id"));
            }
            JSONObject order = new JSONObject().put("id", id + 1).put("userId", user.getString("id"))
                    .put("orderType", intParam(call, "orderType")).put("routeId", cityId).put("carTypeId", carTypeId)
                    .put("priceType", intParam(call, "priceType")).put("orderFee", fee(rule, mileage).doubleValue())
                    .put("startPoint", call.param("startPoint")).put("startCity", call.param("startCity"))
                    .put("startLongitude", call.param("startLongitude")).put("endPoint", call.param("endPoint"))
                    .put("endCity", call.param("endCity")).put("endLongitude", call.param("endLongitude"))
                    .put("useTime", call.param("useTime")).put("orderTime", LocalDateTime.now().format(TIME))
                    .put("usetypeId", intParam(call, "usetypeId")).put("useReason", call.param("useReason"))
                    .put("userName", call.param("userName")).put("telephone", call.param("telephone"))
                    .put("auditPerson", auditPerson).put("auditPersonPhone", call.param("auditPersonPhone"))
                    .put("mileage", mileage).put("passengerNum", intParam(call, "passengerNum"))
                    .put("payWay", intParam(call, "payWay")).put("payStatus", 3)
                    .put("orderState", auditPerson.isEmpty() ? 2 : 1).put("orderSign", 2).put("driverId", "")
                    .put("highSpeedFee", 0).put("bridgeFee", 0).put("waitFee", 0).put("timeFee", 0).put("stopFee", 0)
                    .put("mileageFee", 0).put("remark", "");
            orders.put(order);
            if (order.getInt("orderState") == 2) {
                publish(DISPATCH_TOPIC + "public", pushed(server, order));
            }
            return new JSONObject();
        });
        server.on("liAoCar/orderQuerys", call -> {
            JSONObject user = server.user(call);
            int queryType = intParam(call, "queryType");
            if (queryType >= 3 && queryType <= 5 && !hasRole(user, "3")) {
                throw new BackendServer.Refused(0, "您不是专车司机");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : orders(server)) {
                int state = order.getInt("orderState");
                boolean done = state == 10 || state == 11 || state == 12;
                boolean mine = order.optString("driverId").equals(user.getString("id"));
                if (queryType == 1 || queryType == 2) {
                    if (order.getString("userId").equals(user.getString("id")) && done == (queryType == 2)) {
                        found.add(order);
                    }
                } else if (queryType == 3) {
                    // the driver's orders still to be driven
                    if (mine && underway(state)) {
                        found.add(order);
                    }
                } else if (queryType == 4) {
                    // open for grabbing in the driver's car type, or dispatched to the driver
                    if (open(order, user) || mine && state == 4) {
                        found.add(order);
                    }
                } else if (queryType == 5) {
                    if (mine && state >= 9) {
                        found.add(order);
                    }
                } else {
                    throw new BackendServer.Refused(0, "不支持的查询类型");
                }
            }
            return new JSONObject().put("orderModel", page(server, found, call));
        });
        server.on("liAoCar/orderQuery", call -> {
            JSONObject order = order(server, call);
            JSONObject user = server.user(call);
            if (!involves(order, user) && !open(order, user)) {
                throw new BackendServer.Refused(0, "无权查看该订单");
            }
            return new JSONObject().put("order", view(server, order));
        });
        server.on("liAoCar/orderUpate", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            move(user, order, intParam(call, "orderState"));
            if (order.getInt("orderState") == 2) {
                publish(DISPATCH_TOPIC + "public", pushed(server, order));
            }
            return new JSONObject();
        });
        server.on("liAoCar/driverStatus", call -> {
            driver(server, server.user(call)).put("status", intParam(call, "status"));
            return new JSONObject();
        });
        // the status sent along is the app's last accepted driverStatus, which the record already
        // holds (the first fix after going on duty can still carry the old one)
        server.on("user/locationUp", call -> {
            driver(server, server.user(call)).put("location", call.param("location"))
                    .put("updateTime", LocalDateTime.now().format(TIME));
            return new JSONObject();
        });
        // the driver's oldest order still to be driven, 0 for none
        server.on("liAoCar/driverGetOrderId", call -> {
            JSONObject user = server.user(call);
            int orderId = 0;
            for (JSONObject order : orders(server)) {
                if (order.optString("driverId").equals(user.getString("id")) && underway(order.getInt("orderState"))) {
                    orderId = order.getInt("id");
                }
            }
            return new JSONObject().put("orderId", orderId);
        });
        server.on("liAoCar/orderFeeUpdate", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            if (!order.optString("driverId").equals(user.getString("id"))) {
                throw new BackendServer.Refused(0, "您不是该订单的司机");
            }
            if (order.getInt("orderState") != 9 && order.getInt("orderState") != 10) {
                throw new BackendServer.Refused(0, "行程结束后才能发起收款");
            }
            if (order.getInt("payStatus") != 3) {
                throw new BackendServer.Refused(0, "账单已发起");
            }
            for (String fee : new String[]{"highSpeedFee", "bridgeFee", "waitFee", "timeFee", "stopFee", "mileageFee", "orderFee"}) {
                order.put(fee, doubleParam(call, fee));
            }
            order.put("payStatus", 0);
            return new JSONObject();
        });
        server.on("liAoCar/orderCheckQuerys", call -> {
            JSONObject user = server.user(call);
            int queryType = intParam(call, "queryType");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : orders(server)) {
                if (order.getString("auditPerson").equals(user.getString("id"))
                        && (order.getInt("orderState") == 1) == (queryType == 1)) {
                    found.add(order);
                }
            }
            return new JSONObject().put("orderModel", page(server, found, call));
        });
        server.on("liAoCar/orderCheckQuery", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            if (!order.getString("auditPerson").equals(user.getString("id"))) {
                throw new BackendServer.Refused(0, "您不是该订单的审批人");
            }
            return new JSONObject().put("order", view(server, order));
        });
        server.on("user/getLocation", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            if (!involves(order, user)) {
                throw new BackendServer.Refused(0, "无权查看该订单");
            }
            JSONObject driver = BackendServer.find(data(server).getJSONArray("drivers"), "userId", order.getString("driverId"));
            if (order.getString("driverId").isEmpty() || driver == null) {
                throw new BackendServer.Refused(0, "司机尚未接单");
            }
            JSONObject driverUser = BackendServer.find(server.db.getJSONArray("users"), "id", order.getString("driverId"));
            return new JSONObject().put("locationInfo", new JSONObject().put("location", driver.optString("location"))
                    .put("status", String.valueOf(driver.optInt("status"))).put("updateTime", driver.optString("updateTime"))
                    .put("driverName", driverUser == null ? "" : driverUser.optString("name"))
                    .put("driverPhone", driverUser == null ? "" : driverUser.optString("telephone"))
                    .put("carNumber", driver.optString("carNumber")));
        });
        server.on("liAoCar/orderFeeConfirm", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            if (!order.getString("userId").equals(user.getString("id"))) {
                throw new BackendServer.Refused(0, "只有下单人可以确认账单");
            }
            if (order.getInt("payStatus") != 0) {
                throw new BackendServer.Refused(0, order.getInt("payStatus") == 3 ? "还没有生成账单" : "账单已确认");
            }
            order.put("payStatus", intParam(call, "payStatus"));
            return new JSONObject();
        });
        server.on("liAoCar/serviceScore", call -> {
            JSONObject user = server.user(call);
            JSONObject order = order(server, call);
            if (!order.getString("userId").equals(user.getString("id"))) {
                throw new BackendServer.Refused(0, "只有下单人可以评价");
            }
            if (order.getInt("orderState") != 9) {
                throw new BackendServer.Refused(0, "行程结束后才能评价");
            }
            double score = doubleParam(call, "serviceScore");
            if (score < 1 || score > 5) {
                throw new BackendServer.Refused(0, "请选择评分");
            }
            JSONArray ratings = data(server).getJSONArray("ratings");
            JSONObject rating = BackendServer.find(ratings, "orderId", String.valueOf(order.getInt("id")));
            if (rating == null) {
                rating = new JSONObject().put("orderId", order.getInt("id"));
                ratings.put(rating);
            }
            rating.put("userId", user.getString("id")).put("serviceScore", score)
                    .put("specialServiceDetails", call.param("specialServiceDetails"))
                    .put("comments", call.param("comments")).put("time", LocalDateTime.now().format(TIME));
            return new JSONObject();
        });
        server.on("liAoCar/routeList", call -> {
            server.user(call);
            return new JSONObject().put("routeModel", data(server).getJSONArray("routes"));
        });
        server.on("liAoCar/carPrice", call -> {
            server.user(call);
            JSONArray prices = data(server).getJSONArray("routePrices");
            for (int i = 0; i < prices.length(); i++) {
                JSONObject price = prices.getJSONObject(i);
                if (price.getInt("routeId") == intParam(call, "routeId") && price.getInt("carTypeId") == intParam(call, "carTypeId")) {
                    return new JSONObject().put("specialRouteAccount", price);
                }
            }
            throw new BackendServer.Refused(0, "该线路暂无此车型的价格");
        });
    }

    /**
     * Moves the order to state "to" for the calling user, or refuses: the passenger cancels (11)
     * before a driver has it and rates it done (10) once arrived and scored; the approver approves
     * (2) or refuses (12) an order waiting for approval; a driver of the order's car type grabs (3)
     * an approved order nobody has, and the order's driver confirms a dispatch (4 to 5), sets off
     * (3 or 5 to 6), reaches the start (7), takes the passenger on (8) and arrives (9).
     */
    static void move(JSONObject user, JSONObject order, int to) throws Exception {
        int from = order.getInt("orderState");
        String userId = user.getString("id");
        boolean passenger = order.getString("userId").equals(userId);
        boolean approver = order.getString("auditPerson").equals(userId);
        switch (to) {
            case 11:
                if (!passenger) {
                    throw new BackendServer.Refused(0, "只有下单人可以取消订单");
                }
                if (from != 1 && from != 2) {
                    throw new BackendServer.Refused(0, "订单已不能取消");
                }
                break;
            case 2:
            case 12:
                if (!approver) {
                    throw new BackendServer.Refused(0, "您不是该订单的审批人");
                }
                if (from != 1) {
                    throw new BackendServer.Refused(0, "该订单已审批");
                }
                break;
            case 10:
                if (!passenger) {
                    throw new BackendServer.Refused(0, "只有下单人可以评价");
                }
                if (from != 9) {
                    throw new BackendServer.Refused(0, "行程结束后才能评价");
                }
                break;
            case 3:
                if (!hasRole(user, "3") || carTypeId(user) != order.getInt("carTypeId")) {
                    throw new BackendServer.Refused(0, "该订单不是您的车型");
                }
                if (from != 2 || !order.optString("driverId").isEmpty()) {
                    throw new BackendServer.Refused(0, "该订单已被抢");
                }
                order.put("driverId", userId);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (!order.optString("driverId").equals(userId)) {
                    throw new BackendServer.Refused(0, "您不是该订单的司机");
                }
                if (to == 5 ? from != 4 : to == 6 ? from != 3 && from != 5 : from != to - 1) {
                    throw new BackendServer.Refused(0, "订单状态不能改为" + to);
                }
                break;
            default:
                throw new BackendServer.Refused(0, "订单状态不能改为" + to);
        }
        order.put("orderState", to);
    }

    /**
     * The back office's dispatch, which no app screen does: gives an approved order nobody has to
     * the driver (state 4, orderSign 1 = dispatched) and publishes it to the driver's topic.
     */
    public static void dispatch(BackendServer server, int orderId, String driverId) throws Exception {
        synchronized (server.db) {
            JSONObject order = BackendServer.find(data(server).getJSONArray("orders"), "id", String.valueOf(orderId));
            JSONObject driver = BackendServer.find(data(server).getJSONArray("drivers"), "userId", driverId);
            if (order == null || driver == null || order.getInt("orderState") != 2 || !order.optString("driverId").isEmpty()
                    || driver.getInt("carTypeId") != order.getInt("carTypeId")) {
                throw new IllegalStateException("order " + orderId + " can't be dispatched to driver " + driverId);
            }
            order.put("orderState", 4).put("driverId", driverId).put("orderSign", 1);
            publish(DISPATCH_TOPIC + driverId, pushed(server, order));
        }
    }

    /** Publishes the order to the topic (QoS 2); a broker that can't be reached is only logged. */
    static void publish(String topic, JSONObject order) {
        try {
            MqttClient client = new MqttClient(BROKER, "stand-in-" + System.nanoTime(), new MemoryPersistence());
            client.connect();
            client.publish(topic, order.toString().getBytes(StandardCharsets.UTF_8), 2, false);
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            System.err.println("stand-in: no MQTT broker at " + BROKER + " for " + topic + ": " + e);
        }
    }

    /** The order as the MQTT message carries it: the app reads "cartypeId" and "reason" there. */
    static JSONObject pushed(BackendServer server, JSONObject order) throws Exception {
        return view(server, order).put("cartypeId", order.getInt("carTypeId")).put("reason", order.optString("useReason"));
    }

    /** Taken by a driver and not yet arrived. */
    static boolean underway(int state) {
        return state == 3 || state >= 5 && state <= 8;
    }

    /** Approved, nobody has it yet, and in the car type the user drives. */
    static boolean open(JSONObject order, JSONObject user) throws Exception {
        return order.getInt("orderState") == 2 && order.optString("driverId").isEmpty() && hasRole(user, "3")
                && carTypeId(user) == order.getInt("carTypeId");
    }

    /** The car type of the user's driver role (cartypeId), -1 without one. */
    static int carTypeId(JSONObject user) throws Exception {
        JSONArray roles = user.optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            JSONObject role = roles.getJSONObject(i);
            if ("1".equals(role.optString("applicationId")) && "3".equals(role.optString("roleType"))) {
                return role.optInt("cartypeId", -1);
            }
        }
        return -1;
    }

    /** The user's driver record (car, duty status, last location), or refuses. */
    static JSONObject driver(BackendServer server, JSONObject user) throws Exception {
        JSONObject driver = BackendServer.find(data(server).getJSONArray("drivers"), "userId", user.getString("id"));
        if (driver == null) {
            throw new BackendServer.Refused(0, "您不是专车司机");
        }
        return driver;
    }

    static JSONObject data(BackendServer server) throws Exception {
        return server.db.getJSONObject("specialcar");
    }

    /** All orders, newest first. */
    static List<JSONObject> orders(BackendServer server) throws Exception {
        JSONArray orders = data(server).getJSONArray("orders");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orders.length(); i++) {
            list.add(orders.getJSONObject(i));
        }
        list.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
        return list;
    }

    /** The order named by the orderId param, or refuses. */
    static JSONObject order(BackendServer server, BackendServer.Call call) throws Exception {
        JSONObject order = BackendServer.find(data(server).getJSONArray("orders"), "id", String.valueOf(intParam(call, "orderId")));
        if (order == null) {
            throw new BackendServer.Refused(0, "订单不存在");
        }
        return order;
    }

    /** Whether the user placed, approves or drives the order. */
    static boolean involves(JSONObject order, JSONObject user) throws Exception {
        String id = user.getString("id");
        return id.equals(order.getString("userId")) || id.equals(order.getString("auditPerson"))
                || id.equals(order.optString("driverId"));
    }

    /** The order as the app reads it: its record plus orderId, names and the driver's car. */
    static JSONObject view(BackendServer server, JSONObject order) throws Exception {
        JSONObject view = new JSONObject(order.toString()).put("orderId", order.getInt("id"));
        JSONArray users = server.db.getJSONArray("users");
        JSONObject auditor = BackendServer.find(users, "id", order.getString("auditPerson"));
        view.put("auditPersonName", auditor == null ? "" : auditor.optString("name"));
        JSONObject carType = BackendServer.find(data(server).getJSONArray("carTypes"), "id", String.valueOf(order.getInt("carTypeId")));
        view.put("carTypeName", carType == null ? "" : carType.optString("carTypeName"));
        JSONObject driver = BackendServer.find(users, "id", order.optString("driverId"));
        JSONObject car = BackendServer.find(data(server).getJSONArray("drivers"), "userId", order.optString("driverId"));
        view.put("driverName", driver == null ? "" : driver.optString("name"))
                .put("driverPhone", driver == null ? "" : driver.optString("telephone"))
                .put("carNumber", car == null ? "" : car.optString("carNumber"));
        return view;
    }

    /** One page (page from 1, pageSize rows) of the orders, as the app reads them. */
    static JSONArray page(BackendServer server, List<JSONObject> orders, BackendServer.Call call) throws Exception {
        int size = Math.max(1, intParam(call, "pageSize"));
        int from = (Math.max(1, intParam(call, "page")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(orders.size(), from + size); i++) {
            page.put(view(server, orders.get(i)));
        }
        return page;
    }

    /** The price rule of the city and car type, or refuses. */
    static JSONObject priceRule(BackendServer server, int cityId, int carTypeId) throws Exception {
        JSONArray prices = data(server).getJSONArray("prices");
        for (int i = 0; i < prices.length(); i++) {
            JSONObject rule = prices.getJSONObject(i);
            if (rule.getInt("cityId") == cityId && rule.getInt("carTypeId") == carTypeId) {
                return rule;
            }
        }
        throw new BackendServer.Refused(0, "该城市暂无此车型的价格");
    }

    /** Start price for the first startKm, then kmPrice per km, to one decimal. */
    static BigDecimal fee(JSONObject rule, double km) throws Exception {
        double fee = rule.getDouble("startPrice") + Math.max(0, km - rule.getDouble("startKm")) * rule.getDouble("kmPrice");
        return BigDecimal.valueOf(fee).setScale(1, RoundingMode.HALF_UP);
    }

    static boolean hasRole(JSONObject user, String roleType) throws Exception {
        JSONArray roles = user.optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            JSONObject role = roles.getJSONObject(i);
            if ("1".equals(role.optString("applicationId")) && roleType.equals(role.optString("roleType"))) {
                return true;
            }
        }
        return false;
    }

    static int intParam(BackendServer.Call call, String key) {
        try {
            return (int) Double.parseDouble(call.param(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double doubleParam(BackendServer.Call call, String key) {
        try {
            return Double.parseDouble(call.param(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
