/*
 * Stand-in backend: the endpoints of the user's cars, their locations, violations, repairs and service orders.
 * Seed key "mycar": cars (per user), gps (per plate: fixes so many minutes before the server started,
 * as the car's device reports them in WGS-84, with an occasional 0,0 fix), violations (per plate),
 * repairs (per user, with their workflow fields) and tickets (service orders per user; ticketStatus
 * 1 done, 2 waiting, 3 in hand, as the app's list shows them).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MyCar {

    /** The app sends track periods as DateFormat "yyyy-MM-dd kk:mm" + ":00" (kk may be 24 at midnight). */
    private static final String PERIOD_FORMAT = "yyyy-MM-dd kk:mm:ss";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static void register(final BackendServer server) {
        final long seededAt = System.currentTimeMillis();

        server.on("myCar/myCarList", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONArray list = new JSONArray();
            for (JSONObject car : ofUser(mycar.getJSONArray("cars"), server.user(call))) {
                list.put(new JSONObject().put("carType", car.getString("carType"))
                        .put("carModelNo", car.getString("carModelNo")).put("carBrand", car.getString("carBrand"))
                        .put("carPlate", car.getString("carPlate")).put("carStatus", car.getString("carStatus"))
                        .put("electricity", car.getInt("electricity")));
            }
            return new JSONObject().put("myCarModelList", list);
        });
        server.on("myCar/getCustSerTicketCount", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            int waiting = 0;
            int inHand = 0;
            int done = 0;
            for (JSONObject ticket : ofUser(mycar.getJSONArray("tickets"), server.user(call))) {
                switch (ticket.getInt("ticketStatus")) {
                    case 2 -> waiting++;
                    case 3 -> inHand++;
                    case 1 -> done++;
                    default -> { }
                }
            }
            return new JSONObject().put("custSerTicketCount",
                    new JSONObject().put("unreceive", waiting).put("clz", inHand).put("finish", done));
        });
        server.on("myCar/myCarInfor", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject car = car(mycar, server.user(call), call.param("carPlate"));
            LocalDate today = LocalDate.now();
            return new JSONObject().put("carInfor", new JSONObject()
                    .put("carPlate", car.getString("carPlate")).put("carType", car.getString("carType"))
                    .put("carStatus", car.getString("carStatus")).put("electricity", car.getInt("electricity"))
                    .put("travelMileage", car.getString("travelMileage"))
                    .put("recentMaintMileage", car.getString("recentMaintMileage"))
                    .put("maintMileage", car.getString("maintMileage"))
                    .put("rentStart", car.getString("rentStart")).put("rentEnd", car.getString("rentEnd"))
                    .put("insLimit", car.getString("insLimit"))
                    .put("nextInsDate", ChronoUnit.DAYS.between(today, day(car.getString("insLimit"))))
                    .put("auditYear", car.getString("auditYear"))
                    .put("nextAuditYearDate", ChronoUnit.DAYS.between(today, day(car.getString("auditYear"))))
                    .put("violationCount", violations(mycar, car.getString("carPlate")).size()));
        });
        server.on("myCar/carIllegal", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject car = car(mycar, server.user(call), call.param("carPlate"));
            JSONArray list = new JSONArray();
            for (JSONObject violation : violations(mycar, car.getString("carPlate"))) {
                JSONObject item = new JSONObject(violation.toString());
                item.remove("carPlate");
                list.put(item);
            }
            return new JSONObject().put("carPlate", car.getString("carPlate")).put("leaseInfoModel", list);
        });
        server.on("myCar/queryCarGPS", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject car = car(mycar, server.user(call), call.param("carNo"));
            JSONObject latest = null;
            for (JSONObject fix : fixes(mycar, car.getString("carPlate"))) {
                boolean valid = fix.getDouble("lat") != 0 || fix.getDouble("lng") != 0;
                if (valid && (latest == null || fix.getInt("minutesAgo") < latest.getInt("minutesAgo"))) {
                    latest = fix;
                }
            }
            if (latest == null) {
                throw new BackendServer.Refused(0, "暂无该车辆的定位数据");
            }
            return new JSONObject().put("dateValue", new JSONObject().put(car.getString("carPlate"), new JSONObject()
                    .put("2503", latest.getDouble("lat")).put("2502", latest.getDouble("lng"))
                    .put("2202", latest.getDouble("mileage"))));
        });
        server.on("myCar/queryCarHisData", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject car = car(mycar, server.user(call), call.param("carNo"));
            long start = period(call.param("startTime"));
            long end = period(call.param("endTime"));
            if (end < start) {
                throw new BackendServer.Refused(0, "结束时间不能早于开始时间");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject fix : fixes(mycar, car.getString("carPlate"))) {
                long time = seededAt - fix.getLong("minutesAgo") * 60000L;
                if (time >= start && time <= end) {
                    rows.add(new JSONObject().put("2503", fix.getDouble("lat")).put("2502", fix.getDouble("lng"))
                            .put("time", new SimpleDateFormat(TIME_FORMAT).format(new Date(time))));
                }
            }
            rows.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
            return new JSONObject().put("dateValue", new JSONObject().put("rows", new JSONArray(rows)));
        });
        server.on("myCar/maintenanceList", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            List<JSONObject> repairs = ofUser(mycar.getJSONArray("repairs"), server.user(call));
            repairs.sort((a, b) -> b.optInt("orderId") - a.optInt("orderId"));
            int page = Math.max(1, Integer.parseInt("0" + call.param("page")));
            int pageSize = Math.max(1, Integer.parseInt("0" + call.param("pageSize")));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * pageSize; i < Math.min(repairs.size(), page * pageSize); i++) {
                JSONObject repair = repairs.get(i);
                list.put(new JSONObject().put("orderId", repair.getInt("orderId"))
                        .put("carPlate", repair.getString("carPlate")).put("repairPerson", repair.getString("repairPerson"))
                        .put("repairPersonPhone", repair.getString("repairPersonPhone"))
                        .put("repairTime", repair.getString("repairTime")));
            }
            return new JSONObject().put("maintenanceList", list);
        });
        server.on("myCar/maintenanceListDetails", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject repair = null;
            for (JSONObject item : ofUser(mycar.getJSONArray("repairs"), server.user(call))) {
                if (call.param("orderId").equals(item.optString("orderId"))) {
                    repair = item;
                }
            }
            if (repair == null) {
                throw new BackendServer.Refused(0, "报修单不存在");
            }
            JSONObject entity = new JSONObject(repair.toString());
            entity.remove("userId");
            return new JSONObject().put("entity", entity);
        });
        server.on("myCar/maintenanceOrderAdd", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            JSONObject user = server.user(call);
            if (call.param("carPlate").isEmpty() || call.param("repairPerson").isEmpty()) {
                throw new BackendServer.Refused(0, "报修人和车牌号不能为空");
            }
            JSONArray repairs = mycar.getJSONArray("repairs");
            int orderId = 0;
            for (int i = 0; i < repairs.length(); i++) {
                orderId = Math.max(orderId, repairs.getJSONObject(i).getInt("orderId"));
            }
            JSONObject repair = new JSONObject().put("orderId", orderId + 1).put("userId", user.getString("id"));
            for (String key : new String[]{"repairPerson", "repairPersonPhone", "carPlate", "carType", "repairTime",
                    "repairDepart", "repairLocation", "localtionPoint", "carPhoto", "thumbnailPhoto", "describe"}) {
                repair.put(key, call.param(key));
            }
            repair.put("emergency", Integer.parseInt("0" + call.param("emergency")))
                    .put("mileage", Double.parseDouble("0" + call.param("mileage")))
                    // a new report waits for the repair centre: its workflow fields are still empty
                    .put("manitcenterOpinion", "").put("manitFee", 0.0).put("feePerson", "").put("leaderOpinion", "")
                    .put("checkOpinion", 0).put("checker", "").put("checkTime", "");
            repairs.put(repair);
            return new JSONObject();
        });
        server.on("myCar/serTicketList", call -> {
            JSONObject mycar = server.db.getJSONObject("mycar");
            // the app's tabs: 1 all, 2 waiting (status 2), 3 in hand (status 3), 4 done (status 1)
            int tab = Integer.parseInt("0" + call.param("ticketStatus"));
            JSONArray list = new JSONArray();
            for (JSONObject ticket : ofUser(mycar.getJSONArray("tickets"), server.user(call))) {
                int status = ticket.getInt("ticketStatus");
                if (tab == 1 || (tab == 4 ? status == 1 : status == tab)) {
                    list.put(new JSONObject().put("ticketId", ticket.getInt("ticketId"))
                            .put("serviceName", ticket.getString("serviceName"))
                            .put("CreateTime", ticket.getString("createTime"))
                            .put("tranceName", ticket.getString("tranceName"))
                            .put("tranceMobile", ticket.getString("tranceMobile")).put("ticketStatus", status));
                }
            }
            // the app reads this list under an empty key
            return new JSONObject().put("", list);
        });
    }

    /** The records of list that belong to user. */
    private static List<JSONObject> ofUser(JSONArray list, JSONObject user) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (user.getString("id").equals(list.getJSONObject(i).optString("userId"))) {
                mine.add(list.getJSONObject(i));
            }
        }
        return mine;
    }

    /** The user's car with this plate; refuses any other plate. */
    private static JSONObject car(JSONObject mycar, JSONObject user, String plate) throws Exception {
        for (JSONObject car : ofUser(mycar.getJSONArray("cars"), user)) {
            if (car.getString("carPlate").equals(plate)) {
                return car;
            }
        }
        throw new BackendServer.Refused(0, "未找到该车辆");
    }

    /** The plate's violations, newest first. */
    private static List<JSONObject> violations(JSONObject mycar, String plate) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = mycar.getJSONArray("violations");
        for (int i = 0; i < all.length(); i++) {
            if (plate.equals(all.getJSONObject(i).getString("carPlate"))) {
                list.add(all.getJSONObject(i));
            }
        }
        list.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return list;
    }

    private static List<JSONObject> fixes(JSONObject mycar, String plate) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray fixes = mycar.getJSONObject("gps").optJSONArray(plate);
        for (int i = 0; fixes != null && i < fixes.length(); i++) {
            list.add(fixes.getJSONObject(i));
        }
        return list;
    }

    private static LocalDate day(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    private static long period(String time) throws BackendServer.Refused {
        try {
            // lenient: 'k' then takes both 24 and 0 for midnight
            return new SimpleDateFormat(PERIOD_FORMAT).parse(time).getTime();
        } catch (ParseException e) {
            throw new BackendServer.Refused(0, "查询时间格式不正确");
        }
    }
}
