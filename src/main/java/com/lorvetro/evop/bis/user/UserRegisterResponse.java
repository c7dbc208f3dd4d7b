/*
 * Parses a registration reply into a UserInfo. parse reads the "userInfo" object and its "roles"
 * array, and the getters expose that user together with the state, msg and systemTime fields
 * inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.user;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IUserRegisterResponse;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRegisterResponse extends HttpResponse implements IUserRegisterResponse {

	/**
	 * Stays null when the reply has no "userInfo" object.
	 */
	private UserInfo userInfo;

	@Override
	public UserInfo getUserInfo() {
		return userInfo;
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

	@Override
	protected void parse(JSONObject data) {
		JSONObject userJson = data.optJSONObject("userInfo");
		if (userJson != null) {
			userInfo = new UserInfo();
			String id = userJson.optString("id");
			String account = userJson.optString("account");
			String name = userJson.optString("name");
			String psw = userJson.optString("psw");
			String telephone = userJson.optString("telephone");
			String token = userJson.optString("token");
			userInfo.setId(id);
			userInfo.setAccount(account);
			// optString gives "" for a missing key, so an absent or empty name falls back to the
			// account.
			userInfo.setName(TextUtils.isEmpty(name) ? account:name);
			userInfo.setPassword(psw);
			userInfo.setPhone(telephone);
			userInfo.setToken(token);

			JSONArray roles = userJson.optJSONArray("roles");
			if (roles != null) {
				int length = roles.length();
				// Cleared before filling so the list holds only this reply's roles.
				userInfo.getRoleInfos().clear();
				for (int i = 0; i < length; i++) {
					JSONObject roleJo = roles.optJSONObject(i);
					// Non-object entries are skipped. A missing cartypeId becomes 0 through
					// optInt, and role id and orgId are not set here.
					if (roleJo != null) {
						RoleInfo role = new RoleInfo();
						String roleType = roleJo.optString("roleType");
						String applicationId = roleJo.optString("applicationId");
						int driverCarTypeId = roleJo.optInt("cartypeId");
						role.setApplicationId(applicationId);
						role.setRoleType(roleType);
						role.setDriverCarTypeId(driverCarTypeId);
						userInfo.getRoleInfos().add(role);
					}
				}
			}
		}
	}

}
