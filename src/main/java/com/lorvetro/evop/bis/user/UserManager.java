/*
 * Implements IUserManager in two parts: a cached current user kept in the data manager under the
 * key "userinfo", and a set of server calls for the account, enterprises and their staff, sign-in
 * and integral points. getLocalUserInfo and setLocalUserInfo both replace the localUser field and
 * push its token and id into HttpRequest, so the stored user and HttpRequest are updated together.
 * Every request method builds an HttpRequest from an endpoint path, a response parser and an
 * HttpCallback wrapping the caller's callback. It then adds form parameters, calls formPost and
 * returns an ICancelable that cancels that same request.
 */
package com.lorvetro.evop.bis.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.user.IAddEnterpriseResponse;
import com.lorvetro.evop.framework.user.IAddEnterpriseUserResponse;
import com.lorvetro.evop.framework.user.IDeleteEnterpriseResponse;
import com.lorvetro.evop.framework.user.IDeleteEnterpriseUserResponse;
import com.lorvetro.evop.framework.user.IEnterprisRoleResponse;
import com.lorvetro.evop.framework.user.IExchangeIntegralResponse;
import com.lorvetro.evop.framework.user.IGetEnterpriseDetailListResponse;
import com.lorvetro.evop.framework.user.IGetUserInfoResponse;
import com.lorvetro.evop.framework.user.IHistoryIntegralResponse;
import com.lorvetro.evop.framework.user.ILocationUploadResponse;
import com.lorvetro.evop.framework.user.IModifyBaseInfoResponse;
import com.lorvetro.evop.framework.user.IModifyPasswordResponse;
import com.lorvetro.evop.framework.user.ISignInResponse;
import com.lorvetro.evop.framework.user.IUserIsSignResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.IUserRegisterResponse;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements IUserManager {
	/**
	 * Last user read or set. It starts null and is overwritten on each getLocalUserInfo call, so
	 * setLocalUserInfo compares against whichever user was read or set most recently.
	 */
	private UserInfo localUser;

	@Override
	public String getUserame() {
		// Goes through getLocalUserInfo, so even this lookup re-reads storage and refreshes
		// HttpRequest's token and id. With nothing stored it yields an empty string rather than
		// null.
		UserInfo userInfo = getLocalUserInfo();
		return userInfo == null ? "" : userInfo.getName();
	}

	@Override
	public UserInfo getLocalUserInfo() {
		// Reads storage on every call instead of trusting the field, and overwrites localUser even
		// with null when nothing is saved.
		localUser = (UserInfo) BisManagerHandle.getInstance().getDataManager()
				.getSerializable("userinfo");
		if (localUser != null) {
			L.i(localUser.toString());

			// Restores the stored token and id into HttpRequest. When nothing is stored,
			// HttpRequest keeps whatever values it already had.
			HttpRequest.setToken(localUser.getToken());
			HttpRequest.setUserId(localUser.getId());
		}
		return localUser;
	}

	@Override
	public void setLocalUserInfo(UserInfo userInfo) {
		// Sends a local role-change broadcast when a non-null user arrives and either no user was
		// held yet or roleEquals reports a difference; setting null never broadcasts. Because
		// localUser starts null, the first call broadcasts unless getLocalUserInfo ran first and
		// found a stored user with the same roles.
		if (userInfo != null && (localUser == null || !localUser.roleEquals(userInfo))) {
			LocalBroadcastManager.getInstance(EvopApp.getInstance())
					.sendBroadcast(new Intent("roleInfoChangeAction"));
		}

		// keep the previous avatar when the new user info has none
		if (userInfo != null && localUser != null && userInfo.getHeaderImageUrl().length() == 0) {
			userInfo.setHeaderImageUrl(localUser.getHeaderImageUrl());
		}

		// The field is replaced before persisting, so later role comparisons and avatar
		// carry-overs use this user.
		localUser = userInfo;
		if (localUser != null) {
			L.i(localUser.toString());
			// Token and id come from the new user; a null user leaves HttpRequest's values as they
			// were.
			HttpRequest.setToken(userInfo.getToken());
			HttpRequest.setUserId(userInfo.getId());
		}
		// Saved even when null, so the stored entry follows the field; getLocalUserInfo reads it
		// back under the same key.
		BisManagerHandle.getInstance().getDataManager().save("userinfo", localUser);
	}

	@Override
	public ICancelable getCurrentUser(ICallback<IGetUserInfoResponse> callback) {
		// Held in a final local so the anonymous ICancelable below can cancel it after this method
		// returns. No form parameters are added.
		final HttpRequest<IGetUserInfoResponse> request = new HttpRequest<IGetUserInfoResponse>("user/userInfo",
				new GetUserInfoResponse(), new HttpCallback<IGetUserInfoResponse>(callback));
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable modifyPassword(String oldPassword, String newPassword, ICallback<IModifyPasswordResponse> callback) {
		final HttpRequest<IModifyPasswordResponse> request = new HttpRequest<IModifyPasswordResponse>(
				"user/modifyPassword", new ModifyPasswordResponse(),
				new HttpCallback<IModifyPasswordResponse>(callback));
		// Both passwords are sent as given, unlike userRegister, which passes its password through
		// MD5.getMD5 first.
		request.addParams("oldPassword", oldPassword);
		request.addParams("password", newPassword);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable modifyBaseInfo(int infoType, String value, ICallback<IModifyBaseInfoResponse> callback) {
		final HttpRequest<IModifyBaseInfoResponse> request = new HttpRequest<IModifyBaseInfoResponse>(
				"user/modifyBaseInfo", new ModifyBaseInfoResponse(),
				new HttpCallback<IModifyBaseInfoResponse>(callback));
		// infoType goes out as "type" next to "value", with no range check here.
		request.addParams("type", infoType);
		request.addParams("value", value);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable locationUpload(String location, int status, ICallback<ILocationUploadResponse> callback) {
		final HttpRequest<ILocationUploadResponse> request = new HttpRequest<ILocationUploadResponse>(
				"user/locationUp", new LocationUploadResponse(),
				new HttpCallback<ILocationUploadResponse>(callback));
		request.addParams("location", location);
		// status is sent as a plain int with no check on its range.
		request.addParams("status", status);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable getEnterpriseDetailList(int parentId, ICallback<IGetEnterpriseDetailListResponse> callback) {
		// parentId is used twice: it is handed to the GetEnterpriseDetailListResponse parser and
		// also sent as a form parameter.
		final HttpRequest<IGetEnterpriseDetailListResponse> request = new HttpRequest<IGetEnterpriseDetailListResponse>(
				"enterpriseManage/enterpriseDetailList", new GetEnterpriseDetailListResponse(parentId),
				new HttpCallback<IGetEnterpriseDetailListResponse>(callback));
		request.addParams("parentId", parentId);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable addEnterprise(OrgInfo orgInfo, ICallback<IAddEnterpriseResponse> callback) {
		final HttpRequest<IAddEnterpriseResponse> request = new HttpRequest<IAddEnterpriseResponse>(
				"enterpriseManage/enterpriseAdd", new AddEnterpriseResponse(),
				new HttpCallback<IAddEnterpriseResponse>(callback));
		// Only parent id, name and phone are sent; OrgInfo's own id is not, which is what
		// separates this call from editEnterprise.
		request.addParams("parentId", orgInfo.getParentId());
		request.addParams("companyName", orgInfo.getName());
		request.addParams("phoneNumber", orgInfo.getPhone());
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable editEnterprise(OrgInfo orgInfo, ICallback<IAddEnterpriseResponse> callback) {
		// Reuses AddEnterpriseResponse from addEnterprise; only the path and the extra "orgId"
		// parameter differ in what is sent.
		final HttpRequest<IAddEnterpriseResponse> request = new HttpRequest<IAddEnterpriseResponse>(
				"enterpriseManage/enterpriseUpdate", new AddEnterpriseResponse(),
				new HttpCallback<IAddEnterpriseResponse>(callback));
		request.addParams("orgId", orgInfo.getId());
		request.addParams("parentId", orgInfo.getParentId());
		request.addParams("companyName", orgInfo.getName());
		request.addParams("phoneNumber", orgInfo.getPhone());
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable deleteEnterprise(int orgId, ICallback<IDeleteEnterpriseResponse> callback) {
		final HttpRequest<IDeleteEnterpriseResponse> request = new HttpRequest<IDeleteEnterpriseResponse>(
				"enterpriseManage/enterpriseDelete", new DeleteEnterpriseResponse(),
				new HttpCallback<IDeleteEnterpriseResponse>(callback));
		request.addParams("orgId", orgId);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable addEnterpriseUser(int orgId, UserInfo user, ICallback<IAddEnterpriseUserResponse> callback) {
		final HttpRequest<IAddEnterpriseUserResponse> request = new HttpRequest<IAddEnterpriseUserResponse>(
				"enterpriseManage/enterpriseAddStaff", new AddEnterpriseUserResponse(),
				new HttpCallback<IAddEnterpriseUserResponse>(callback));
		// orgId names the target enterprise, while each role below also carries its own orgId.
		request.addParams("orgId", orgId);

		request.addParams("customName", user.getName());
		request.addParams("customPhone", user.getPhone());

		// Roles are sent as one JSON-array string. For example, roles (id 3, org 7) and (id 5, org
		// 7) become [{"roleId":3,"orgId":7},{"roleId":5,"orgId":7}], and an empty role list gives
		// "[]".
		JSONArray rolesJa = new JSONArray();
		for (RoleInfo ri : user.getRoleInfos()) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("roleId", ri.getId());
				jo.put("orgId", ri.getOrgId());
			} catch (JSONException e) {
				// A failed put only prints the trace. The possibly partial object is still
				// appended, so the array has one entry per role.
				e.printStackTrace();
			}
			rolesJa.put(jo);
		}
		request.addParams("roles", rolesJa.toString());
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable editEnterpriseUser(int orgId, UserInfo user, ICallback<IAddEnterpriseUserResponse> callback) {
		final HttpRequest<IAddEnterpriseUserResponse> request = new HttpRequest<IAddEnterpriseUserResponse>(
				"enterpriseManage/enterpriseUpdateStaff", new AddEnterpriseUserResponse(),
				new HttpCallback<IAddEnterpriseUserResponse>(callback));
		// Same body as addEnterpriseUser plus the user's id as "userId".
		request.addParams("userId", user.getId());
		request.addParams("orgId", orgId);

		request.addParams("customName", user.getName());
		request.addParams("customPhone", user.getPhone());

		JSONArray rolesJa = new JSONArray();
		for (RoleInfo ri : user.getRoleInfos()) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("roleId", ri.getId());
				jo.put("orgId", ri.getOrgId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rolesJa.put(jo);
		}
		request.addParams("roles", rolesJa.toString());
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable deleteEnterpriseUser(int orgId, String userId, ICallback<IDeleteEnterpriseUserResponse> callback) {
		final HttpRequest<IDeleteEnterpriseUserResponse> request = new HttpRequest<IDeleteEnterpriseUserResponse>(
				"enterpriseManage/enterpriseDeleteStaff", new DeleteEnterpriseUserResponse(),
				new HttpCallback<IDeleteEnterpriseUserResponse>(callback));
		request.addParams("orgId", orgId);
		// The userId argument goes out under the name "staffId".
		request.addParams("staffId", userId);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable userRegister(String telephone, String checkCode, String password, String invitationCode,
			ICallback<IUserRegisterResponse> callback) {
		final HttpRequest<IUserRegisterResponse> request = new HttpRequest<IUserRegisterResponse>(
				"user/register", new UserRegisterResponse(),
				new HttpCallback<IUserRegisterResponse>(callback));
		request.addParams("telephone", telephone);
		request.addParams("checkCode", checkCode);
		// A null or empty password is sent as an empty string. Anything else is replaced by
		// MD5.getMD5's result, so the plain password is not put in the form.
		request.addParams("password", TextUtils.isEmpty(password) ? "" : MD5.getMD5(password));
		request.addParams("invitationCode", invitationCode);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable enterprisRole(ICallback<IEnterprisRoleResponse> callback) {

		final HttpRequest<IEnterprisRoleResponse> request = new HttpRequest<IEnterprisRoleResponse>(
				"enterpriseManage/enterprisRole", new EnterprisRoleResponse(),
				new HttpCallback<IEnterprisRoleResponse>(callback));
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable signIn(ICallback<ISignInResponse> callback) {
		// No parameters; signIn and userIsSign differ only in path and parser.
		final HttpRequest<ISignInResponse> request = new HttpRequest<ISignInResponse>("userIntegral/userSign",
				new SignInResponse(), new HttpCallback<ISignInResponse>(callback));
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable userIsSign(ICallback<IUserIsSignResponse> callback) {
		final HttpRequest<IUserIsSignResponse> request = new HttpRequest<IUserIsSignResponse>("userIntegral/userIsSign",
				new UserIsSignResponse(), new HttpCallback<IUserIsSignResponse>(callback));
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable exchangeIntegral(int tradingIntegral, ICallback<IExchangeIntegralResponse> callback) {
		final HttpRequest<IExchangeIntegralResponse> request = new HttpRequest<IExchangeIntegralResponse>(
				"userIntegral/exchange", new ExchangeIntegralResponse(),
				new HttpCallback<IExchangeIntegralResponse>(callback));
		// The amount is sent as given, with no check here that it is positive.
		request.addParams("tradingIntegral", tradingIntegral);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

	@Override
	public ICancelable historyIntegral(int page, int pageSize, ICallback<IHistoryIntegralResponse> callback) {
		final HttpRequest<IHistoryIntegralResponse> request = new HttpRequest<IHistoryIntegralResponse>(
				"userIntegral/info", new HistoryIntegralResponse(),
				new HttpCallback<IHistoryIntegralResponse>(callback));
		// Paging values go through unchecked.
		request.addParams("page", page);
		request.addParams("pageSize", pageSize);
		request.formPost();
		return new ICancelable() {
			@Override
			public void cancel() {
				request.cancel();
			}
		};
	}

}
