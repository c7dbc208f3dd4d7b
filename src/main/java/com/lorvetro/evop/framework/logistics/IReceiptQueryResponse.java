/*
 * Result of receiptQuery, listing the ReceiptInfo items for an order.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IReceiptQueryResponse extends IResponse {
    List<ReceiptInfo> getReceiptInfos();
}
