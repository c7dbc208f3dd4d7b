/*
 * Manager contract for bus lines, line sites and tickets; each call takes an ICallback typed to
 * its response and returns an ICancelable handle.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

public interface ICctBusManager extends IManager {

    /**
     * 查询线路列表
     */
    ICancelable queryLines(int focus , String linename, ICallback<IQueryLinesResponse> callback);

    /**
     * Takes the same focus and linename as queryLines plus orderCondition and orderType, and
     * reports the same IQueryLinesResponse.
     */
    ICancelable newQueryLines(int focus ,String linename, int orderCondition, int orderType, ICallback<IQueryLinesResponse> callback);

    /**
     * 查询线路站点
     */
    ICancelable queryLineSite(int lineID , int linktype, ICallback<IQueryLineSiteResponse> callback);

    ICancelable queryTickets(int page, int perpage, ICallback<IQueryTicketsResponse> callback);

    ICancelable buyTicket(int lineID, ICallback<IBuyTicketResponse> callback);

    ICancelable useTicket(int ticketID, int lineNo, int linkType, ICallback<IUseTicketResponse> callback);
}
