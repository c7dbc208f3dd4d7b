/*
 * Result of submitCarOrder; its one method returns nothing and carries no data.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ISubmitCarOrderResponse extends IResponse {

    void submitCarOrder();

}
