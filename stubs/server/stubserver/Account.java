/*
 * Stand-in backend: log in, SMS codes (the SMS stand-in: the code is made here and returned),
 * register, reset and change passwords, the profile.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class Account {

    /** phone -> the last SMS code sent to it */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static void register(final BackendServer server) {
        server.on("public/getPhoneCode", call -> {
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.Refused(0, "手机号码格式不正确");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            return new JSONObject().put("verifyCode", code);
        });
        server.on("public/login", call -> {
            String name = call.param("userName");
            JSONObject user;
            if ("2".equals(call.param("loginType"))) {
                user = BackendServer.find(server.db.getJSONArray("users"), "telephone", name);
                if (user == null || !call.param("password").equals(codes.get(name))) {
                    throw new BackendServer.Refused(0, "验证码错误");
                }
                codes.remove(name);
            } else {
                user = BackendServer.find(server.db.getJSONArray("users"), "account", name);
                if (user != null && user.optBoolean("phoneLoginOnly")) {
                    throw new BackendServer.Refused(13, "该账号请使用手机号登录");
                }
                if (user == null || !call.param("password").equalsIgnoreCase(user.getString("psw"))) {
                    throw new BackendServer.Refused(0, "账号或密码错误");
                }
            }
            return new JSONObject().put("userInfo", Start.userInfo(user, server.openSession(user.getString("id"))));
        });
    }
}
