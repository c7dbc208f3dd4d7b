/*
 * Response type for adding a maintenance order. Its single method returns void and carries no
 * data.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IMaintenanceOrderAddResponse extends IResponse {
    void addMaintenanceOrder();
}
