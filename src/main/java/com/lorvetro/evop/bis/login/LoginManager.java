/*
 * Implements the login operations on top of HttpRequest. login and resetPassword each build a form
 * POST, wrap the caller's callback in an HttpCallback, start the request, and return an
 * ICancelable that forwards to that request. logout clears the token, user id and cookies held
 * statically by HttpRequest and drops the locally stored user. isLogin then derives its answer
 * from that stored user alone.
 */
package com.lorvetro.evop.bis.login;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.login.ILoginResponse;
import com.lorvetro.evop.framework.login.IResetPasswordResponse;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.MD5;

public class LoginManager implements ILoginManager {
    @Override
    public ICancelable login(String account, String password, int loginType, ICallback<ILoginResponse> callback) {
        // The request is final so the anonymous ICancelable can capture it and cancel the same
        // request later.
        final HttpRequest request = new HttpRequest<LoginResponse>("public/login", new LoginResponse(), new HttpCallback<ILoginResponse>(callback));
        request.addParams("userName", account);
        // Login type 1 sends the MD5 hash of the password; every other type sends the password
        // exactly as given.
        request.addParams("password", loginType == 1 ? MD5.getMD5(password) : password);
        request.addParams("loginType", loginType);
        // The request is started before the cancel handle is returned, so cancel acts on a request
        // that may already be in flight.
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable resetPassword(String phone, String verifyCode, String password, ICallback<IResetPasswordResponse> callback) {
        final HttpRequest request = new HttpRequest<ResetPasswordResponse>("public/resetPassword", new ResetPasswordResponse(), new HttpCallback<IResetPasswordResponse>(callback));
        request.addParams("phone", phone);
        request.addParams("verifyCode", verifyCode);
        // A null or empty password is sent as an empty string instead of the hash of an empty
        // string.
        request.addParams("password", TextUtils.isEmpty(password) ? "" : MD5.getMD5(password));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public void logout() {
        // Token, user id and cookies are static on HttpRequest, so clearing them affects every
        // request made afterwards.
        HttpRequest.setToken("");
        HttpRequest.setUserId("");
        HttpRequest.clearCookieStore();
        // With the local user set to null, isLogin returns false until a new user is stored.
        BisManagerHandle.getInstance().getUserManager().setLocalUserInfo(null);
    }

    @Override
    public boolean isLogin() {
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        // A stored user whose token is null or empty still counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }
}
