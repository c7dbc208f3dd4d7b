package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 添加或修改企业部门的回调信息
 */
public interface IAddEnterpriseResponse extends IResponse {
}
