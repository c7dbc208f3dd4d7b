/*
 * Stand-in backend: the endpoints of the shuttle bus for drivers. A driver (a user with the
 * shuttle-driver role) has plates and a daily roster of runs from a start day; each run of a day
 * is a plan "<driverId>-<yyyyMMdd>-<run>" with an outbound sign-in (planType 1) and a return
 * sign-out (planType 2), recorded in "signins" (status 1 normal, 2 abnormal, 4 signed afterwards;
 * a leg without a record is 3, not signed). Vehicle checks are kept per driver with their items.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

class ShuttleDriver {

    private static final DateTimeFormatter PLAN_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final BackendServer server) {
        server.on("cctbus/driver/querySiginDetail", call -> {
            JSONObject driver = driver(server, call);
            LocalDate day = LocalDate.parse(call.param("dateTime"));
            JSONArray plans = new JSONArray();
            JSONArray schedule = driver.getJSONArray("schedule");
            for (int run = 1; !day.isBefore(since(driver)) && run <= schedule.length(); run++) {
                JSONObject shift = schedule.getJSONObject(run - 1);
                JSONObject out = signin(server, driver, day, run, 1);
                JSONObject in = signin(server, driver, day, run, 2);
                plans.put(new JSONObject().put("planId", planId(driver, day, run)).put("lineName", shift.getString("lineName"))
                        .put("dir", shift.getInt("dir"))
                        .put("planStime", day + " " + shift.getString("planStime") + ":00")
                        .put("planSignTime", out == null ? "" : day + " " + out.getString("time") + ":00")
                        .put("planSignStatu", out == null ? 3 : out.getInt("status"))
                        .put("planEtime", day + " " + shift.getString("planEtime") + ":00")
                        .put("planSignoutTime", in == null ? "" : day + " " + in.getString("time") + ":00")
                        .put("planSignoutStatus", in == null ? 3 : in.getInt("status")));
            }
            return new JSONObject().put("planList", plans);
        });
        server.on("cctbus/driver/querySiginList", call -> {
            JSONObject driver = driver(server, call);
            YearMonth month = YearMonth.parse(call.param("dateTime"));
            JSONArray days = new JSONArray();
            for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                if (day.isBefore(since(driver))) {
                    continue;
                }
                // the day's mark is its worst leg: abnormal, then not signed, then signed afterwards
                int status = 1;
                for (int run = 1; run <= driver.getJSONArray("schedule").length(); run++) {
                    for (int planType = 1; planType <= 2; planType++) {
                        JSONObject record = signin(server, driver, day, run, planType);
                        int leg = record == null ? 3 : record.getInt("status");
                        status = rank(leg) > rank(status) ? leg : status;
                    }
                }
                days.put(new JSONObject().put("driverId", driver.getString("driverId")).put("signinTime", day.toString())
                        .put("signinStatus", status));
            }
            return new JSONObject().put("checkOnList", days);
        });
        server.on("cctbus/driver/queryQrcode", call -> {
            JSONObject driver = driver(server, call);
            String planType = call.param("planType");
            String[] parts = call.param("planId").split("-");
            boolean known = parts.length == 3 && parts[0].equals(driver.getString("driverId")) && parts[2].matches("\\d+")
                    && Integer.parseInt(parts[2]) >= 1 && Integer.parseInt(parts[2]) <= driver.getJSONArray("schedule").length()
                    && parts[1].matches("\\d{8}") && !LocalDate.parse(parts[1], PLAN_DAY).isBefore(since(driver));
            if (!known) {
                throw new BackendServer.Refused(0, "排班不存在");
            }
            if (!planType.equals("1") && !planType.equals("2")) {
                throw new BackendServer.Refused(0, "签到类型不正确");
            }
            return new JSONObject().put("driverId", driver.getString("driverId")).put("signinQrcode",
                    "SIGN|" + driver.getString("driverId") + "|" + call.param("planId") + "|" + planType + "|" + System.currentTimeMillis());
        });

        server.on("cctbus/driver/queryDriverCarNo", call -> {
            JSONArray plates = driver(server, call).getJSONArray("plates");
            JSONArray list = new JSONArray();
            for (int i = 0; i < plates.length(); i++) {
                list.put(new JSONObject().put("busPlan", plates.getString(i)));
            }
            return new JSONObject().put("busModel", list);
        });
        server.on("cctbus/driver/queryCarNo", call -> {
            driver(server, call);
            JSONArray buses = data(server).getJSONArray("buses");
            JSONArray list = new JSONArray();
            for (int i = 0; i < buses.length(); i++) {
                JSONObject bus = buses.getJSONObject(i);
                if (bus.getString("busPlate").toUpperCase().contains(call.param("search").trim().toUpperCase())) {
                    list.put(new JSONObject().put("busId", bus.getString("busId")).put("busPlate", bus.getString("busPlate")));
                }
            }
            return new JSONObject().put("busInfoList", page(list, call));
        });
        server.on("cctbus/driver/queryCheckItem", call -> {
            driver(server, call);
            JSONArray items = data(server).getJSONArray("checkItems");
            JSONArray list = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                list.put(new JSONObject(items.getJSONObject(i).toString()).put("checkRemark", "").put("checkImageUrl", "").put("checkImageTbUrl", ""));
            }
            return new JSONObject().put("CheckModel", list);
        });
        server.on("cctbus/driver/modifyCheckInfo", call -> {
            JSONObject driver = driver(server, call);
            JSONArray checks = data(server).getJSONArray("checks");
            if (BackendServer.find(data(server).getJSONArray("buses"), "busPlate", call.param("busPlate")) == null) {
                throw new BackendServer.Refused(0, "车辆不存在");
            }
            JSONArray items = new JSONArray(call.param("checkItem").isEmpty() ? "[]" : call.param("checkItem"));
            if (items.length() == 0) {
                throw new BackendServer.Refused(0, "检查项不能为空");
            }
            JSONObject check;
            if ("2".equals(call.param("modifyType"))) {
                check = own(server, driver, call.param("checkId"));
            } else {
                int next = 1;
                for (int i = 0; i < checks.length(); i++) {
                    next = Math.max(next, checks.getJSONObject(i).getInt("checkId") + 1);
                }
                check = new JSONObject().put("checkId", String.valueOf(next)).put("driverId", driver.getString("driverId"));
                checks.put(check);
            }
            String time = call.param("checkTime");
            if (time.matches("\\d+")) {
                time = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(time)), ZoneId.systemDefault()).format(TIME);
            }
            check.put("busPlate", call.param("busPlate")).put("checkPeriod", Integer.parseInt(call.param("checkPeriod")))
                    .put("result", Integer.parseInt(call.param("result"))).put("checkTime", time)
                    .put("handlePerson", call.param("handlePerson")).put("remark", call.param("remark"))
                    .put("address", call.param("address")).put("locationPoint", call.param("locationPoint")).put("items", items);
            return new JSONObject().put("checkId", check.getString("checkId"));
        });
        server.on("cctbus/driver/queryCheckInfo", call -> {
            JSONObject driver = driver(server, call);
            JSONObject user = server.user(call);
            JSONArray checks = data(server).getJSONArray("checks");
            JSONArray list = new JSONArray();
            for (int i = checks.length() - 1; i >= 0; i--) {
                JSONObject check = checks.getJSONObject(i);
                if (driver.getString("driverId").equals(check.getString("driverId"))) {
                    list.put(new JSONObject().put("checkId", check.getString("checkId")).put("busPlate", check.getString("busPlate"))
                            .put("checkPerio", check.getInt("checkPeriod")).put("result", check.getInt("result"))
                            .put("checkTime", check.getString("checkTime")).put("driverName", user.getString("name"))
                            .put("handlePerson", check.optString("handlePerson")).put("remark", check.optString("remark"))
                            .put("address", check.optString("address")));
                }
            }
            return new JSONObject().put("checkList", page(list, call));
        });
        server.on("cctbus/driver/queryCheckDetail", call -> new JSONObject()
                .put("checkList", own(server, driver(server, call), call.param("checkId")).getJSONArray("items")));
        server.on("cctbus/driver/deleteCheckInfo", call -> {
            JSONObject check = own(server, driver(server, call), call.param("checkId"));
            JSONArray checks = data(server).getJSONArray("checks");
            for (int i = 0; i < checks.length(); i++) {
                if (checks.getJSONObject(i) == check) {
                    checks.remove(i);
                    break;
                }
            }
            return new JSONObject();
        });
    }

    private static JSONObject data(BackendServer server) throws Exception {
        return server.db.getJSONObject("shuttleDriver");
    }

    /** The driver record of the logged-in user; refuses users who drive no shuttle bus. */
    private static JSONObject driver(BackendServer server, BackendServer.Call call) throws Exception {
        JSONObject driver = BackendServer.find(data(server).getJSONArray("drivers"), "userId", server.user(call).getString("id"));
        if (driver == null) {
            throw new BackendServer.Refused(0, "该功能只对穿梭巴士司机开放");
        }
        return driver;
    }

    private static LocalDate since(JSONObject driver) throws Exception {
        return LocalDate.parse(driver.getString("since"));
    }

    private static String planId(JSONObject driver, LocalDate day, int run) throws Exception {
        return driver.getString("driverId") + "-" + day.format(PLAN_DAY) + "-" + run;
    }

    /** The sign-in record of one leg of a run, or null. */
    private static JSONObject signin(BackendServer server, JSONObject driver, LocalDate day, int run, int planType) throws Exception {
        JSONArray signins = data(server).getJSONArray("signins");
        for (int i = 0; i < signins.length(); i++) {
            JSONObject record = signins.getJSONObject(i);
            if (record.getString("planId").equals(planId(driver, day, run)) && record.getInt("planType") == planType) {
                return record;
            }
        }
        return null;
    }

    /** How much a status weighs in a day's mark: 1 normal < 4 signed afterwards < 3 not signed < 2 abnormal. */
    private static int rank(int status) {
        return status == 2 ? 3 : status == 3 ? 2 : status == 4 ? 1 : 0;
    }

    /** One of the driver's own checks; refuses others. */
    private static JSONObject own(BackendServer server, JSONObject driver, String checkId) throws Exception {
        JSONObject check = BackendServer.find(data(server).getJSONArray("checks"), "checkId", checkId);
        if (check == null || !driver.getString("driverId").equals(check.getString("driverId"))) {
            throw new BackendServer.Refused(0, "检查记录不存在");
        }
        return check;
    }

    /** One page of list: params page (from 1) and pageSize. */
    private static JSONArray page(JSONArray list, BackendServer.Call call) throws Exception {
        int size = Integer.parseInt("0" + call.param("pageSize"));
        int from = (Math.max(1, Integer.parseInt("0" + call.param("page"))) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < list.length() && (size == 0 || i < from + size); i++) {
            page.put(list.get(i));
        }
        return page;
    }
}
