/*
 * Parses one level of an enterprise tree from three independent arrays: "staffModel" into users,
 * each with its own role list, "orgModel" into organizations, and "roleModel" into a flat role
 * list. Any missing array is skipped and leaves its list empty. After all three are read, parse
 * appends organizations and then users to one mixed Serializable list. All lists are created with
 * the object and only appended to, so the getters return empty lists until parse runs. The
 * parentId given to the constructor is stored with the response.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IGetEnterpriseDetailListResponse;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEnterpriseDetailListResponse extends HttpResponse implements IGetEnterpriseDetailListResponse {

	/**
	 * Filled only at the end of parse, with every organization before every user, in their array
	 * order.
	 */
	private List<Serializable> serializables = new ArrayList<>();
	private List<OrgInfo> orgInfos = new ArrayList<>();
	private List<UserInfo> userInfos = new ArrayList<>();
	private List<RoleInfo> roleInfos = new ArrayList<>();
	private int parentId;

	public GetEnterpriseDetailListResponse(int parentId){
		this.parentId = parentId;
	}

	@Override
	public List<Serializable> getSerializables(){
		return serializables;
	}

	@Override
	public List<OrgInfo> getOrgList(){
		return orgInfos;
	}

	@Override
	public List<UserInfo> getUserList(){
		return userInfos;
	}

	@Override
	public List<RoleInfo> getRoleList(){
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

		JSONArray staffs = data.optJSONArray("staffModel");
		if (staffs != null) {
			final int length = staffs.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = staffs.optJSONObject(i);
				// Staff ids are read as strings, while organization ids below are read with
				// optInt.
				String id = jo.optString("id");
				String name = jo.optString("customName");
				String phone = jo.optString("customPhone");
				int sex = jo.optInt("customSex");
				UserInfo u = new UserInfo();
				u.setId(id);
				u.setName(name);
				u.setPhone(phone);
				u.setSex(sex);

				// Roles nested under a staff member carry orgId and orgName and go into that
				// user's own role list, not into roleInfos.
				JSONArray listRoleModel = jo.optJSONArray("listRoleModel");
				if (listRoleModel != null) {
					final int roleLength = listRoleModel.length();
					for (int j = 0; j < roleLength; j++) {
						JSONObject roleJo = listRoleModel.optJSONObject(j);
						String roleId = roleJo.optString("roleId");
						String roleType = roleJo.optString("roleType");
						String applicationId = roleJo.optString("applicationId");
						String applicationName = roleJo.optString("applicationName");
						String rolename = roleJo.optString("rolename");
						String orgId = roleJo.optString("orgId");
						String orgName = roleJo.optString("orgName");
						RoleInfo role = new RoleInfo();
						role.setId(roleId);
						role.setApplicationId(applicationId);
						role.setApplicationName(applicationName);
						role.setRoleType(roleType);
						role.setRoleName(rolename);
						role.setOrgId(orgId);
						role.setOrgName(orgName);
						u.getRoleInfos().add(role);
					}
				}
				// The user is added after its nested roles, so each UserInfo in the list is
				// already complete.
				userInfos.add(u);
			}
		}

		JSONArray orgs = data.optJSONArray("orgModel");
		if (orgs != null) {
			final int length = orgs.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = orgs.optJSONObject(i);
				int id = jo.optInt("orgId");
				String name = jo.optString("orgName");
				// optInt yields 0 when "nextNum" is missing or not numeric.
				int nextNum = jo.optInt("nextNum");
				OrgInfo o = new OrgInfo();
				o.setId(id);
				o.setName(name);
				o.setNextNum(nextNum);
				orgInfos.add(o);
			}
		}
		JSONArray roles = data.optJSONArray("roleModel");
		if (roles != null) {
			final int length = roles.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = roles.optJSONObject(i);
				// Top-level roles use "id" and camel-case "roleName", unlike the nested entries,
				// which use "roleId" and "rolename".
				String id = jo.optString("id");
				String roleType = jo.optString("roleType");
				String roleName = jo.optString("roleName");
				String applicationId = jo.optString("applicationId");
				String applicationName = jo.optString("applicationName");
				RoleInfo r = new RoleInfo();
				r.setId(id);
				r.setRoleType(roleType);
				r.setRoleName(roleName);
				r.setApplicationId(applicationId);
				r.setApplicationName(applicationName);
				roleInfos.add(r);
			}
		}
		// Runs after all three arrays, so the mixed list reflects the final org and user lists; a
		// second parse would add every entry again.
		serializables.addAll(orgInfos);
		serializables.addAll(userInfos);
	}

}
