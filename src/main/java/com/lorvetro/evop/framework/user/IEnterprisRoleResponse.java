/*
 * Response carrying the list of roles returned by the enterprise role request.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IEnterprisRoleResponse extends IResponse {
    List<RoleInfo> getRoles();
}
