package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 位置上报，只回复code
 */
public interface ILocationUploadResponse extends IResponse {
}
