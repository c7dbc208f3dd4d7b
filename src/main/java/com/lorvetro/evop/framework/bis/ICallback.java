package com.lorvetro.evop.framework.bis;

/**
 * 请求回调，所有方法都在主线程调用。
 * An abstract class rather than an interface, so that onCancel can stay optional (a no-op unless
 * overridden) without Java 8 default methods.
 */
public abstract class ICallback<T> {

    /**
     * 请求开始
     */
    public abstract void onStart();

    /**
     * 请求失败（网络或解析错误）
     */
    public abstract void onFailure(Exception e);

    /**
     * 请求成功，结果的 state 需要调用方自行判断
     */
    public abstract void onSuccess(T response);

    /**
     * 请求被取消
     */
    public void onCancel() {
    }
}
