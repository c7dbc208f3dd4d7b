/*
 * Generic response contract: parse takes raw data of type T, and getResponse returns a value of
 * type T.
 */
package com.lorvetro.evop.bis.http;

public interface IHttpResponse<T> {
    public T getResponse();

    public void parse(T data);
}
