package com.lorvetro.evop.framework.bis;

/**
 * 带进度的请求回调（上传/下载）。T only documents the result type; the result arrives as IResponse.
 */
public abstract class IProgressCallback<T> extends ICallback<IResponse> {

    /**
     * 进度，在主线程调用
     *
     * @param total    总字节数（未知时为 -1）
     * @param progress 已完成字节数
     */
    public abstract void onProgress(long total, long progress);
}
