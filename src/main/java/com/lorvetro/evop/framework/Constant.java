package com.lorvetro.evop.framework;

/**
 * 公共常量
 *
 */
public interface Constant {
    // 登录行为
    String LOGIN_ACTION = "loginAction";


    // 登录成功行为
    String LOGIN_SUCCESS_ACTION = "loginSuccessAction";

}
