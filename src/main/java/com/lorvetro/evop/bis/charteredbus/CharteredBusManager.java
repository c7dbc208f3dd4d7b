/*
 * Issues the chartered bus requests: listing bus models, submitting an order, listing orders,
 * fetching one order, deleting one and fetching an order's score. Every method follows the same
 * steps. It builds an HttpRequest from a chartered/ path, a new response object that parses the
 * reply, and the caller's callback wrapped in HttpCallback. It then adds the form parameters,
 * calls formPost, and returns an ICancelable that only forwards cancel to that request. No state
 * is kept between calls.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.rentcar.CarRentalSubmitResponse;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrderResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrdersResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredDeleteOrderResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredScoreResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;

public class CharteredBusManager implements ICharteredBusManager {

    @Override
    public ICancelable getCharteredBus(int page, int pageSize, ICallback<ICharteredBusResponse> callback) {
        // A fresh CharteredBusResponse per call matters because its parse appends to a list, so a
        // shared instance would mix models from earlier replies into the new result.
        final HttpRequest request = new HttpRequest<>("chartered/charteredCarInfo", new CharteredBusResponse(), new HttpCallback(callback));
        // Paging values go out unchanged with no range check; page 2 with pageSize 10 sends
        // exactly those two numbers.
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.formPost();

        // The anonymous ICancelable captures request, which is why it must stay final; cancel
        // affects only this one request.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable submitCharteredOrder(int modelId, String contactName, String contactPhone, String startPoint,
                                          String endPoint, int passengerNum, String startTime, double userDay, int orderNum,
                                          String remark, ICallback<ICarRentalSubmitResponse> callback) {
        // The reply is parsed by CarRentalSubmitResponse from the rentcar package, whose type
        // matches the ICarRentalSubmitResponse callback this method takes.
        final HttpRequest request = new HttpRequest<>("chartered/charteredSubmit", new CarRentalSubmitResponse(), new HttpCallback(callback));
        request.addParams("modelId", modelId);
        // Parameter names differ from the keys sent: contactName goes out as contactsName and
        // contactPhone as contactsPhone, the same keys CharteredBusOrderResponse reads back.
        request.addParams("contactsName", contactName);
        request.addParams("contactsPhone", contactPhone);
        request.addParams("startPoint", startPoint);
        request.addParams("endPoint", endPoint);
        request.addParams("passengerNum", passengerNum);
        request.addParams("startTime", startTime);
        // userDay is a double, so a fractional count such as 1.5 is sent as is; startTime is
        // passed as the caller's string with no format check.
        request.addParams("userDay", userDay);
        request.addParams("orderNum", orderNum);
        request.addParams("remark", remark);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCharteredBusOrders(int page, int pageSize, ICallback<ICharteredBusOrdersResponse> callback) {
        // Same paging pattern as getCharteredBus; the new CharteredBusOrdersResponse starts with
        // an empty list, so each page arrives alone.
        final HttpRequest request = new HttpRequest<>("chartered/charteredOrders", new CharteredBusOrdersResponse(), new HttpCallback(callback));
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
    public ICancelable getCharteredBusOrder(int orderId, ICallback<ICharteredBusOrderResponse> callback) {
        final HttpRequest request = new HttpRequest<>("chartered/charteredOrder", new CharteredBusOrderResponse(), new HttpCallback(callback));
        request.addParams("orderId", orderId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable deleteCharteredOrder(int orderId, ICallback<ICharteredDeleteOrderResponse> callback) {
        // Delete and score send only orderId, and their response classes parse nothing from the
        // reply, so callers learn the outcome only through the inherited state and msg.
        final HttpRequest request = new HttpRequest<>("chartered/charteredDeleteOrder", new CharteredDeleteOrderResponse(), new HttpCallback(callback));
        request.addParams("orderId", orderId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCharteredScore(int orderId, ICallback<ICharteredScoreResponse> callback) {
        final HttpRequest request = new HttpRequest<>("chartered/charteredScoreOrder", new CharteredScoreResponse(), new HttpCallback(callback));
        request.addParams("orderId", orderId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
