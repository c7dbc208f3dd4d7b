/*
 * Result of buyTicket, exposing a QR code string and ticket id.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IBuyTicketResponse extends IResponse {
    String getQrCode();

    int getTicketId();
}
