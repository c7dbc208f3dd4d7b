package com.lorvetro.evop.framework.bis;

/**
 * 可取消的请求
 */
public interface ICancelable {

    /**
     * 取消请求
     */
    void cancel();
}
