/*
 * Response type for deleting a service order. Its single method returns void, so it carries no
 * data.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteServiceOrderResponse extends IResponse {
    void deleteServiceOrder();
}
