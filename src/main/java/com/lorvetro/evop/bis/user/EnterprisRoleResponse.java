/*
 * Turns the "roles" array of a reply into RoleInfo objects in a list that getRoles returns, next
 * to the state, message and system time from HttpResponse. parse appends to the list created with
 * the object, so a missing array leaves it empty and calling parse twice repeats entries.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IEnterprisRoleResponse;
import com.lorvetro.evop.framework.user.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterprisRoleResponse extends HttpResponse implements IEnterprisRoleResponse {

	private List<RoleInfo> roleInfos = new ArrayList<>();

	@Override
	public List<RoleInfo> getRoles(){
		return roleInfos;
	}

	@Override
	public int getState(){
		return state;
	}

	@Override
	public String getMsg(){
		return msg;
	}

	@Override
	public long getSystemTime(){
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data){
		JSONArray roles = data.optJSONArray("roles");
		if (roles == null) {
			return;
		}
		final int length = roles.length();
		for (int i = 0; i < length; i++) {
			JSONObject jo = roles.optJSONObject(i);
			String roleId = jo.optString("roleId");
			String roleType = jo.optString("roleType");
			// The key here is lowercase "rolename", which differs from the camel-case "roleName"
			// used by the "roleModel" entries in GetEnterpriseDetailListResponse.
			String roleName = jo.optString("rolename");
			String applicationId = jo.optString("applicationId");
			String applicationName = jo.optString("applicationName");
			RoleInfo role = new RoleInfo();
			role.setId(roleId);
			role.setRoleType(roleType);
			role.setRoleName(roleName);
			role.setApplicationId(applicationId);
			role.setApplicationName(applicationName);
			roleInfos.add(role);
		}
	}

}
