/*
 * Result of orderImport, exposing an order number as a String.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderImportResponse extends IResponse {
    String getOrderNo();
}
