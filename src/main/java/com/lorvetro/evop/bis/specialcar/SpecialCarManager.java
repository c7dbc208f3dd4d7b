/*
 * Implements the special-car service by turning each call into a form-POST HTTP request to a
 * server path. Each request carries a new typed response object for parsing and the caller's
 * callback wrapped in HttpCallback. Every request-backed method follows the same steps: build the
 * request, add named parameters, call formPost, then return an ICancelable whose cancel forwards
 * to that request. The class has no fields, so calls share no state and may be made in any order.
 * Paths fall under three prefixes: liAoCar for orders, prices and drivers, statisticalReports for
 * aggregated figures, and user for the driver location lookup.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IDriverGetOrderIdResponse;
import com.lorvetro.evop.framework.specialcar.IDriverStatusResponse;
import com.lorvetro.evop.framework.specialcar.IGetApproversResponse;
import com.lorvetro.evop.framework.specialcar.IGetCarPriceResponse;
import com.lorvetro.evop.framework.specialcar.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.specialcar.IGetDriverLocationResponse;
import com.lorvetro.evop.framework.specialcar.IGetRouteListResponse;
import com.lorvetro.evop.framework.specialcar.IGetSpecialCarPriceResponse;
import com.lorvetro.evop.framework.specialcar.IOrderCheckQueryResponse;
import com.lorvetro.evop.framework.specialcar.IOrderCheckQuerysResponse;
import com.lorvetro.evop.framework.specialcar.IOrderFeeConfirmResponse;
import com.lorvetro.evop.framework.specialcar.IOrderFeeUpdateResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQueryResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQuerysResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.IReceiveOrderResponse;
import com.lorvetro.evop.framework.specialcar.IServiceScoreResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarDriverMonthCountResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManageReportResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.ISpecialCarMonthOrderResponse;
import com.lorvetro.evop.framework.specialcar.ISubmitCarOrderResponse;
import com.lorvetro.evop.framework.specialcar.SpecialServiceDetailList;

import java.util.List;

public class SpecialCarManager implements ISpecialCarManager {
    @Override
    public ICancelable getRouteList(ICallback<IGetRouteListResponse> callback) {
        // The request is final so the anonymous ICancelable below can capture it. Each call builds
        // its own request and response object, so two overlapping calls do not share a response
        // object.
        final HttpRequest<IGetRouteListResponse> request = new HttpRequest<>("liAoCar/routeList", new GetRouteListResponse(), new HttpCallback<IGetRouteListResponse>(callback));
        request.formPost();
        // The handle is built after formPost, so cancel always targets a request that has already
        // been posted.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCarTypeList(ICallback<IGetCarTypeListResponse> callback) {
        final HttpRequest<IGetCarTypeListResponse> request = new HttpRequest<>("liAoCar/carTypeList", new GetCarTypeListResponse(), new HttpCallback<IGetCarTypeListResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCarPrice(int routeId, int carTypeId, ICallback<IGetCarPriceResponse> callback) {
        final HttpRequest<IGetCarPriceResponse> request = new HttpRequest<>("liAoCar/carPrice", new GetCarPriceResponse(), new HttpCallback<IGetCarPriceResponse>(callback));
        request.addParams("routeId", routeId);
        request.addParams("carTypeId", carTypeId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getSpecialCarPrice(int cityId, int carTypeId, double mileage, ICallback<IGetSpecialCarPriceResponse> callback) {
        final HttpRequest<IGetSpecialCarPriceResponse> request = new HttpRequest<>("liAoCar/carOrderPrice", new GetSpecialCarPriceResponse(), new HttpCallback<>(callback));
        // The cityId argument is sent under the key routeId, the same key submitCarOrder uses for
        // its cityId. The server therefore receives it where getCarPrice puts a route id.
        request.addParams("routeId", cityId);
        request.addParams("carTypeId", carTypeId);
        request.addParams("mileage", mileage);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends every argument as a form parameter in one request. The order of addParams calls
     * differs from the argument list (useTime is added before endPoint). Two keys differ from the
     * argument names: cityId goes as routeId and auditPersonId as auditPerson.
     */
    @Override
    public ICancelable submitCarOrder(int orderType, int cityId, int carTypeId, int priceType, String orderFee, String startPoint, String startCity,
                                      String endPoint, String endCity, String useTime, int usetypeId, String useReason, String userName, String telephone,
                                      String auditPersonId, String auditPersonPhone, double mileage, int passengerNum, int payWay, String startLongitude, String endLongitude,
                                      ICallback<ISubmitCarOrderResponse> callback) {
        final HttpRequest<ISubmitCarOrderResponse> request = new HttpRequest<>("liAoCar/carOrder", new SubmitCarOrderResponse(), new HttpCallback<ISubmitCarOrderResponse>(callback));
        request.addParams("orderType", orderType);
        request.addParams("routeId", cityId);
        request.addParams("carTypeId", carTypeId);
        request.addParams("priceType", priceType);
        // orderFee arrives here as a String and is forwarded unchanged, whereas orderUpate and
        // orderFeeUpdate pass their fees as doubles.
        request.addParams("orderFee", orderFee);
        request.addParams("startPoint", startPoint);
        request.addParams("startCity", startCity);
        request.addParams("useTime", useTime);
        request.addParams("endPoint", endPoint);
        request.addParams("endCity", endCity);
        request.addParams("usetypeId", usetypeId);
        request.addParams("useReason", useReason);
        request.addParams("userName", userName);
        request.addParams("telephone", telephone);
        // The approver id goes under auditPerson, while its phone keeps the full auditPersonPhone
        // key.
        request.addParams("auditPerson", auditPersonId);
        request.addParams("auditPersonPhone", auditPersonPhone);
        request.addParams("mileage", mileage);
        request.addParams("passengerNum", passengerNum);
        request.addParams("payWay", payWay);
        request.addParams("startLongitude", startLongitude);
        request.addParams("endLongitude", endLongitude);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable orderQuery(int orderId, ICallback<IOrderQueryResponse> callback) {
        final HttpRequest<IOrderQueryResponse> request = new HttpRequest<>("liAoCar/orderQuery", new OrderQueryResponse(), new HttpCallback<IOrderQueryResponse>(callback));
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
    public ICancelable receiveOrder(String driverId, int orderId, ICallback<IReceiveOrderResponse> callback) {
        final HttpRequest<IReceiveOrderResponse> request = new HttpRequest<>("liAoCar/receiveOrder", new ReceiveOrderResponse(), new HttpCallback<IReceiveOrderResponse>(callback));
        request.addParams("driverId", driverId);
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
    public ICancelable orderUpate(int orderId, final int orderState, double orderFee, ICallback<IOrderUpateResponse> callback) {
        // orderState goes both into the response constructor and into the request parameters. This
        // way the response object is built already holding the state that was requested.
        final HttpRequest<IOrderUpateResponse> request = new HttpRequest<>("liAoCar/orderUpate", new OrderUpateResponse(orderState), new HttpCallback<IOrderUpateResponse>(callback));
        request.addParams("orderId", orderId);
        request.addParams("orderState", orderState);
        request.addParams("orderFee", orderFee);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable orderQuerys(int page, int pageSize, int queryType, ICallback<IOrderQuerysResponse> callback) {
        final HttpRequest<IOrderQuerysResponse> request = new HttpRequest<>("liAoCar/orderQuerys", new OrderQuerysResponse(), new HttpCallback<IOrderQuerysResponse>(callback));
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.addParams("queryType", queryType);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable serviceScore(int orderId, double serviceScore, List<SpecialServiceDetailList> specialServiceDetails, String comments, ICallback<IServiceScoreResponse> callback) {
        final HttpRequest<IServiceScoreResponse> request = new HttpRequest<>("liAoCar/serviceScore", new ServiceScoreResponse(), new HttpCallback<IServiceScoreResponse>(callback));
        request.addParams("orderId", orderId);
        request.addParams("serviceScore", serviceScore);
        request.addParams("specialServiceDetails", specialServiceDetails);
        request.addParams("comments", comments);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };

    }

    @Override
    public ICancelable driverStatus(int status, ICallback<IDriverStatusResponse> callback) {
        final HttpRequest<IDriverStatusResponse> request = new HttpRequest<>("liAoCar/driverStatus", new DriverStatusResponse(), new HttpCallback<IDriverStatusResponse>(callback));
        request.addParams("status", status);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getApprovers(ICallback<IGetApproversResponse> callback) {
        final HttpRequest<IGetApproversResponse> request = new HttpRequest<>("liAoCar/approver", new GetApproversResponse(), new HttpCallback<IGetApproversResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getOrderCheckQuerys(int page, int pageSize, int queryType, ICallback<IOrderCheckQuerysResponse> callback) {
        final HttpRequest<IOrderCheckQuerysResponse> request = new HttpRequest<>("liAoCar/orderCheckQuerys", new OrderCheckQuerysResponse(), new HttpCallback<IOrderCheckQuerysResponse>(callback));
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.addParams("queryType", queryType);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getOrderCheckQuery(int orderId, ICallback<IOrderCheckQueryResponse> callback) {
        final HttpRequest<IOrderCheckQueryResponse> request = new HttpRequest<>("liAoCar/orderCheckQuery", new OrderCheckQueryResponse(), new HttpCallback<IOrderCheckQueryResponse>(callback));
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
    public ICancelable getDriverLocation(int orderId, ICallback<IGetDriverLocationResponse> callback) {
        // The only request under the user path rather than liAoCar. It is keyed by orderId, not by
        // a driver id.
        final HttpRequest<IGetDriverLocationResponse> request = new HttpRequest<>("user/getLocation", new GetDriverLocationResponse(), new HttpCallback<IGetDriverLocationResponse>(callback));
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
    public String getMqttServerUrl() {
        return "tcp://broker.example:1883";
    }

    @Override
    public ICancelable specialCarManageReport(ICallback<ISpecialCarManageReportResponse> callback) {
        final HttpRequest<ISpecialCarManageReportResponse> request = new HttpRequest<>("statisticalReports/specialCarManageReport", new SpecialCarManageReportResponse(), new HttpCallback<ISpecialCarManageReportResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable orderFeeUpdate(int orderId, double highSpeedFee, double bridge_fee, double wait_fee, double time_fee, double stop_fee, double mileage_fee, double order_fee, ICallback<IOrderFeeUpdateResponse> callback) {
        final HttpRequest<IOrderFeeUpdateResponse> request = new HttpRequest<>("liAoCar/orderFeeUpdate", new OrderFeeUpdateResponse(), new HttpCallback<IOrderFeeUpdateResponse>(callback));
        request.addParams("orderId", orderId);
        request.addParams("highSpeedFee", highSpeedFee);
        request.addParams("bridgeFee", bridge_fee);
        request.addParams("waitFee", wait_fee);
        request.addParams("timeFee", time_fee);
        request.addParams("stopFee", stop_fee);
        request.addParams("mileageFee", mileage_fee);
        request.addParams("orderFee", order_fee);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable orderFeeConfirm(int orderId, int payStatus, ICallback<IOrderFeeConfirmResponse> callback) {
        final HttpRequest<IOrderFeeConfirmResponse> request = new HttpRequest<>("liAoCar/orderFeeConfirm", new OrderFeeConfirmResponse(), new HttpCallback<IOrderFeeConfirmResponse>(callback));
        request.addParams("orderId", orderId);
        request.addParams("payStatus", payStatus);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable specialCarMonthOrder(ICallback<ISpecialCarMonthOrderResponse> callback) {
        final HttpRequest<ISpecialCarMonthOrderResponse> request = new HttpRequest<>("statisticalReports/specialCarMonthOrder", new SpecialCarMonthOrderResponse(), new HttpCallback<ISpecialCarMonthOrderResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable driverGetOrderId(ICallback<IDriverGetOrderIdResponse> callback) {
        final HttpRequest<IDriverGetOrderIdResponse> request = new HttpRequest<>("liAoCar/driverGetOrderId", new DriverGetOrderIdResponse(), new HttpCallback<>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable specialCarDriverMonthCount(ICallback<ISpecialCarDriverMonthCountResponse> callback) {
        final HttpRequest<ISpecialCarDriverMonthCountResponse> request = new HttpRequest<>("statisticalReports/specialCarDriverMonth", new SpecialCarDriverMonthCountResponse(), new HttpCallback<ISpecialCarDriverMonthCountResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
