/*
 * Callback interface that reports transfer progress as a current amount against a total count.
 */
package com.lorvetro.evop.bis.http;

public interface IHttpProgressCallback {
    public void onProgress(long current, long count);
}
