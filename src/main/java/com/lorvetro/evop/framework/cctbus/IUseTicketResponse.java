/*
 * Response type for useTicket; adds nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IUseTicketResponse extends IResponse {
}
