/*
 * Response bundling the enterprise departments, roles and users as separate lists, plus a fourth
 * list of plain Serializable items.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 企业信息、用户角色分组情况。
 */
public interface IGetEnterpriseDetailListResponse extends IResponse {
    List<OrgInfo> getOrgList();

    List<RoleInfo> getRoleList();

    List<UserInfo> getUserList();

    /**
     * Elements are typed only as Serializable, so callers must check or cast each item.
     */
    List<Serializable> getSerializables();

}
