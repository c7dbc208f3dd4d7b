package com.lorvetro.evop.framework.bis;

/**
 * 请求结果基础接口
 */
public interface IResponse {

    /**
     * 状态码，1 表示成功
     */
    int getState();

    /**
     * 服务端返回的提示信息
     */
    String getMsg();

    /**
     * 服务端时间（毫秒）
     */
    long getSystemTime();
}
