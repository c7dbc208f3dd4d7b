/*
 * Stand-in backend: the endpoints of the older free bus: lines found by line or stop name, a line's
 * stops by direction, free tickets per user.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class CctBus {

    static void register(final BackendServer server) {
        server.on("cctBus/queryLines", call -> {
            JSONArray lines = server.db.getJSONObject("cctbus").getJSONArray("lines");
            JSONArray found = new JSONArray();
            String name = call.param("name");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                // type 1 matches the line's name, type 2 the names of its stops
                String matched = "1".equals(call.param("type")) ? line.getString("lineName") : line.getJSONArray("sites").toString();
                if (matched.contains(name)) {
                    found.put(summary(line));
                }
            }
            return new JSONObject().put("lineLists", found);
        });
        server.on("cctBus/queryLineSite", call -> {
            JSONObject line = line(server, call.param("lineId"));
            JSONArray sites = line.getJSONArray("sites");
            JSONArray ordered = new JSONArray();
            boolean back = "1".equals(call.param("direction"));
            for (int i = 0; i < sites.length(); i++) {
                ordered.put(new JSONObject().put("serial", i + 1).put("siteName", sites.getString(back ? sites.length() - 1 - i : i)));
            }
            return new JSONObject().put("lineName", line.getString("lineName")).put("firstTime", line.getString("firstTime"))
                    .put("lastTime", line.getString("lastTime")).put("interval", line.getString("interval"))
                    .put("startSite", ordered.getJSONObject(0).getString("siteName"))
                    .put("endSite", ordered.getJSONObject(ordered.length() - 1).getString("siteName")).put("siteModel", ordered);
        });
        server.on("cctBus/buyTicket", call -> {
            JSONObject user = server.user(call);
            JSONObject line = line(server, call.param("lineId"));
            JSONArray tickets = server.db.getJSONObject("cctbus").getJSONArray("tickets");
            JSONObject ticket = summary(line).put("id", tickets.length() + 1).put("lineId", line.getInt("cctLineId"))
                    .put("userId", user.getString("id")).put("ticketStatus", 1).put("useTime", "")
                    .put("buyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("qrCode", "CCT-" + UUID.randomUUID());
            tickets.put(ticket);
            return new JSONObject().put("ticketId", ticket.getInt("id")).put("qrCode", ticket.getString("qrCode"));
        });
        server.on("cctBus/queryTickets", call -> new JSONObject().put("ticketList", RentCharter.page(
                RentCharter.mine(server.db.getJSONObject("cctbus").getJSONArray("tickets"), server.user(call)), call)));
    }

    private static JSONObject line(BackendServer server, String id) throws Exception {
        JSONObject line = BackendServer.find(server.db.getJSONObject("cctbus").getJSONArray("lines"), "cctLineId", id);
        if (line == null) {
            throw new BackendServer.Refused(0, "线路不存在");
        }
        return line;
    }

    /** A line as the lists show it: its fields without the stops, first and last stop named. */
    private static JSONObject summary(JSONObject line) throws Exception {
        JSONObject summary = new JSONObject(line.toString());
        JSONArray sites = (JSONArray) summary.remove("sites");
        return summary.put("startSite", sites.getString(0)).put("endSite", sites.getString(sites.length() - 1));
    }
}
