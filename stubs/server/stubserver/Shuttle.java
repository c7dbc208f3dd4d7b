/*
 * Stand-in backend: the endpoints of the shuttle bus for passengers (lines and stations, live buses,
 * timetables, trip search, tickets, collections, reminders, ratings, route proposals, feedback) and
 * the WeChat prepay order. Distances, near stations, bus arrivals and transfers are computed from the
 * stations' coordinates (AMap "gd" and GPS pairs) and the buses' current stations.
 * A line runs its stations in order as direction 1 and in reverse as direction 2; a station's serial
 * is its 1-based place in that order and a line station id is "lineId-dir-serial".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class Shuttle {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Bus speed in metres a minute (20 km/h), walking speed 80 m a minute. */
    private static final double BUS_SPEED = 333, WALK_SPEED = 80;
    /** How far a destination may be from a station to be walked to. */
    private static final double WALK_LIMIT = 1000;

    private Shuttle() {
    }

    static void register(final BackendServer server) throws Exception {
        final JSONObject sh = server.db.getJSONObject("shuttle");

        // ---- lines and stations
        server.on("cctbus/line/queryNearLine", call -> {
            double lat = num(call, "lat"), lng = num(call, "lng");
            double scope = call.param("scope").isEmpty() ? Double.MAX_VALUE : num(call, "scope");
            String uid = uid(server, call);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject line : list(sh, "lines")) {
                for (int dir = 1; dir <= 2; dir++) {
                    List<JSONObject> stops = stops(sh, line, dir);
                    int near = nearest(stops, lat, lng, false);
                    double distance = dist(stops.get(near), lat, lng, false);
                    if (distance > scope) {
                        continue;
                    }
                    JSONObject collect = collection(sh, uid, line.getString("lineId"), dir);
                    JSONArray sites = new JSONArray();
                    for (int i = 0; i < stops.size(); i++) {
                        JSONObject site = site(stops.get(i), line, dir, i).put("isNearSite", i == near ? 1 : 0)
                                .put("nearbyDistance", dist(stops.get(i), lat, lng, false));
                        if (i == near) {
                            JSONObject bus = firstArriving(sh, line, dir, stops, near);
                            site.put("nearbySiteNum", bus == null ? "" : String.valueOf(bus.getInt("aPartSiteNum")))
                                    .put("nearbyTime", bus == null ? "" : String.valueOf(bus.getInt("aPartSiteTime")));
                        }
                        sites.put(site);
                    }
                    found.add(lineJson(line, dir).put("isCollection", collect == null ? 0 : 1)
                            .put("linecollectionId", collect == null ? "" : collect.getString("collectId"))
                            .put("SiteModel", sites).put("distance", distance));
                }
            }
            found.sort(Comparator.comparingDouble(l -> l.optDouble("distance")));
            return new JSONObject().put("LineModel", page(found, call));
        });
        server.on("cctbus/line/queryLineDetail", call -> {
            JSONObject line = line(sh, call.param("lineId"));
            int dir = dir(call.param("direction"));
            double lat = num(call, "lat"), lng = num(call, "lng");
            List<JSONObject> stops = stops(sh, line, dir);
            int near = nearest(stops, lat, lng, true);
            JSONObject collect = collection(sh, uid(server, call), line.getString("lineId"), dir);
            JSONArray sites = new JSONArray();
            for (int i = 0; i < stops.size(); i++) {
                sites.put(site(stops.get(i), line, dir, i).put("isNearSite", i == near ? 1 : 0)
                        .put("distance", dist(stops.get(i), lat, lng, true)));
            }
            JSONArray cars = new JSONArray();
            for (JSONObject bus : buses(sh, line, dir)) {
                int at = index(stops, bus.getString("curSid"));
                JSONObject arrival = arrival(bus, stops, near);
                cars.put(new JSONObject().put("carId", bus.getString("carId")).put("curSid", bus.getString("curSid"))
                        .put("nextId", at + 1 < stops.size() ? stops.get(at + 1).getString("siteId") : "")
                        .put("inOut", bus.getInt("inOut")).put("gpsTime", LocalDateTime.now().format(TIME)).put("dir", dir)
                        .put("aPartSiteNum", arrival == null ? -1 : arrival.getInt("aPartSiteNum"))
                        .put("aPartSiteTime", arrival == null ? -1 : arrival.getInt("aPartSiteTime"))
                        .put("carLat", bus.getDouble("carLat")).put("carLng", bus.getDouble("carLng")));
            }
            return lineJson(line, dir).put("isCollection", collect == null ? 0 : 1)
                    .put("collectionId", collect == null ? "" : collect.getString("collectId"))
                    .put("interval", line.getInt("interval")).put("carModel", cars).put("SiteModel", sites);
        });
        server.on("cctbus/line/queryLinePoint", call -> {
            JSONObject line = line(sh, call.param("lineId"));
            int dir = dir(call.param("direction"));
            JSONArray points = new JSONArray();
            List<JSONObject> stops = stops(sh, line, dir);
            for (int i = 0; i < stops.size(); i++) {
                JSONObject s = stops.get(i);
                points.put(new JSONObject().put("pDir", dir).put("pNo", i + 1).put("pType", 1)
                        .put("pgdLat", s.getDouble("gdLat")).put("pgdLng", s.getDouble("gdLng"))
                        .put("pgpsLat", s.getDouble("gpsLat")).put("pgpsLng", s.getDouble("gpsLng")));
            }
            return new JSONObject().put("PointModel", points);
        });
        server.on("cctbus/line/queryBusPlanTime", call -> {
            JSONObject line = line(sh, call.param("lineId"));
            JSONArray times = new JSONArray();
            LocalTime last = LocalTime.parse(line.getString("lastTime"));
            for (LocalTime t = LocalTime.parse(line.getString("firstTime")); !t.isAfter(last); t = t.plusMinutes(line.getInt("interval"))) {
                times.put(t.toString());
                if (t.plusMinutes(line.getInt("interval")).isBefore(t)) {
                    break;
                }
            }
            return new JSONObject().put("planTimeList", times);
        });
        server.on("cctbus/site/queryAllNearSite", call -> {
            double lat = num(call, "lat"), lng = num(call, "lng"), scope = num(call, "scope");
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject s : list(sh, "sites")) {
                if (dist(s, lat, lng, false) <= scope) {
                    near.add(new JSONObject(s.toString()).put("nearbyDistance", dist(s, lat, lng, false)).put("siteType", 1));
                }
            }
            near.sort(Comparator.comparingDouble(s -> s.optDouble("nearbyDistance")));
            for (int i = 0; i < near.size(); i++) {
                near.get(i).put("isNearSite", i == 0 ? 1 : 0);
            }
            return new JSONObject().put("SiteModel", new JSONArray(near));
        });
        server.on("cctbus/site/queryLineBySite", call -> {
            String siteId = call.param("siteId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject line : list(sh, "lines")) {
                for (int dir = 1; dir <= 2; dir++) {
                    List<JSONObject> stops = stops(sh, line, dir);
                    int at = index(stops, siteId);
                    if (at < 0) {
                        continue;
                    }
                    JSONArray shifts = new JSONArray();
                    for (JSONObject bus : buses(sh, line, dir)) {
                        JSONObject arrival = arrival(bus, stops, at);
                        if (arrival != null) {
                            shifts.put(arrival);
                        }
                    }
                    found.add(lineJson(line, dir).put("shiftTime", shifts)
                            .put("nextSiteName", at + 1 < stops.size() ? stops.get(at + 1).getString("siteName") : ""));
                }
            }
            return new JSONObject().put("LineModel", page(found, call));
        });

        // ---- search
        server.on("cctbus/site/queryLineAndSite", call -> {
            String search = call.param("search");
            return new JSONObject().put("LineModel", new JSONArray(matchLines(sh, search, 1, 3)))
                    .put("SiteModel", new JSONArray(matchSites(sh, search, 1, 3)));
        });
        server.on("cctbus/site/queryMoreLine", call -> new JSONObject().put("LineModel",
                new JSONArray(matchLines(sh, call.param("search"), Integer.parseInt(call.param("page")), Integer.parseInt(call.param("pageSize"))))));
        server.on("cctbus/site/queryMoreSite", call -> new JSONObject().put("SiteModel",
                new JSONArray(matchSites(sh, call.param("search"), Integer.parseInt(call.param("page")), Integer.parseInt(call.param("pageSize"))))));
        server.on("cctbus/site/serachLine", call -> {
            String siteId = call.param("siteId");
            String uid = uid(server, call);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject line : list(sh, "lines")) {
                for (int dir = 1; dir <= 2; dir++) {
                    List<JSONObject> stops = stops(sh, line, dir);
                    int at = index(stops, siteId);
                    if (at >= 0) {
                        found.add(searchedLine(sh, uid, line, dir, stops, at, 0, null));
                    }
                }
            }
            return new JSONObject().put("LineModel", page(found, call));
        });
        server.on("cctbus/site/serachDirectLine", call -> {
            String siteId = call.param("siteId");
            double lat = num(call, "lat"), lng = num(call, "lng");
            String uid = uid(server, call);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject line : list(sh, "lines")) {
                for (int dir = 1; dir <= 2; dir++) {
                    List<JSONObject> stops = stops(sh, line, dir);
                    int at = index(stops, siteId);
                    if (at >= 0 && at + 1 < stops.size()) {
                        int target = nearest(stops.subList(at + 1, stops.size()), lat, lng, false) + at + 1;
                        if (dist(stops.get(target), lat, lng, false) <= WALK_LIMIT) {
                            found.add(searchedLine(sh, uid, line, dir, stops, at, at, new double[]{lat, lng}));
                        }
                    }
                }
            }
            return new JSONObject().put("LineModel", page(found, call));
        });
        server.on("cctbus/site/searchTransLine", call -> {
            JSONArray plans = new JSONArray();
            for (List<int[]> plan : transfers(sh, call)) {
                JSONObject p = planSummary(sh, plan, num(call, "endLat"), num(call, "endLng"));
                JSONArray legs = new JSONArray();
                for (int[] leg : plan) {
                    legs.put(legJson(sh, leg));
                }
                plans.put(p.put("lineList", legs));
            }
            return new JSONObject().put("transferLine", plans);
        });
        server.on("cctbus/site/searchTransLineDetail", call -> {
            List<int[]> plan = new ArrayList<>();
            for (String leg : call.param("listId").split("_")) {
                String[] p = leg.split("-");
                plan.add(new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])});
            }
            JSONArray legs = new JSONArray();
            for (int[] leg : plan) {
                JSONObject line = line(sh, String.valueOf(leg[0]));
                if (line == null) {
                    throw new BackendServer.Refused(0, "换乘方案不存在");
                }
                List<JSONObject> stops = stops(sh, line, leg[1]);
                JSONArray sites = new JSONArray();
                for (int i = leg[2] - 1; i < leg[3]; i++) {
                    JSONObject s = stops.get(i);
                    sites.put(new JSONObject().put("id", line.getString("lineId") + "-" + leg[1] + "-" + (i + 1))
                            .put("siteId", s.getString("siteId")).put("siteName", s.getString("siteName")).put("dir", leg[1])
                            .put("srial", i + 1).put("gdLat", s.getDouble("gdLat")).put("gdLng", s.getDouble("gdLng")));
                }
                JSONObject bus = firstArriving(sh, line, leg[1], stops, leg[2] - 1);
                legs.put(legJson(sh, leg).put("siteList", sites).put("lastSiteName", stops.get(stops.size() - 1).getString("siteName"))
                        .put("aPartSiteNum", bus == null ? -1 : bus.getInt("aPartSiteNum"))
                        .put("aPartSiteTime", bus == null ? -1 : bus.getInt("aPartSiteTime")));
            }
            return new JSONObject().put("listDitail", new JSONObject().put("listId", call.param("listId")).put("lineList", legs));
        });

        // ---- collections
        server.on("cctbus/line/lineCollect", call -> {
            String uid = server.user(call).getString("id");
            JSONObject line = line(sh, call.param("lineSiteId"));
            if (line == null) {
                throw new BackendServer.Refused(0, "路线不存在");
            }
            int dir = dir(call.param("dir"));
            JSONObject collect = collection(sh, uid, line.getString("lineId"), dir);
            if (collect == null) {
                collect = new JSONObject().put("collectId", newId(sh, "C")).put("userId", uid)
                        .put("lineId", line.getString("lineId")).put("dir", dir);
                sh.getJSONArray("collections").put(collect);
            }
            return new JSONObject().put("collectId", collect.getString("collectId"));
        });
        server.on("cctbus/line/lineCancel", call -> {
            String uid = server.user(call).getString("id");
            if (!remove(sh.getJSONArray("collections"), "collectId", call.param("linecollectionId"), uid)) {
                throw new BackendServer.Refused(0, "该路线未收藏");
            }
            return null;
        });
        server.on("cctbus/line/queryMyCollectLine", call -> {
            String uid = server.user(call).getString("id");
            double lat = num(call, "lat"), lng = num(call, "lng");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject collect : list(sh, "collections")) {
                if (!uid.equals(collect.getString("userId"))) {
                    continue;
                }
                JSONObject line = line(sh, collect.getString("lineId"));
                int dir = collect.getInt("dir");
                List<JSONObject> stops = stops(sh, line, dir);
                int near = nearest(stops, lat, lng, false);
                JSONArray sites = new JSONArray();
                for (int i = 0; i < stops.size(); i++) {
                    JSONObject site = site(stops.get(i), line, dir, i).put("isNearSite", i == near ? 1 : 0)
                            .put("nearbyDistance", dist(stops.get(i), lat, lng, false)).put("distance", dist(stops.get(i), lat, lng, false));
                    if (i == near) {
                        JSONObject bus = firstArriving(sh, line, dir, stops, near);
                        site.put("aPartSiteNum", bus == null ? -1 : bus.getInt("aPartSiteNum"))
                                .put("aPartSiteTime", bus == null ? -1 : bus.getInt("aPartSiteTime"))
                                .put("nearbySiteNum", bus == null ? "" : String.valueOf(bus.getInt("aPartSiteNum")));
                    }
                    sites.put(site);
                }
                found.add(lineJson(line, dir).put("linecollectionId", collect.getString("collectId"))
                        .put("firstSiteId", stops.get(0).getString("siteId"))
                        .put("lastSiteId", stops.get(stops.size() - 1).getString("siteId")).put("SiteModel", sites));
            }
            return new JSONObject().put("LinecollectionModel", page(found, call));
        });

        // ---- tickets
        server.on("cctbus/line/buyTicket", call -> {
            String uid = server.user(call).getString("id");
            JSONObject line = line(sh, call.param("lineId"));
            if (line == null) {
                throw new BackendServer.Refused(0, "路线不存在");
            }
            String id = newId(sh, "T");
            JSONObject ticket = new JSONObject().put("ticketId", id).put("orderId", "SB" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id)
                    .put("userId", uid).put("lineId", line.getString("lineId")).put("dir", dir(call.param("dir")))
                    .put("price", line.getDouble("price")).put("buyTime", LocalDateTime.now().format(TIME));
            if (line.getDouble("price") > 0) {
                ticket.put("useState", 1);
            } else {
                issueQrcode(ticket);
            }
            sh.getJSONArray("tickets").put(ticket);
            return new JSONObject().put("ticketId", id).put("orderId", ticket.getString("orderId"))
                    .put("qrcode", ticket.optString("qrcode")).put("ticketState", ticket.getInt("useState"))
                    .put("price", ticket.getDouble("price")).put("advertModel", adverts(server, sh));
        });
        server.on("pay/chooseWXPay", call -> {
            String uid = server.user(call).getString("id");
            if (!"1".equals(call.param("modualId"))) {
                throw new BackendServer.Refused(0, "不支持的支付业务");
            }
            JSONObject ticket = BackendServer.find(sh.getJSONArray("tickets"), "orderId", call.param("orderId"));
            if (ticket == null || !uid.equals(ticket.getString("userId"))) {
                throw new BackendServer.Refused(0, "订单不存在");
            }
            if (ticket.getInt("useState") != 1) {
                throw new BackendServer.Refused(0, "订单已支付");
            }
            // The prepay id is made up here from a random UUID, and the partnerId is a fixed
            // value. No order is placed with WeChat Pay, whose unified order call is what issues a
            // real prepay id. Within this backend a ticket reaches the paid state (2) only through
            // wxPayNotify.
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            sh.getJSONArray("payments").put(new JSONObject().put("prepayId", prepayId).put("modualId", "1")
                    .put("orderId", ticket.getString("orderId")).put("paid", false));
            return new JSONObject().put("prepayId", prepayId).put("partnerId", "1900000109");
        });
        server.on("cctbus/line/getTicketQrcode", call -> {
            JSONObject ticket = ticket(server, sh, call);
            int state = ticket.getInt("useState");
            if (state == 1) {
                throw new BackendServer.Refused(0, "车票未支付");
            }
            if (state >= 4) {
                throw new BackendServer.Refused(0, "车票已使用");
            }
            if (state == 2) {
                issueQrcode(ticket);
            } else if (activeTime(sh, ticket) < 0) {
                throw new BackendServer.Refused(0, "车票已过期");
            }
            return new JSONObject().put("ticketId", ticket.getString("ticketId")).put("qrcode", ticket.getString("qrcode"))
                    .put("ticketState", ticket.getInt("useState"));
        });
        server.on("cctbus/feedback/queryAdv", call -> new JSONObject().put("advertModel", adverts(server, sh)));
        server.on("cctbus/line/queryTicket", call -> {
            String uid = server.user(call).getString("id");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject t : list(sh, "tickets")) {
                if (!uid.equals(t.getString("userId"))) {
                    continue;
                }
                JSONObject line = line(sh, t.getString("lineId"));
                List<JSONObject> stops = stops(sh, line, t.getInt("dir"));
                mine.add(new JSONObject().put("ticketId", t.getString("ticketId")).put("orderTicketId", t.getString("orderId"))
                        .put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName"))
                        .put("firstSiteName", stops.get(0).getString("siteName"))
                        .put("lastSiteName", stops.get(stops.size() - 1).getString("siteName"))
                        .put("firstTime", line.getString("firstTime")).put("lastTime", line.getString("lastTime"))
                        .put("buyTime", t.getString("buyTime")).put("getonTime", t.optString("getonTime"))
                        .put("driverName", t.optString("driverName")).put("qCode", t.optString("qrcode"))
                        .put("useState", t.getInt("useState")).put("price", t.getDouble("price"))
                        .put("activeTime", t.getInt("useState") == 3 ? activeTime(sh, t) : 0));
            }
            mine.sort(Comparator.comparing((JSONObject t) -> t.optString("buyTime")).reversed());
            return new JSONObject().put("LineTicketModel", page(mine, call));
        });
        server.on("cctbus/line/deleTicket", call -> {
            JSONObject ticket = ticket(server, sh, call);
            int state = ticket.getInt("useState");
            if (state != 1 && state != 5 && !(state == 3 && activeTime(sh, ticket) < 0)) {
                throw new BackendServer.Refused(0, "该车票不能删除");
            }
            remove(sh.getJSONArray("tickets"), "ticketId", ticket.getString("ticketId"), ticket.getString("userId"));
            return null;
        });
        server.on("cctbus/line/evaluation", call -> {
            JSONObject ticket = ticket(server, sh, call);
            if (ticket.getInt("useState") != 4) {
                throw new BackendServer.Refused(0, "该车票不能评价");
            }
            JSONArray levels = new JSONArray(call.param("level"));
            if (levels.length() == 0) {
                throw new BackendServer.Refused(0, "请评分");
            }
            String id = newId(sh, "E");
            ticket.put("useState", 5).put("evaluation", new JSONObject().put("evaluateId", id)
                    .put("level", levels.toString()).put("remark", call.param("remark")));
            return new JSONObject().put("evaluateId", id);
        });
        server.on("cctbus/line/evaluationDatail", call -> {
            JSONObject evaluation = ticket(server, sh, call).optJSONObject("evaluation");
            if (evaluation == null) {
                throw new BackendServer.Refused(0, "该车票尚未评价");
            }
            return new JSONObject().put("evaluateId", evaluation.getString("evaluateId"))
                    .put("evaluateIdRamark", evaluation.getString("remark"))
                    .put("evaluateDetail", new JSONArray(evaluation.getString("level")));
        });

        // ---- arrival reminders
        server.on("cctbus/site/querySiteByLine", call -> {
            JSONObject line = line(sh, call.param("lineId"));
            if (line == null) {
                throw new BackendServer.Refused(0, "路线不存在");
            }
            int dir = dir(call.param("dir"));
            List<JSONObject> stops = stops(sh, line, dir);
            JSONArray sites = new JSONArray();
            for (int i = 0; i < stops.size(); i++) {
                sites.put(new JSONObject().put("dir", dir).put("serial", i + 1)
                        .put("lineSiteId", line.getString("lineId") + "-" + dir + "-" + (i + 1))
                        .put("siteId", stops.get(i).getString("siteId")).put("siteName", stops.get(i).getString("siteName")));
            }
            return new JSONObject().put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName"))
                    .put("SiteModel", sites);
        });
        server.on("cctbus/site/queryAlarm", call -> {
            String uid = server.user(call).getString("id");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject alarm : list(sh, "alarms")) {
                if (!uid.equals(alarm.getString("userId"))) {
                    continue;
                }
                String[] ls = alarm.getString("lineSiteId").split("-");
                JSONObject line = line(sh, ls[0]);
                List<JSONObject> stops = stops(sh, line, Integer.parseInt(ls[1]));
                int at = Integer.parseInt(ls[2]) - 1;
                mine.add(new JSONObject().put("alarmId", alarm.getString("alarmId")).put("lineSiteId", alarm.getString("lineSiteId"))
                        .put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName"))
                        .put("siteName", stops.get(at).getString("siteName"))
                        .put("nextSiteName", at + 1 < stops.size() ? stops.get(at + 1).getString("siteName") : "")
                        .put("alarmSitedistance", alarm.getString("distance")).put("alarmWeek", alarm.getString("cycle"))
                        .put("startTime", alarm.getString("startTime")).put("endTime", alarm.getString("endTime"))
                        .put("openStatus", alarm.getInt("openStatus")));
            }
            return new JSONObject().put("alarmList", page(mine, call));
        });
        server.on("cctbus/site/modifyAlarm", call -> {
            String uid = server.user(call).getString("id");
            String[] ls = call.param("lineSiteId").split("-");
            JSONObject line = ls.length == 3 ? line(sh, ls[0]) : null;
            if (line == null || Integer.parseInt(ls[2]) < 1 || Integer.parseInt(ls[2]) > line.getJSONArray("sites").length()) {
                throw new BackendServer.Refused(0, "请选择路线站点");
            }
            String cycle = call.param("cycle").replaceAll(",+$", "");
            if (cycle.isEmpty()) {
                throw new BackendServer.Refused(0, "请设置重复提醒");
            }
            JSONObject alarm;
            if ("1".equals(call.param("modifyType"))) {
                alarm = new JSONObject().put("alarmId", newId(sh, "A")).put("userId", uid);
                sh.getJSONArray("alarms").put(alarm);
            } else {
                alarm = BackendServer.find(sh.getJSONArray("alarms"), "alarmId", call.param("alarmId"));
                if (alarm == null || !uid.equals(alarm.getString("userId"))) {
                    throw new BackendServer.Refused(0, "提醒不存在");
                }
            }
            alarm.put("lineSiteId", call.param("lineSiteId")).put("distance", call.param("distance")).put("cycle", cycle)
                    .put("startTime", time(call.param("startTime"))).put("endTime", time(call.param("endTime")))
                    .put("openStatus", "1".equals(call.param("openStatus")) ? 1 : 0);
            return new JSONObject().put("alarmId", alarm.getString("alarmId"));
        });
        server.on("cctbus/site/deleteAlarm", call -> {
            if (!remove(sh.getJSONArray("alarms"), "alarmId", call.param("alarmId"), server.user(call).getString("id"))) {
                throw new BackendServer.Refused(0, "提醒不存在");
            }
            return null;
        });

        // ---- route proposals and feedback
        server.on("cctbus/line/lineSolicite", call -> {
            String uid = server.user(call).getString("id");
            if (call.param("firstName").isEmpty() || call.param("lastName").isEmpty()) {
                throw new BackendServer.Refused(0, "请选择上车和下车地点");
            }
            String id = newId(sh, "S");
            sh.getJSONArray("proposals").put(new JSONObject().put("solicitionId", id).put("userId", uid)
                    .put("firstName", call.param("firstName")).put("firstLat", num(call, "firstLat")).put("firstLng", num(call, "firstLng"))
                    .put("lastName", call.param("lastName")).put("lastLat", num(call, "lastLat")).put("lastLng", num(call, "lastLng"))
                    .put("remark", call.param("remark")).put("createTime", LocalDateTime.now().format(TIME)));
            return new JSONObject().put("solicitionId", id);
        });
        server.on("cctbus/feedback/queryFeedback", call -> {
            String uid = server.user(call).getString("id");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : list(sh, "feedback")) {
                if (uid.equals(f.getString("userId"))) {
                    mine.add(new JSONObject().put("feedbackId", f.getString("feedbackId")).put("feedbackType", f.getInt("feedbackType"))
                            .put("feedbackRemark", f.getString("feedbackRemark")).put("feedbackImageurl", f.getString("pic"))
                            .put("feedbackTbImageurl", f.getString("picTb")).put("createTime", f.getString("createTime"))
                            .put("result", f.getInt("result")).put("followPerson", f.getString("followPerson")));
                }
            }
            mine.sort(Comparator.comparing((JSONObject f) -> f.optString("createTime")).reversed());
            return new JSONObject().put("feedbackList", page(mine, call));
        });
        server.on("cctbus/feedback/AddFeedback", call -> {
            String uid = server.user(call).getString("id");
            if (call.param("feedbackRemark").trim().isEmpty()) {
                throw new BackendServer.Refused(0, "请输入您宝贵的建议");
            }
            String id = newId(sh, "F");
            sh.getJSONArray("feedback").put(new JSONObject().put("feedbackId", id).put("userId", uid)
                    .put("feedbackType", Integer.parseInt("0" + call.param("feedbackType"))).put("feedbackRemark", call.param("feedbackRemark"))
                    .put("pic", call.param("pic")).put("picTb", call.param("picTb")).put("createTime", LocalDateTime.now().format(TIME))
                    .put("result", 0).put("followPerson", ""));
            return new JSONObject().put("feedbackId", id);
        });
        server.on("cctbus/feedback/feedbackReplyQuery", call -> {
            feedback(server, sh, call);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject r : list(sh, "replies")) {
                if (call.param("feedbackId").equals(r.getString("feedbackId"))) {
                    replies.add(r);
                }
            }
            replies.sort(Comparator.comparing((JSONObject r) -> r.optString("createTime")));
            return new JSONObject().put("replyList", page(replies, call));
        });
        server.on("cctbus/feedback/AddFeedbackReply", call -> {
            JSONObject f = feedback(server, sh, call);
            if (call.param("remark").trim().isEmpty()) {
                throw new BackendServer.Refused(0, "请输入回复的内容");
            }
            String id = newId(sh, "R");
            sh.getJSONArray("replies").put(new JSONObject().put("id", id).put("feedbackId", f.getString("feedbackId"))
                    .put("replyType", 2).put("remark", call.param("remark")).put("createTime", LocalDateTime.now().format(TIME)));
            return new JSONObject().put("replyId", id);
        });
    }

    /**
     * WeChat Pay's notice to the backend that the prepay order made for this order was paid: the
     * ticket becomes paid (state 2). Nothing in the app calls this; only a test does, for a payment
     * it reports itself.
     */
    public static void wxPayNotify(BackendServer server, String orderId) throws Exception {
        // WeChat Pay reports a payment by calling the merchant's notify URL with a signed message
        // that carries the amount and the transaction id. This method takes only an order id. It
        // checks no signature and no amount, and it sets the ticket to paid without looking at the
        // ticket's current state.
        synchronized (server.db) {
            JSONObject sh = server.db.getJSONObject("shuttle");
            JSONObject payment = BackendServer.find(sh.getJSONArray("payments"), "orderId", orderId);
            if (payment == null) {
                throw new IllegalStateException("no prepay order for " + orderId);
            }
            payment.put("paid", true);
            BackendServer.find(sh.getJSONArray("tickets"), "orderId", orderId).put("useState", 2);
        }
    }

    // ---- helpers

    private static String uid(BackendServer server, BackendServer.Call call) {
        return server.sessions.get(call.param("token"));
    }

    private static double num(BackendServer.Call call, String key) {
        return call.param(key).isEmpty() ? 0 : Double.parseDouble(call.param(key));
    }

    private static int dir(String dir) {
        return "2".equals(dir) ? 2 : 1;
    }

    private static String newId(JSONObject sh, String prefix) throws Exception {
        int next = sh.getInt("nextId");
        sh.put("nextId", next + 1);
        return prefix + next;
    }

    private static List<JSONObject> list(JSONObject sh, String key) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = sh.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static JSONArray page(List<JSONObject> all, BackendServer.Call call) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("pageSize").isEmpty() ? all.size() : Integer.parseInt(call.param("pageSize"));
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            result.put(all.get(i));
        }
        return result;
    }

    /** Removes the user's record whose key has value; false when there is none. */
    private static boolean remove(JSONArray array, String key, String value, String uid) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (value.equals(item.optString(key)) && uid.equals(item.optString("userId"))) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JSONObject line(JSONObject sh, String lineId) throws Exception {
        return BackendServer.find(sh.getJSONArray("lines"), "lineId", lineId);
    }

    /** The line's stations in the order of the direction. */
    private static List<JSONObject> stops(JSONObject sh, JSONObject line, int dir) throws Exception {
        List<JSONObject> stops = new ArrayList<>();
        JSONArray ids = line.getJSONArray("sites");
        for (int i = 0; i < ids.length(); i++) {
            stops.add(BackendServer.find(sh.getJSONArray("sites"), "siteId", ids.getString(i)));
        }
        if (dir == 2) {
            Collections.reverse(stops);
        }
        return stops;
    }

    private static int index(List<JSONObject> stops, String siteId) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).optString("siteId").equals(siteId)) {
                return i;
            }
        }
        return -1;
    }

    private static double dist(JSONObject site, double lat, double lng, boolean gps) {
        return Math.round(haversine(site.optDouble(gps ? "gpsLat" : "gdLat"), site.optDouble(gps ? "gpsLng" : "gdLng"), lat, lng));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static int nearest(List<JSONObject> stops, double lat, double lng, boolean gps) {
        int best = 0;
        for (int i = 1; i < stops.size(); i++) {
            if (dist(stops.get(i), lat, lng, gps) < dist(stops.get(best), lat, lng, gps)) {
                best = i;
            }
        }
        return best;
    }

    /** Metres along the stations from index from to index to. */
    private static double along(List<JSONObject> stops, int from, int to) {
        double metres = 0;
        for (int i = from; i < to; i++) {
            metres += dist(stops.get(i + 1), stops.get(i).optDouble("gdLat"), stops.get(i).optDouble("gdLng"), false);
        }
        return metres;
    }

    private static List<JSONObject> buses(JSONObject sh, JSONObject line, int dir) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject bus : list(sh, "buses")) {
            if (bus.getString("lineId").equals(line.getString("lineId")) && bus.getInt("dir") == dir) {
                result.add(bus);
            }
        }
        return result;
    }

    /**
     * How many stations and minutes the bus is from station index to, or null when it has passed
     * it. A bus in a station (inOut 2) is there; one that left it (inOut 1) is on its way to the
     * next.
     */
    private static JSONObject arrival(JSONObject bus, List<JSONObject> stops, int to) throws Exception {
        int at = index(stops, bus.getString("curSid"));
        boolean in = bus.getInt("inOut") == 2;
        if (at < 0 || at > to || (at == to && !in)) {
            return null;
        }
        int minutes = (int) Math.ceil(along(stops, at, to) / BUS_SPEED);
        return new JSONObject().put("aPartSiteNum", to - at).put("aPartSiteTime", at == to ? 0 : Math.max(1, minutes));
    }

    /** The arrival of the bus nearest before station index to, or null. */
    private static JSONObject firstArriving(JSONObject sh, JSONObject line, int dir, List<JSONObject> stops, int to) throws Exception {
        JSONObject best = null;
        for (JSONObject bus : buses(sh, line, dir)) {
            JSONObject arrival = arrival(bus, stops, to);
            if (arrival != null && (best == null || arrival.getInt("aPartSiteNum") < best.getInt("aPartSiteNum"))) {
                best = arrival;
            }
        }
        return best;
    }

    private static JSONObject collection(JSONObject sh, String uid, String lineId, int dir) throws Exception {
        for (JSONObject c : list(sh, "collections")) {
            if (c.getString("userId").equals(uid) && c.getString("lineId").equals(lineId) && c.getInt("dir") == dir) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject lineJson(JSONObject line, int dir) throws Exception {
        return new JSONObject().put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName"))
                .put("dir", dir).put("price", line.getDouble("price"))
                .put("firstTime", line.getString("firstTime")).put("lastTime", line.getString("lastTime"));
    }

    private static JSONObject site(JSONObject s, JSONObject line, int dir, int index) throws Exception {
        return new JSONObject().put("siteId", s.getString("siteId")).put("siteName", s.getString("siteName"))
                .put("lineId", line.getString("lineId")).put("dir", dir).put("serial", index + 1).put("siteType", 1)
                .put("gdLat", s.getDouble("gdLat")).put("gdLng", s.getDouble("gdLng"))
                .put("gpsLat", s.getDouble("gpsLat")).put("gpsLng", s.getDouble("gpsLng"));
    }

    /**
     * A line direction found by a station search: its stations from index from on (keys gdLag and
     * gpsLag, as the search parsers read them), the searched station at as the near one with its
     * next bus, and with a destination the walking distance of each station to it.
     */
    private static JSONObject searchedLine(JSONObject sh, String uid, JSONObject line, int dir, List<JSONObject> stops,
                                           int at, int from, double[] destination) throws Exception {
        JSONObject collect = collection(sh, uid, line.getString("lineId"), dir);
        JSONObject bus = firstArriving(sh, line, dir, stops, at);
        JSONArray sites = new JSONArray();
        for (int i = from; i < stops.size(); i++) {
            JSONObject site = site(stops.get(i), line, dir, i).put("isNearSite", i == at ? 1 : 0)
                    .put("gdLag", stops.get(i).getDouble("gdLat")).put("gpsLag", stops.get(i).getDouble("gpsLat"))
                    .put("aPartSiteNum", i == at && bus != null ? bus.getInt("aPartSiteNum") : -1)
                    .put("aPartSiteTime", i == at && bus != null ? bus.getInt("aPartSiteTime") : -1);
            if (destination != null) {
                site.put("directDistance", dist(stops.get(i), destination[0], destination[1], false));
            }
            sites.put(site);
        }
        return lineJson(line, dir).put("isCollection", collect == null ? 0 : 1)
                .put("linecolltecionId", collect == null ? "" : collect.getString("collectId")).put("SiteModel", sites);
    }

    /**
     * Plans with one change from the start station to a station within walking distance of the
     * destination: a leg is {lineId, dir, startSerial, endSerial}; the change is at a station both
     * lines stop at. Fastest first.
     */
    private static List<List<int[]>> transfers(JSONObject sh, BackendServer.Call call) throws Exception {
        double lat = num(call, "endLat"), lng = num(call, "endLng");
        List<List<int[]>> plans = new ArrayList<>();
        for (JSONObject a : list(sh, "lines")) {
            for (int da = 1; da <= 2; da++) {
                List<JSONObject> stopsA = stops(sh, a, da);
                int start = index(stopsA, call.param("siteId"));
                for (int change = start + 1; start >= 0 && change < stopsA.size(); change++) {
                    for (JSONObject b : list(sh, "lines")) {
                        for (int db = 1; db <= 2 && b != a; db++) {
                            List<JSONObject> stopsB = stops(sh, b, db);
                            int on = index(stopsB, stopsA.get(change).getString("siteId"));
                            if (on < 0 || on + 1 >= stopsB.size()) {
                                continue;
                            }
                            int off = nearest(stopsB.subList(on + 1, stopsB.size()), lat, lng, false) + on + 1;
                            if (dist(stopsB.get(off), lat, lng, false) <= WALK_LIMIT) {
                                List<int[]> plan = new ArrayList<>();
                                plan.add(new int[]{Integer.parseInt(a.getString("lineId")), da, start + 1, change + 1});
                                plan.add(new int[]{Integer.parseInt(b.getString("lineId")), db, on + 1, off + 1});
                                plans.add(plan);
                            }
                        }
                    }
                }
            }
        }
        List<JSONObject> keys = new ArrayList<>();
        for (List<int[]> plan : plans) {
            keys.add(planSummary(sh, plan, lat, lng));
        }
        List<List<int[]>> sorted = new ArrayList<>(plans);
        sorted.sort(Comparator.comparingInt(p -> keys.get(plans.indexOf(p)).optInt("useTime")));
        return sorted;
    }

    private static JSONObject planSummary(JSONObject sh, List<int[]> plan, double lat, double lng) throws Exception {
        double ride = 0;
        int sites = 0;
        StringBuilder listId = new StringBuilder();
        List<JSONObject> stops = null;
        int[] last = null;
        for (int[] leg : plan) {
            stops = stops(sh, line(sh, String.valueOf(leg[0])), leg[1]);
            ride += along(stops, leg[2] - 1, leg[3] - 1);
            sites += leg[3] - leg[2];
            listId.append(listId.length() == 0 ? "" : "_").append(leg[0]).append('-').append(leg[1]).append('-')
                    .append(leg[2]).append('-').append(leg[3]);
            last = leg;
        }
        double walk = dist(stops.get(last[3] - 1), lat, lng, false);
        return new JSONObject().put("listId", listId.toString()).put("mileage", Math.round(ride + walk)).put("totalSite", sites)
                .put("useTime", (int) Math.ceil(ride / BUS_SPEED + walk / WALK_SPEED));
    }

    private static JSONObject legJson(JSONObject sh, int[] leg) throws Exception {
        JSONObject line = line(sh, String.valueOf(leg[0]));
        List<JSONObject> stops = stops(sh, line, leg[1]);
        return new JSONObject().put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName"))
                .put("dir", leg[1]).put("startSerial", leg[2]).put("endSerial", leg[3]).put("siteCount", leg[3] - leg[2])
                .put("startSiteId", stops.get(leg[2] - 1).getString("siteId")).put("endSiteId", stops.get(leg[3] - 1).getString("siteId"));
    }

    private static List<JSONObject> matchLines(JSONObject sh, String search, int page, int size) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject line : list(sh, "lines")) {
            if (line.getString("lineName").contains(search)) {
                found.add(new JSONObject().put("lineId", line.getString("lineId")).put("lineName", line.getString("lineName")));
            }
        }
        return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
    }

    private static List<JSONObject> matchSites(JSONObject sh, String search, int page, int size) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : list(sh, "sites")) {
            if (s.getString("siteName").contains(search)) {
                found.add(new JSONObject(s.toString()));
            }
        }
        return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
    }

    /** The calling user's ticket named by the ticketId param. */
    private static JSONObject ticket(BackendServer server, JSONObject sh, BackendServer.Call call) throws Exception {
        String uid = server.user(call).getString("id");
        JSONObject ticket = BackendServer.find(sh.getJSONArray("tickets"), "ticketId", call.param("ticketId"));
        if (ticket == null || !uid.equals(ticket.getString("userId"))) {
            throw new BackendServer.Refused(0, "车票不存在");
        }
        return ticket;
    }

    /** A boarding QR code, valid for the configured minutes from now: the ticket is drawn (state 3). */
    private static void issueQrcode(JSONObject ticket) throws Exception {
        ticket.put("useState", 3).put("qrcode", "SB-" + ticket.getString("ticketId") + "-" + UUID.randomUUID().toString().substring(0, 8))
                .put("issuedAt", System.currentTimeMillis());
    }

    /** Milliseconds left before a drawn ticket expires (negative once it has). */
    private static long activeTime(JSONObject sh, JSONObject ticket) throws Exception {
        return ticket.getLong("issuedAt") + sh.getInt("ticketMinutes") * 60000L - System.currentTimeMillis();
    }

    private static JSONObject feedback(BackendServer server, JSONObject sh, BackendServer.Call call) throws Exception {
        String uid = server.user(call).getString("id");
        JSONObject f = BackendServer.find(sh.getJSONArray("feedback"), "feedbackId", call.param("feedbackId"));
        if (f == null || !uid.equals(f.getString("userId"))) {
            throw new BackendServer.Refused(0, "反馈不存在");
        }
        return f;
    }

    private static JSONArray adverts(BackendServer server, JSONObject sh) throws Exception {
        JSONArray ads = new JSONArray();
        for (JSONObject advert : list(sh, "adverts")) {
            ads.put(new JSONObject().put("id", advert.getString("id"))
                    .put("advertUrl", "{base}img/adv" + advert.getString("id") + ".png"));
        }
        return ads;
    }

    /** Epoch milliseconds as the app's "yyyy-MM-dd HH:mm:ss". */
    private static String time(String millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(millis)), ZoneId.systemDefault()).format(TIME);
    }
}
