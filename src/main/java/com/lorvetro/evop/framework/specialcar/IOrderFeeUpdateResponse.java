/*
 * Result of orderFeeUpdate; its one method returns nothing and carries no data.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderFeeUpdateResponse extends IResponse {

    void orderFeeUpdate();

}
