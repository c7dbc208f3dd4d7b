/*
 * Response type for submitting a service request; its one method returns nothing.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IServiceRequestResponse extends IResponse {


    void submintServiceRequest();
}
