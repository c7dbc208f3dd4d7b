/*
 * Declares login, password reset, a login-state check and logout; the two remote operations take a
 * typed callback and return an ICancelable, while isLogin and logout are plain calls.
 */
package com.lorvetro.evop.framework.login;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

public interface ILoginManager extends IManager {

    ICancelable login(String username
            , String password
            , int type
            , ICallback<ILoginResponse> callback);

    ICancelable resetPassword(String sysNo
            , String phone
            , String authCode
            , ICallback<IResetPasswordResponse> callback);

    boolean isLogin();

    void logout();
}
