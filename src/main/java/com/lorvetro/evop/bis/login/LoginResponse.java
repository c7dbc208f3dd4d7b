/*
 * Turns the login reply's userInfo object into a UserInfo held by this response, including its
 * role list. State, message and server time are read from the fields inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.login;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.login.ILoginResponse;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponse extends HttpResponse implements ILoginResponse {
    /**
     * Created eagerly, so getUserInfo never returns null, even when the reply has no userInfo
     * object.
     */
    private UserInfo userInfo = new UserInfo();

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected void parse(JSONObject data) {
        JSONObject userJo = data.optJSONObject("userInfo");
        // A missing userInfo object leaves the existing UserInfo untouched.
        if (userJo != null) {
            String id = userJo.optString("id");
            String account = userJo.optString("account");
            String name = userJo.optString("name");
            String psw = userJo.optString("psw");
            String telephone = userJo.optString("telephone");
            String token = userJo.optString("token");
            userInfo.setId(id);
            userInfo.setAccount(account);
            // A blank name falls back to the account, so name "" with account "u1" stores the name
            // "u1"; optString returns "" for absent keys.
            userInfo.setName(TextUtils.isEmpty(name) ? account : name);
            userInfo.setPassword(psw);
            userInfo.setPhone(telephone);
            userInfo.setToken(token);
            JSONArray roles = userJo.optJSONArray("roles");
            // When the roles array is absent, any roles already present are kept.
            if (roles != null) {
                int l = roles.length();
                // The list is cleared before filling, so parsing twice does not duplicate roles.
                userInfo.getRoleInfos().clear();
                for (int i = 0; i < l; i++) {
                    JSONObject roleJo = roles.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than failing.
                    if (roleJo != null) {
                        RoleInfo roleInfo = new RoleInfo();
                        String roleType = roleJo.optString("roleType");
                        String applicationId = roleJo.optString("applicationId");
                        // An absent cartypeId becomes 0, because optInt returns 0 by default.
                        int driverCarTypeId = roleJo.optInt("cartypeId");
                        roleInfo.setApplicationId(applicationId);
                        roleInfo.setRoleType(roleType);
                        roleInfo.setDriverCarTypeId(driverCarTypeId);
                        userInfo.getRoleInfos().add(roleInfo);
                    }
                }
            }
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public long getSystemTime() {
        return systemTime;
    }
}
