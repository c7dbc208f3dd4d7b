/*
 * Stand-in backend: log in, SMS codes (the SMS stand-in: the code is made here and goes only to
 * its phone's inbox, smsTo), register, reset and change passwords, the profile.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Account {

    /** The state of a request whose sign was not made with a token of its user (the app logs out). */
    static final int SIGN_ERROR = 10;

    /** phone -> the last SMS code sent to it */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The SMS inbox: the last code sent to phone (what its owner reads off the phone), or null. */
    public static String smsTo(String phone) {
        return codes.get(phone);
    }

    static void register(final BackendServer server) {
        server.on("public/getPhoneCode", call -> {
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.Refused(0, "手机号码格式不正确");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            return null;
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
        server.on("user/register", call -> {
            String phone = call.param("telephone");
            JSONArray users = server.db.getJSONArray("users");
            checkCode(phone, call.param("checkCode"));
            if (BackendServer.find(users, "telephone", phone) != null) {
                throw new BackendServer.Refused(0, "该手机号已注册");
            }
            String inviter = call.param("invitationCode");
            if (!inviter.isEmpty() && BackendServer.find(users, "id", inviter) == null) {
                throw new BackendServer.Refused(0, "邀请码不存在");
            }
            int id = 0;
            for (int i = 0; i < users.length(); i++) {
                id = Math.max(id, users.getJSONObject(i).getInt("id"));
            }
            JSONObject user = new JSONObject().put("id", String.valueOf(id + 1)).put("account", phone).put("name", "")
                    .put("telephone", phone).put("psw", call.param("password")).put("companyName", "")
                    .put("departmentName", "").put("residualIntegral", 0).put("inviterId", inviter)
                    .put("roles", new JSONArray()).put("userType", new JSONArray());
            users.put(user);
            codes.remove(phone);
            return new JSONObject().put("userInfo", Start.userInfo(user, server.openSession(user.getString("id"))));
        });
        server.on("public/resetPassword", call -> {
            String phone = call.param("phone");
            checkCode(phone, call.param("verifyCode"));
            JSONObject user = BackendServer.find(server.db.getJSONArray("users"), "telephone", phone);
            if (user == null) {
                throw new BackendServer.Refused(0, "该手机号未注册");
            }
            user.put("psw", call.param("password"));
            codes.remove(phone);
            return null;
        });
        server.on("user/modifyPassword", call -> {
            JSONObject user = signedUser(server, call);
            // here both passwords come as they were typed; a first password needs no old one
            if (!user.getString("psw").isEmpty() && !md5(call.param("oldPassword")).equalsIgnoreCase(user.getString("psw"))) {
                throw new BackendServer.Refused(0, "当前密码不正确");
            }
            user.put("psw", md5(call.param("password")));
            return null;
        });
        server.on("user/modifyBaseInfo", call -> {
            JSONObject user = signedUser(server, call);
            String value = call.param("value");
            if ("4".equals(call.param("type"))) {
                user.put("name", value);
            } else if ("2".equals(call.param("type"))) {
                JSONObject holder = BackendServer.find(server.db.getJSONArray("users"), "telephone", value);
                if (holder != null && holder != user) {
                    throw new BackendServer.Refused(0, "该手机号已被使用");
                }
                user.put("telephone", value);
            } else {
                throw new BackendServer.Refused(0, "不支持修改该信息");
            }
            return null;
        });
    }

    private static void checkCode(String phone, String code) throws BackendServer.Refused {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new BackendServer.Refused(0, "验证码错误");
        }
    }

    /**
     * The logged-in user of a call signed as the app signs (upper-case MD5 of timestamp, nonce, uid
     * and token) with a token the server gave that user; a call without a token is refused as
     * server.user refuses it, any other sign is a signature error.
     */
    static JSONObject signedUser(BackendServer server, BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        String token = call.param("token");
        String sign = md5(call.param("timestamp") + call.param("nonce") + uid + token).toUpperCase();
        if (!token.isEmpty() && (!uid.equals(server.sessions.get(token)) || !sign.equals(call.param("sign")))) {
            throw new BackendServer.Refused(SIGN_ERROR, "签名错误，请重新登录");
        }
        return server.user(call);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
