/*
 * Contract for user and enterprise requests: each request method takes an ICallback typed with its
 * own response interface and returns an ICancelable at once, with the result delivered through the
 * callback. Some response types are shared: addEnterprise and editEnterprise both report through
 * IAddEnterpriseResponse, and addEnterpriseUser and editEnterpriseUser both through
 * IAddEnterpriseUserResponse. getUserame and the local UserInfo pair return or take values
 * directly with no callback. deleteEnterpriseUser takes its user_ids as one String, not a list.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

/**
 * 用户相关请求接口
 */
public interface IUserManager extends IManager {

    /**
     * Returns a String directly, with no request, callback or ICancelable involved.
     */
    String getUserame();

    /**
     * 获取当前用户详细信息
     */
    ICancelable getCurrentUser(ICallback<IGetUserInfoResponse> iCallback);

    /**
     * 获取用户信息，反馈用户所在企业的部门、角色信息、组以及用户信息
     */
    ICancelable getEnterpriseDetailList(int categoryId, ICallback<IGetEnterpriseDetailListResponse> iCallback);

    /**
     * 新增企业部门
     */
    ICancelable addEnterprise(OrgInfo info, ICallback<IAddEnterpriseResponse> iCallback);

    /**
     * 修改企业部门
     */
    ICancelable editEnterprise(OrgInfo info, ICallback<IAddEnterpriseResponse> iCallback);

    /**
     * 删除企业部门
     */
    ICancelable deleteEnterprise(int org_id, ICallback<IDeleteEnterpriseResponse> iCallback);

    /**
     * 获取企业角色集合
     */
    ICancelable enterprisRole(ICallback<IEnterprisRoleResponse> iCallback);

    /**
     * 新增企业用户
     */
    ICancelable addEnterpriseUser(int category_id, UserInfo userInfo, ICallback<IAddEnterpriseUserResponse> iCallback);

    /**
     * 修改企业用户
     */
    ICancelable editEnterpriseUser(int category_id, UserInfo userInfo, ICallback<IAddEnterpriseUserResponse> iCallback);

    /**
     * 删除企业用户
     */
    ICancelable deleteEnterpriseUser(int category_id, String user_ids, ICallback<IDeleteEnterpriseUserResponse> iCallback);

    /**
     * 积分兑换
     */
    ICancelable exchangeIntegral(int price, ICallback<IExchangeIntegralResponse> iCallback);

    /**
     * 子账号注册
     */
    ICancelable userRegister(String name, String phone, String email, String verificationCode, ICallback<IUserRegisterResponse> iCallback);

    /**
     * 获取用户历史积分
     */
    ICancelable historyIntegral(int pageNum, int pageSize, ICallback<IHistoryIntegralResponse> iCallback);

    /**
     * 修改资料
     */
    ICancelable modifyBaseInfo(int user_id, String user_mail, ICallback<IModifyBaseInfoResponse> iCallback);

    /**
     * 修改密码
     */
    ICancelable modifyPassword(String enterprise_id, String user_id, ICallback<IModifyPasswordResponse> iCallback);

    /**
     * 位置上报
     */
    ICancelable locationUpload(String user_id, int category_id, ICallback<ILocationUploadResponse> iCallback);

    /**
     * 每日签到
     */
    ICancelable signIn(ICallback<ISignInResponse> iCallback);

    /**
     * 是否已经签到
     */
    ICancelable userIsSign(ICallback<IUserIsSignResponse> iCallback);

    /**
     * Takes a UserInfo directly, unlike getCurrentUser, which hands its UserInfo back through a
     * callback.
     */
    void setLocalUserInfo(UserInfo info);

    /**
     * Read side of setLocalUserInfo, returning a UserInfo synchronously.
     */
    UserInfo getLocalUserInfo();
}
