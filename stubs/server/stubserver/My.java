/*
 * Stand-in backend: the endpoints of sign-in, points, coupons, enterprise departments and staff.
 * The points balance is the user record's residualIntegral; every change to it is written to the
 * points history (my.points) with the balance after it. Coupon details are small HTML pages kept
 * under coupons/detail/<couponsId>.html.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class My {

    /** tradingType of the points history: a daily sign-in, an exchange */
    static final int SIGN = 1;
    static final int EXCHANGE = 7;

    static void register(final BackendServer server) throws Exception {
        final JSONObject my = server.db.getJSONObject("my");
        for (JSONObject goods : select(my.getJSONArray("goods"), g -> true)) {
            server.stored.put(detailPath(goods), detailPage(goods).getBytes(StandardCharsets.UTF_8));
        }

        // --- points
        server.on("userIntegral/userIsSign", call -> {
            JSONObject user = server.user(call);
            return new JSONObject().put("traningState", signedToday(my, user) ? 1 : 0)
                    .put("residualIntegral", user.optInt("residualIntegral"));
        });
        server.on("userIntegral/userSign", call -> {
            JSONObject user = server.user(call);
            if (signedToday(my, user)) {
                throw new BackendServer.Refused(0, "今天已经签到过了");
            }
            int points = my.getInt("signPoints");
            trade(my, user, SIGN, points, "");
            return new JSONObject().put("integralCurrent", points).put("residualIntegral", user.getInt("residualIntegral"));
        });
        server.on("userIntegral/exchange", call -> {
            JSONObject user = server.user(call);
            int points = Integer.parseInt(call.param("tradingIntegral"));
            if (points <= 0) {
                throw new BackendServer.Refused(0, "兑换的积分数必须大于0");
            }
            if (points > user.optInt("residualIntegral")) {
                throw new BackendServer.Refused(0, "积分不足，当前积分" + user.optInt("residualIntegral") + "分");
            }
            trade(my, user, EXCHANGE, -points, "");
            return new JSONObject();
        });
        server.on("userIntegral/info", call -> {
            JSONObject user = server.user(call);
            List<JSONObject> history = select(my.getJSONArray("points"), p -> p.optString("userId").equals(user.optString("id")));
            return new JSONObject().put("residualIntegral", user.optInt("residualIntegral"))
                    .put("IntegralModel", new JSONArray(page(newestFirst(history, "tradingTime"), call)));
        });

        // --- the points mall and my coupons
        server.on("coupons/queryCoupons", call -> {
            String keywords = call.param("keywords");
            JSONArray list = new JSONArray();
            for (JSONObject goods : page(select(my.getJSONArray("goods"), g -> matches(g, keywords)), call)) {
                list.put(new JSONObject(goods.toString()).put("detailsUrl", server.baseUrl() + "gmc-api/" + detailPath(goods)));
            }
            return new JSONObject().put("listCoupons", list);
        });
        server.on("coupons/exchangeCoupons", call -> {
            JSONObject user = server.user(call);
            JSONObject goods = BackendServer.find(my.getJSONArray("goods"), "couponsId", call.param("couponsId"));
            if (goods == null) {
                throw new BackendServer.Refused(0, "该商品不存在");
            }
            if (goods.optInt("prizeNum") <= 0) {
                throw new BackendServer.Refused(0, "【" + goods.optString("prizeName") + "】已兑完");
            }
            if (goods.optInt("gift") > user.optInt("residualIntegral")) {
                throw new BackendServer.Refused(0, "积分不足，兑换需要" + goods.optInt("gift") + "积分");
            }
            goods.put("prizeNum", goods.optInt("prizeNum") - 1);
            JSONObject coupon = new JSONObject().put("myCouponsId", String.valueOf(nextId(my.getJSONArray("coupons"), "myCouponsId")))
                    .put("goodsId", goods.getString("couponsId")).put("userId", user.getString("id"))
                    .put("isUse", 1).put("createTime", now()).put("useTime", "");
            my.getJSONArray("coupons").put(coupon);
            trade(my, user, EXCHANGE, -goods.optInt("gift"), coupon.getString("myCouponsId"));
            return new JSONObject();
        });
        server.on("coupons/queryMyCoupons", call -> {
            JSONObject user = server.user(call);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject coupon : select(my.getJSONArray("coupons"), c -> c.optString("userId").equals(user.optString("id")))) {
                JSONObject shown = myCoupon(server, my, coupon);
                if (matches(shown, call.param("keywords"))) {
                    mine.add(shown);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject coupon : page(newestFirst(mine, "createTime"), call)) {
                list.put(coupon);
            }
            return new JSONObject().put("listCoupons", list);
        });
        server.on("coupons/useCoupons", call -> {
            JSONObject user = server.user(call);
            JSONObject coupon = BackendServer.find(my.getJSONArray("coupons"), "myCouponsId", call.param("myCouponsId"));
            if (coupon == null || !coupon.optString("userId").equals(user.optString("id"))) {
                throw new BackendServer.Refused(0, "该优惠券不存在");
            }
            if (coupon.optInt("isUse") == 2) {
                throw new BackendServer.Refused(0, "该优惠券已使用");
            }
            coupon.put("isUse", 2).put("useTime", now());
            return new JSONObject().put("couponsModel", myCoupon(server, my, coupon));
        });

        // --- the enterprise org: companies (parentId 0), their departments and groups, staff, roles
        server.on("enterpriseManage/enterpriseDetailList", call -> {
            JSONObject user = server.user(call);
            int parentId = Integer.parseInt(call.param("parentId"));
            JSONArray orgModel = new JSONArray();
            for (JSONObject org : select(my.getJSONArray("orgs"), o -> o.optInt("parentId") == parentId
                    && (parentId != 0 || o.optString("orgName").equals(user.optString("companyName"))))) {
                int orgId = org.getInt("orgId");
                int next = select(my.getJSONArray("orgs"), o -> o.optInt("parentId") == orgId).size()
                        + select(my.getJSONArray("staff"), s -> s.optInt("orgId") == orgId).size();
                orgModel.put(new JSONObject().put("orgId", orgId).put("orgName", org.optString("orgName")).put("nextNum", next));
            }
            JSONArray staffModel = new JSONArray();
            if (parentId != 0) {
                for (JSONObject staff : select(my.getJSONArray("staff"), s -> s.optInt("orgId") == parentId)) {
                    JSONArray roles = new JSONArray();
                    for (JSONObject assigned : select(staff.getJSONArray("roles"), r -> true)) {
                        JSONObject role = BackendServer.find(my.getJSONArray("roles"), "roleId", assigned.optString("roleId"));
                        JSONObject org = BackendServer.find(my.getJSONArray("orgs"), "orgId", assigned.optString("orgId"));
                        roles.put(new JSONObject(role.toString()).put("orgId", assigned.optString("orgId"))
                                .put("orgName", org == null ? "" : org.optString("orgName")));
                    }
                    staffModel.put(new JSONObject().put("id", staff.getString("id")).put("customName", staff.optString("customName"))
                            .put("customPhone", staff.optString("customPhone")).put("customSex", staff.optInt("customSex"))
                            .put("listRoleModel", roles));
                }
            }
            JSONArray roleModel = new JSONArray();
            for (JSONObject role : select(my.getJSONArray("roles"), r -> true)) {
                roleModel.put(new JSONObject().put("id", role.getString("roleId")).put("roleType", role.optString("roleType"))
                        .put("roleName", role.optString("rolename")).put("applicationId", role.optString("applicationId"))
                        .put("applicationName", role.optString("applicationName")));
            }
            return new JSONObject().put("orgModel", orgModel).put("staffModel", staffModel).put("roleModel", roleModel);
        });
        server.on("enterpriseManage/enterpriseAdd", call -> {
            server.user(call);
            String name = call.param("companyName").trim();
            if (name.isEmpty()) {
                throw new BackendServer.Refused(0, "请输入部门名称");
            }
            org(my, call.param("parentId"));
            JSONObject org = new JSONObject().put("orgId", nextId(my.getJSONArray("orgs"), "orgId"))
                    .put("parentId", Integer.parseInt(call.param("parentId"))).put("orgName", name)
                    .put("phoneNumber", call.param("phoneNumber"));
            my.getJSONArray("orgs").put(org);
            return new JSONObject();
        });
        server.on("enterpriseManage/enterpriseUpdate", call -> {
            server.user(call);
            JSONObject org = org(my, call.param("orgId"));
            String name = call.param("companyName").trim();
            if (name.isEmpty()) {
                throw new BackendServer.Refused(0, "请输入部门名称");
            }
            org.put("orgName", name).put("phoneNumber", call.param("phoneNumber"));
            return new JSONObject();
        });
        server.on("enterpriseManage/enterpriseDelete", call -> {
            server.user(call);
            JSONObject org = org(my, call.param("orgId"));
            int orgId = org.getInt("orgId");
            if (!select(my.getJSONArray("orgs"), o -> o.optInt("parentId") == orgId).isEmpty()
                    || !select(my.getJSONArray("staff"), s -> s.optInt("orgId") == orgId).isEmpty()) {
                throw new BackendServer.Refused(0, "【" + org.optString("orgName") + "】下还有分组或人员，不能删除");
            }
            remove(my.getJSONArray("orgs"), org);
            return new JSONObject();
        });
        server.on("enterpriseManage/enterprisRole", call -> {
            server.user(call);
            return new JSONObject().put("roles", my.getJSONArray("roles"));
        });
        server.on("enterpriseManage/enterpriseAddStaff", call -> {
            server.user(call);
            org(my, call.param("orgId"));
            JSONObject staff = new JSONObject().put("id", String.valueOf(Math.max(nextId(my.getJSONArray("staff"), "id"),
                    nextId(server.db.getJSONArray("users"), "id")))).put("customSex", 0);
            fillStaff(my, staff, call, null);
            my.getJSONArray("staff").put(staff);
            return new JSONObject();
        });
        server.on("enterpriseManage/enterpriseUpdateStaff", call -> {
            server.user(call);
            JSONObject staff = BackendServer.find(my.getJSONArray("staff"), "id", call.param("userId"));
            if (staff == null) {
                throw new BackendServer.Refused(0, "该人员不存在");
            }
            org(my, call.param("orgId"));
            fillStaff(my, staff, call, staff);
            return new JSONObject();
        });
        server.on("enterpriseManage/enterpriseDeleteStaff", call -> {
            server.user(call);
            JSONObject staff = BackendServer.find(my.getJSONArray("staff"), "id", call.param("staffId"));
            if (staff == null || !staff.optString("orgId").equals(call.param("orgId"))) {
                throw new BackendServer.Refused(0, "该人员不存在");
            }
            remove(my.getJSONArray("staff"), staff);
            return new JSONObject();
        });
    }

    /** Changes the user's balance by points and writes it to the history. */
    private static void trade(JSONObject my, JSONObject user, int type, int points, String entityId) throws Exception {
        int balance = user.optInt("residualIntegral") + points;
        user.put("residualIntegral", balance);
        JSONArray history = my.getJSONArray("points");
        String time = now();
        history.put(new JSONObject().put("integralId", String.valueOf(nextId(history, "integralId")))
                .put("userId", user.getString("id")).put("tradingIntegral", points).put("tradingType", type)
                .put("tradingTime", time).put("residualIntegral", balance).put("createPerson", user.getString("id"))
                .put("createTime", time).put("entityId", entityId));
    }

    private static boolean signedToday(JSONObject my, JSONObject user) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return !select(my.getJSONArray("points"), p -> p.optString("userId").equals(user.optString("id"))
                && p.optInt("tradingType") == SIGN && p.optString("tradingTime").startsWith(today)).isEmpty();
    }

    /** A coupon of the user with the fields of its goods, as queryMyCoupons and useCoupons answer. */
    private static JSONObject myCoupon(BackendServer server, JSONObject my, JSONObject coupon) throws Exception {
        JSONObject goods = BackendServer.find(my.getJSONArray("goods"), "couponsId", coupon.getString("goodsId"));
        JSONObject shown = new JSONObject(coupon.toString());
        for (String key : new String[]{"prizeName", "brand", "category", "gift", "price", "modelphoto", "remark"}) {
            if (goods.has(key)) {
                shown.put(key, goods.get(key));
            }
        }
        return shown.put("detailsUrl", server.baseUrl() + "gmc-api/" + detailPath(goods));
    }

    /** Name, phone and roles of a staff member from the call; the phone may belong to no one else. */
    private static void fillStaff(JSONObject my, JSONObject staff, BackendServer.Call call, JSONObject self) throws Exception {
        String name = call.param("customName").trim();
        String phone = call.param("customPhone").trim();
        if (name.isEmpty()) {
            throw new BackendServer.Refused(0, "请输入姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Refused(0, "手机号码格式不正确");
        }
        JSONObject other = BackendServer.find(my.getJSONArray("staff"), "customPhone", phone);
        if (other != null && other != self) {
            throw new BackendServer.Refused(0, "手机号" + phone + "已被" + other.optString("customName") + "使用");
        }
        JSONArray roles = new JSONArray();
        JSONArray sent = new JSONArray(call.params.getOrDefault("roles", "[]"));
        for (int i = 0; i < sent.length(); i++) {
            JSONObject role = sent.optJSONObject(i);
            if (BackendServer.find(my.getJSONArray("roles"), "roleId", role.optString("roleId")) == null) {
                throw new BackendServer.Refused(0, "角色不存在");
            }
            org(my, role.optString("orgId"));
            roles.put(new JSONObject().put("roleId", role.optString("roleId")).put("orgId", Integer.parseInt(role.optString("orgId"))));
        }
        staff.put("customName", name).put("customPhone", phone).put("orgId", Integer.parseInt(call.param("orgId"))).put("roles", roles);
    }

    private static JSONObject org(JSONObject my, String orgId) throws Exception {
        JSONObject org = BackendServer.find(my.getJSONArray("orgs"), "orgId", orgId);
        if (org == null) {
            throw new BackendServer.Refused(0, "该组织不存在");
        }
        return org;
    }

    private static boolean matches(JSONObject item, String keywords) {
        return keywords.isEmpty() || item.optString("prizeName").contains(keywords)
                || item.optString("category").contains(keywords) || item.optString("brand").contains(keywords);
    }

    private static List<JSONObject> select(JSONArray list, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (filter.test(list.optJSONObject(i))) {
                out.add(list.optJSONObject(i));
            }
        }
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, String timeKey) {
        list.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return list;
    }

    /** The page (1-based) of pageSize items the call asks for. */
    private static List<JSONObject> page(List<JSONObject> list, BackendServer.Call call) {
        int size = Integer.parseInt(call.param("pageSize"));
        int from = (Integer.parseInt(call.param("page")) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int nextId(JSONArray list, String key) {
        int max = 0;
        for (int i = 0; i < list.length(); i++) {
            max = Math.max(max, list.optJSONObject(i).optInt(key));
        }
        return max + 1;
    }

    private static void remove(JSONArray list, JSONObject item) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) == item) {
                list.remove(i);
                return;
            }
        }
    }

    private static String detailPath(JSONObject goods) {
        return "coupons/detail/" + goods.optString("couponsId") + ".html";
    }

    private static String detailPage(JSONObject goods) {
        return "<html><head><meta charset=\"utf-8\"><title>" + goods.optString("prizeName") + "</title></head><body>"
                + "<h3>" + goods.optString("prizeName") + "</h3><p>" + goods.optString("brand") + " · " + goods.optString("category")
                + "</p><p>面值：" + goods.optDouble("price") + "元，兑换需要" + goods.optInt("gift") + "积分</p><p>"
                + goods.optString("remark") + "</p></body></html>";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
