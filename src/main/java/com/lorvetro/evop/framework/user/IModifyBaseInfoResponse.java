package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 修改资料的回调信息实体，只有code
 */
public interface IModifyBaseInfoResponse extends IResponse {
}
