/*
 * Fills one UserInfo from the reply's "userInfo" object: account details, token and points, a role
 * list from "roles", and grouped identity details from "userType". When "userInfo" is absent the
 * UserInfo stays as constructed. Each of the two role collections is cleared before refilling, but
 * only when its array is present.
 */
package com.lorvetro.evop.bis.user;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IGetUserInfoResponse;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.RoleItemDetailsInfo;
import com.lorvetro.evop.framework.user.RoleItemInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserInfoResponse extends HttpResponse implements IGetUserInfoResponse{
	
	private UserInfo userInfo=new UserInfo();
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
		JSONObject userJson=data.optJSONObject("userInfo");
		if(userJson!=null){
			String id=userJson.optString("id");
			String account=userJson.optString("account");
			String name=userJson.optString("name");
			String psw=userJson.optString("psw");
			String company=userJson.optString("companyName");
			String departmentName=userJson.optString("departmentName");
			String telephone=userJson.optString("telephone");
			String token=userJson.optString("token");
			int residualIntegral=userJson.optInt("residualIntegral");
			
			userInfo.setId(id);
			userInfo.setAccount(account);
			// An empty or missing name falls back to the account, so name "" with account "abc"
			// gives name "abc".
			userInfo.setName(TextUtils.isEmpty(name)?account:name);
			userInfo.setPassword(psw);
			userInfo.setPhone(telephone);
			userInfo.setCompanyName(company);
			userInfo.setDepartment(departmentName);
			userInfo.setToken(token);
			userInfo.setPoints(residualIntegral);
			
			JSONArray roles=userJson.optJSONArray("roles");
			if(roles!=null){
				final int length=roles.length();
				// Cleared only when the array exists, so a reply without "roles" leaves the
				// existing role list untouched.
				userInfo.getRoleInfos().clear();
				for(int i=0;i<length;i++){
					JSONObject roleJo=roles.optJSONObject(i);
					if(roleJo!=null){
						RoleInfo role=new RoleInfo();
						String roleType=roleJo.optString("roleType");
						String applicationId=roleJo.optString("applicationId");
						
						// optInt gives 0 when "cartypeId" is absent, so that role gets driver car
						// type 0.
						int driverCarTypeId=roleJo.optInt("cartypeId");
						role.setApplicationId(applicationId);
						role.setRoleType(roleType);
						role.setDriverCarTypeId(driverCarTypeId);
						userInfo.getRoleInfos().add(role);
					}
				}
			}
			
			JSONArray userTypeInfos=userJson.optJSONArray("userType");	//当前用户身份列表
			if(userTypeInfos!=null){
				final int length=userTypeInfos.length();
				userInfo.getUserTypeInfos().clear();
				for(int i=0;i<length;i++){
					JSONObject roleItemJo=userTypeInfos.optJSONObject(i);
					if(roleItemJo!=null){
						// Entries without a "roleInfos" array, or with an empty one, produce no
						// group.
						JSONArray roleInfosJa=roleItemJo.optJSONArray("roleInfos");
						if(roleInfosJa!=null){
							final int len=roleInfosJa.length();
							if(len>0){
								RoleItemInfo roleItemInfo=new RoleItemInfo();
								for(int j=0;j<len;j++){
									JSONObject roleInfoJo=roleInfosJa.optJSONObject(j);
									if(roleInfoJo!=null){
										// Each value goes through Utils.replaceNullString with an
										// empty default, and entries whose result is empty are
										// dropped.
										String roleInfoValue=Utils.replaceNullString(roleInfoJo.optString("value"), "");
										
										if(!TextUtils.isEmpty(roleInfoValue)){
											String roleInfoName=roleInfoJo.optString("name");
											roleItemInfo.getRoleItemInfos().add(new RoleItemDetailsInfo(roleInfoName, roleInfoValue));
										}
									}
								}
								// A group is kept only if at least one detail survived, so two
								// entries whose values are both empty add nothing.
								if(roleItemInfo.getRoleItemInfos().size()>0){
									String roleName=roleItemJo.optString("roleName");
									// The entry's "roleName" becomes the group's type label.
									roleItemInfo.setType(roleName);
									userInfo.getUserTypeInfos().add(roleItemInfo);
								}
							}
						}
					}
				}
			}
		}
	}
}
