/*
 * Stand-in backend: the endpoints of the home tab, the app center and the living tab: the figures of
 * the home panels (car statistics, the special-car manager report, the month's orders of a passenger
 * and of a driver), computed from the "home" records of seed.json: company accounts, the fleet cars
 * of each company and special-car orders (orderState by the app's codes: 1 auditing, 2 approved,
 * 3..8 taken and under way, 9 arrived, 10 finished, 11 cancelled, 12 refused; payStatus 1 = paid).
 * An order's "daysAgo" puts its orderTime that many days before the stand-in started, so "this
 * month" holds whenever the tests run.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Home {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(final BackendServer server) throws Exception {
        JSONObject home = server.db.getJSONObject("home");
        JSONArray seeded = home.getJSONArray("specialOrders");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject order = seeded.getJSONObject(i);
            if (order.has("daysAgo")) {
                long time = System.currentTimeMillis() - order.getLong("daysAgo") * 24L * 3600 * 1000;
                order.put("orderTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(time)));
                order.remove("daysAgo");
            }
        }

        server.on("statisticalReports/statisticalMyCar", call -> {
            String company = server.user(call).optString("companyName");
            int cars = 0;
            int violations = 0;
            int mileage = 0;
            JSONArray fleet = home.getJSONArray("fleetCars");
            for (int i = 0; i < fleet.length(); i++) {
                JSONObject car = fleet.getJSONObject(i);
                if (company.equals(car.optString("companyName"))) {
                    cars++;
                    violations += car.optInt("violations");
                    mileage += car.optInt("mileages");
                }
            }
            return new JSONObject().put("sumCar", cars).put("sumAndorsed", violations).put("sumMileage", mileage);
        });

        server.on("statisticalReports/specialCarManageReport", call -> {
            JSONObject user = server.user(call);
            if (!hasRole(user, "1", "1")) {
                throw new BackendServer.Refused(0, "无权查看管理报告");
            }
            String company = user.optString("companyName");
            double unpaid = 0;
            int used = 0;
            int auditing = 0;
            JSONArray orders = home.getJSONArray("specialOrders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                JSONObject passenger = BackendServer.find(server.db.getJSONArray("users"), "id", order.optString("userId"));
                if (passenger == null || !company.equals(passenger.optString("companyName"))) {
                    continue;
                }
                int state = order.optInt("orderState");
                if (state == 1) {
                    auditing++;
                }
                if (state != 11 && state != 12) {
                    used++;
                }
                if ((state == 9 || state == 10) && order.optInt("payStatus") != 1) {
                    unpaid += order.optDouble("orderFee", 0);
                }
            }
            JSONObject account = BackendServer.find(home.getJSONArray("companyAccounts"), "companyName", company);
            return new JSONObject().put("unPayOrderFee", unpaid).put("balance", account == null ? 0 : account.optDouble("balance", 0))
                    .put("specialCarOrderNum", used).put("specialCarAuditOrderNum", auditing);
        });

        server.on("statisticalReports/specialCarMonthOrder", call -> {
            String me = server.user(call).getString("id");
            int count = 0;
            double fee = 0;
            for (JSONObject order : thisMonth(home)) {
                int state = order.optInt("orderState");
                if (me.equals(order.optString("userId")) && state != 11 && state != 12) {
                    count++;
                    fee += order.optDouble("orderFee", 0);
                }
            }
            return new JSONObject().put("orderFeeMonth", fee).put("specialCarOrderNumMonth", count);
        });

        server.on("statisticalReports/specialCarDriverMonth", call -> {
            JSONObject user = server.user(call);
            if (!hasRole(user, "3", "1")) {
                throw new BackendServer.Refused(0, "您不是专车司机");
            }
            String me = user.getString("id");
            double income = 0;
            int treated = 0;
            int untreated = 0;
            for (JSONObject order : thisMonth(home)) {
                if (!me.equals(order.optString("driverId"))) {
                    continue;
                }
                int state = order.optInt("orderState");
                if (state == 9 || state == 10) {
                    treated++;
                    income += order.optDouble("orderFee", 0);
                } else if (state >= 3 && state <= 8) {
                    untreated++;
                }
            }
            return new JSONObject().put("incomeMonth", income).put("treatedOrderNumMonth", treated)
                    .put("untreatedOrderNumMonth", untreated);
        });
    }

    /** The special-car orders placed in the current calendar month. */
    private static java.util.List<JSONObject> thisMonth(JSONObject home) throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray orders = home.getJSONArray("specialOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("orderTime").startsWith(month)) {
                list.add(order);
            }
        }
        return list;
    }

    private static boolean hasRole(JSONObject user, String roleType, String applicationId) {
        JSONArray roles = user.optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            JSONObject role = roles.optJSONObject(i);
            if (roleType.equals(role.optString("roleType")) && applicationId.equals(role.optString("applicationId"))) {
                return true;
            }
        }
        return false;
    }
}
