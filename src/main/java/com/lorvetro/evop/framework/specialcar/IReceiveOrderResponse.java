/*
 * Result type of the deprecated receiveOrder; it adds nothing to IResponse.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IReceiveOrderResponse extends IResponse {

}
