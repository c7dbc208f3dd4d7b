/*
 * Implements the bus-service calls of ICctBusManager as HTTP requests, one method per endpoint.
 * Each method builds an HttpRequest from an endpoint path, a fresh response object of the matching
 * type and an HttpCallback wrapping the caller's callback. It then adds its arguments as named
 * params, calls formPost, and returns an ICancelable whose cancel forwards to that request. The
 * class holds no fields, so calls share no state and may be made in any order.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.cctbus.IBuyTicketResponse;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.cctbus.IQueryLineSiteResponse;
import com.lorvetro.evop.framework.cctbus.IQueryLinesResponse;
import com.lorvetro.evop.framework.cctbus.IQueryTicketsResponse;
import com.lorvetro.evop.framework.cctbus.IUseTicketResponse;

public class CctBusManager implements ICctBusManager {

    @Override
    public ICancelable queryLines(int type, String name, ICallback<IQueryLinesResponse> callback) {
        // A new response object is created for every call, so its parsed lists start empty for
        // each request and never mix results from earlier calls.
        HttpRequest<QueryLinesResponse> request = new HttpRequest<>("cctBus/queryLines", new QueryLinesResponse(), new HttpCallback<>(callback));
        request.addParams("type", type);
        request.addParams("name", name);
        request.formPost();
        // The anonymous ICancelable captures this call's request, so cancel reaches exactly that
        // request even after the method has returned; it is the caller's only handle on the
        // request.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable newQueryLines(int type, String name, int page, int pageSize, ICallback<IQueryLinesResponse> callback) {
        // This paged variant sends page and pageSize along with type and name. Its
        // NewQueryLinesResponse reads the keys id and dir where QueryLinesResponse reads cctLineId
        // and upDown, so the two methods fill LineModel differently.
        HttpRequest<NewQueryLinesResponse> request = new HttpRequest<>("cctbus/line/queryLines", new NewQueryLinesResponse(), new HttpCallback<>(callback));
        request.addParams("type", type);
        request.addParams("name", name);
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable queryLineSite(int lineId, int direction, ICallback<IQueryLineSiteResponse> callback) {
        // lineId and direction pick one direction of a line; the result carries that line's
        // timetable strings plus its list of sites.
        HttpRequest<QueryLineSiteResponse> request = new HttpRequest<>("cctBus/queryLineSite", new QueryLineSiteResponse(),
                new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.addParams("direction", direction);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable buyTicket(int lineId, ICallback<IBuyTicketResponse> callback) {
        // Only lineId is sent; the parsed TuyTicketResponse exposes the new ticket's id and qrCode
        // to the callback.
        HttpRequest<TuyTicketResponse> request = new HttpRequest<>("cctBus/buyTicket", new TuyTicketResponse(), new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable queryTickets(int page, int pageSize, ICallback<IQueryTicketsResponse> callback) {
        // page and pageSize are passed through unchecked, so zero or negative values reach the
        // server exactly as given.
        HttpRequest<QueryTicketsResponse> request = new HttpRequest<>("cctBus/queryTickets", new QueryTicketsResponse(),
                new HttpCallback<>(callback));
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable useTicket(int ticketId, int lineId, int siteId, ICallback<IUseTicketResponse> callback) {
        // UseTicketsResponse reads nothing from the reply data, so the callback receives only the
        // inherited state, msg and systemTime.
        HttpRequest<UseTicketsResponse> request = new HttpRequest<>("cctBus/queryTickets", new UseTicketsResponse(),
                new HttpCallback<>(callback));
        request.addParams("ticketId", ticketId);
        request.addParams("lineId", lineId);
        request.addParams("siteId", siteId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
