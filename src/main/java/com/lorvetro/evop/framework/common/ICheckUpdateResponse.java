package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 版本检查结果
 */
public interface ICheckUpdateResponse extends IResponse {

    /**
     * 是否有新版本
     */
    boolean hasNewVersion();

    /**
     * 是否强制更新
     */
    boolean isForce();

    /**
     * 更新内容
     */
    String getContent();

    /**
     * 新版本下载地址
     */
    String getDownloadUrl();

    /**
     * 新版本号
     */
    String getAppVerion();

    /**
     * 平台
     */
    String getPlatform();
}
