/*
 * Client-side calls to a logistics ordering service. Each public method turns its arguments into
 * form parameters on a WLHttpRequest for one server path, posts it, and returns an ICancelable
 * that cancels that request. Results reach the caller asynchronously through the supplied
 * ICallback, which is wrapped in an HttpCallback alongside a new response object of the matching
 * type. The car-type methods build on each other: the car-type list is requested first, and when
 * it returns state 1 a price request for the dispatch organisation follows, and its prices are
 * attached to car types with matching codes before the caller is notified. Order import, price
 * calculation and common-route methods flatten lists of stops and extra services into JSON array
 * strings, each sent as a single parameter.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.AddressInfo;
import com.lorvetro.evop.framework.logistics.CarPriceInfo;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.IAddCommonAddressResponse;
import com.lorvetro.evop.framework.logistics.IAdditionServiceQueryResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteAddResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteModifyResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteQueryResponse;
import com.lorvetro.evop.framework.logistics.IDispatchOrgQueryResponse;
import com.lorvetro.evop.framework.logistics.IGetCarPriceResponse;
import com.lorvetro.evop.framework.logistics.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.logistics.IGetCarTypeResponse;
import com.lorvetro.evop.framework.logistics.IGetCommonAddressListResponse;
import com.lorvetro.evop.framework.logistics.IHistoryOrderQueryResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderCalculateResponse;
import com.lorvetro.evop.framework.logistics.IOrderDetailQueryResponse;
import com.lorvetro.evop.framework.logistics.IOrderEventQueryResponse;
import com.lorvetro.evop.framework.logistics.IOrderImportResponse;
import com.lorvetro.evop.framework.logistics.IOrderStatusUpdateResponse;
import com.lorvetro.evop.framework.logistics.IReceiptQueryResponse;
import com.lorvetro.evop.framework.logistics.IUpdateCommonAddressResponse;
import com.lorvetro.evop.framework.logistics.IVoteAddResponse;
import com.lorvetro.evop.framework.logistics.IVoteQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.logistics.OrderRouteInfo;
import com.lorvetro.evop.framework.logistics.PathLocationInfo;
import com.lorvetro.evop.utils.L;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsManager implements ILogisticsManager {

    /**
     * Map manager taken once from the process-wide BisManagerHandle singleton when this instance
     * is constructed.
     */
    private IMapManager mapManager;

    public LogisticsManager() {
        mapManager = BisManagerHandle.getInstance().getMapManager();
    }


    /**
     * Adds the two paging keys used by list queries. getCommonAddressList and historyOrderQuery
     * call it, while commonRouteQuery adds the same keys inline. Each caller invokes it before
     * formPost.
     */
    private void addPageParams(int page, int pageSize, HttpRequest request) {
        request.addParams("page", page);//页码
        request.addParams("pageSize", pageSize);//每页行数
    }

    /**
     * Chains two requests. The car-type list comes first. Only when it returns state 1 is the
     * price list for dispatchOrgId requested, and its entries are set on car types with the same
     * type code. The caller sees one onStart, a single final onSuccess carrying the car-type
     * response, and failures from either request. The returned handle cancels the car-type
     * request. The price request's handle is kept in cancelableArr and is reached through the
     * wrapper's onCancel.
     */
    @Override
    public ICancelable getCarTypeAndPriceList(final String dispatchOrgId, final ICallback<IGetCarTypeListResponse> callback) {

        // Slot 0 gets the car-type request handle, and slot 1 gets the price request handle once
        // that request starts. An array is used because anonymous classes can only capture final
        // locals, yet the slot has to be filled after the callbacks are created.
        final ICancelable[] cancelableArr = new ICancelable[2];

        // Stays null when the caller passes no callback. The car-type request is then still
        // posted, but no price lookup is chained onto it.
        ICallback<IGetCarTypeListResponse> tempCallback1 = null;

        if (callback != null) {

            tempCallback1 = new ICallback<IGetCarTypeListResponse>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                // A cancel that arrives after the price request has started becomes a cancel of
                // that request, leaving the caller's onCancel to the price callback's own
                // onCancel. Before that point the cancel goes straight to the caller.
                @Override
                public void onCancel() {
                    if (cancelableArr[1] != null) {
                        cancelableArr[1].cancel();
                    } else {
                        callback.onCancel();
                    }

                }

                @Override
                public void onSuccess(final IGetCarTypeListResponse carTypeHttpResponse) {
                    // State 1 is the success value checked throughout this class. Any other state
                    // skips the price request and hands the car-type response over unchanged.
                    if (1 == carTypeHttpResponse.getState()) {
                        ICallback<IGetCarPriceResponse> tempCallback2 = new ICallback<IGetCarPriceResponse>() {
                            // Left empty because the caller's onStart already fired for the
                            // car-type request, so starting the price request does not signal it a
                            // second time.
                            @Override
                            public void onStart() {

                            }

                            // A price failure is reported as a failure of the whole call, even
                            // though the car types already arrived.
                            @Override
                            public void onFailure(Exception e) {
                                callback.onFailure(e);
                            }

                            @Override
                            public void onCancel() {
                                callback.onCancel();
                            }

                            @Override
                            public void onSuccess(IGetCarPriceResponse httpResponse) {
                                // Example: prices for codes A and B, with car types A and C, leave
                                // type A carrying price A, type C with no price, and price B
                                // unused. A non-1 price state still delivers the car types, just
                                // without prices.
                                if (1 == httpResponse.getState()) {
                                    List<CarPriceInfo> carPriceInfos = httpResponse.getCarPriceInfos();

                                    List<CarTypeInfo> carTypeInfos = carTypeHttpResponse.getCarTypeList();

                                    L.i(carPriceInfos.toString());

                                    // Nested scan over every price and every car type. One price
                                    // is set on every car type sharing its code, and if two prices
                                    // share a code, the later one in the price list wins.
                                    for (CarPriceInfo price : carPriceInfos) {
                                        for (CarTypeInfo car : carTypeInfos) {

                                            if (price.getCarTypeCode().equals(car.getCarTypeCode())) {
                                                car.setCarPriceInfo(price);
                                            }
                                        }
                                    }
                                    // The caller receives the car-type response object, with
                                    // prices now set on its entries. The price response itself is
                                    // not passed on.
                                    callback.onSuccess(carTypeHttpResponse);

                                } else {
                                    callback.onSuccess(carTypeHttpResponse);
                                }
                            }
                        };
                        // The price request starts only inside the car-type success handler, so
                        // its handle exists only now. It is stored so the onCancel path above can
                        // reach it.
                        ICancelable cancelable = getCarPrice(dispatchOrgId, tempCallback2);
                        cancelableArr[1] = cancelable;
                    } else {
                        // A non-1 car-type state goes to onSuccess rather than onFailure, so
                        // callers read errors from the state field of a delivered response.
                        callback.onSuccess(carTypeHttpResponse);
                    }
                }
            };
        }

        // The handle stored in slot 0 is also the one returned, so cancelling the returned handle
        // targets the car-type request.
        ICancelable cancelable = getCarTypeList(tempCallback1);
        cancelableArr[0] = cancelable;

        return cancelable;
    }

    /**
     * Picks a single car type out of the priced list built by getCarTypeAndPriceList: the first
     * entry whose type code equals truckTypeId, carrying its price if one matched. State, message
     * and system time of the list response are copied into a new GetCarTypeResponse. The car type
     * stays unset when the state is not 1 or no code matches.
     */
    @Override
    public ICancelable getCarTypeAndPrice(String truckTypeId, String dispatchOrgId, final ICallback<IGetCarTypeResponse> callback) {

        // Copied into a final local so the anonymous callback below can capture it, because the
        // parameter itself is not declared final.
        final String tempCarCode = truckTypeId;

        ICallback<IGetCarTypeListResponse> tempCallback = null;

        if (callback != null) {
            tempCallback = new ICallback<IGetCarTypeListResponse>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onSuccess(IGetCarTypeListResponse httpResponse) {
                    // A new single-item response is built because the caller's callback takes
                    // IGetCarTypeResponse, not the list response received here.
                    IGetCarTypeResponse response = new GetCarTypeResponse();
                    response.setSystemTime(httpResponse.getSystemTime());
                    response.setState(httpResponse.getState());
                    response.setMsg(httpResponse.getMsg());
                    if (1 == httpResponse.getState()) {
                        List<CarTypeInfo> list = httpResponse.getCarTypeList();
                        for (CarTypeInfo c : list) {
                            // The comparison starts from the list entry's code, so a null
                            // truckTypeId matches nothing. The break keeps the first match when
                            // codes repeat.
                            if (c.getCarTypeCode().equals(tempCarCode)) {
                                response.setCarTypeInfo(c);
                                break;
                            }
                        }
                    }
                    // Delivered as onSuccess in every case, so callers check both the state and
                    // whether a car type was set.
                    callback.onSuccess(response);
                }
            };
        }
        // A null caller callback passes null on, so the car-type request is still posted with no
        // price step chained.
        return getCarTypeAndPriceList(dispatchOrgId, tempCallback);
    }

    /**
     * Same lookup as getCarTypeAndPrice, but over the plain car-type list, so the returned car
     * type has no price attached and no dispatch organisation is needed.
     */
    @Override
    public ICancelable getCarTypeInfo(final String truckTypeId, final ICallback<IGetCarTypeResponse> callback) {

        ICallback<IGetCarTypeListResponse> tempCallback = null;

        if (callback != null) {
            tempCallback = new ICallback<IGetCarTypeListResponse>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onSuccess(IGetCarTypeListResponse httpResponse) {
                    IGetCarTypeResponse response = new GetCarTypeResponse();
                    response.setSystemTime(httpResponse.getSystemTime());
                    response.setState(httpResponse.getState());
                    response.setMsg(httpResponse.getMsg());
                    if (1 == httpResponse.getState()) {
                        List<CarTypeInfo> list = httpResponse.getCarTypeList();
                        for (CarTypeInfo c : list) {
                            if (c.getCarTypeCode().equals(truckTypeId)) {
                                response.setCarTypeInfo(c);
                                break;
                            }

                        }
                    }
                    callback.onSuccess(response);
                }
            };
        }
        return getCarTypeList(tempCallback);
    }

    /**
     * Posts to order/carTypeQuery with no parameters, paired with a new GetCarTypeListResponse as
     * the response object and the caller's callback wrapped in HttpCallback.
     */
    @Override
    public ICancelable getCarTypeList(final ICallback<IGetCarTypeListResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IGetCarTypeListResponse>("order/carTypeQuery",
                new GetCarTypeListResponse(), new HttpCallback<IGetCarTypeListResponse>(callback));
        request.formPost();
        // The request local is final so this anonymous handle can capture it. cancel() forwards to
        // that one request; every method below returns the same kind of handle.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Requests the price list for one dispatch organisation. getCarTypeAndPriceList calls this
     * only after the car types have arrived.
     */
    @Override
    public ICancelable getCarPrice(String dispatchOrgId, final ICallback<IGetCarPriceResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IGetCarPriceResponse>("order/carFeeQuery",
                new GetCarPriceResponse(), new HttpCallback<IGetCarPriceResponse>(callback));
        request.addParams("dispatchOrgId", dispatchOrgId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Paged list of saved addresses. page and pageSize pass through unchanged, with no range check
     * here.
     */
    @Override
    public ICancelable getCommonAddressList(int page, int pageSize, final ICallback<IGetCommonAddressListResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IGetCommonAddressListResponse>("userShipAddress/commonAddressQuery",
                new GetCommonAddressListResponse(), new HttpCallback<IGetCommonAddressListResponse>(callback));
        addPageParams(page, pageSize, request);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * The five address fields are sent as given. The coordinate is read through
     * getAddressCoordinat.
     */
    @Override
    public ICancelable addCommonAddress(AddressInfo addressInfo, final ICallback<IAddCommonAddressResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IAddCommonAddressResponse>("userShipAddress/commonAddressAdd",
                new AddCommonAddressResponse(), new HttpCallback<IAddCommonAddressResponse>(callback));
        request.addParams("factoryName", addressInfo.getFactoryName());
        request.addParams("contacts", addressInfo.getContacts());
        request.addParams("contactMobile", addressInfo.getContactMobile());
        request.addParams("contactAddress", addressInfo.getContactAddress());
        request.addParams("addressCoordinate", addressInfo.getAddressCoordinat());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Shares the commonAddressUpdate path with deleteCommonAddress. The deleteFlag value separates
     * the two: this method sends 1 along with the full address fields.
     */
    @Override
    public ICancelable updateCommonAddress(int addressId, AddressInfo addressInfo, final ICallback<IUpdateCommonAddressResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IUpdateCommonAddressResponse>("userShipAddress/commonAddressUpdate",
                new UpdateCommonAddressResponse(), new HttpCallback<IUpdateCommonAddressResponse>(callback));
        request.addParams("addressId", addressId);
        // Keep this at 1. deleteCommonAddress sends 0 to the same path with only the id.
        request.addParams("deleteFlag", 1);
        request.addParams("factoryName", addressInfo.getFactoryName());
        request.addParams("contacts", addressInfo.getContacts());
        request.addParams("contactMobile", addressInfo.getContactMobile());
        request.addParams("contactAddress", addressInfo.getContactAddress());
        request.addParams("addressCoordinate", addressInfo.getAddressCoordinat());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends only the address id and deleteFlag 0 to the update path. The callback is a raw
     * ICallback, so its response type is not checked at compile time.
     */
    @Override
    public ICancelable deleteCommonAddress(int addressId, final ICallback callback) {
        final WLHttpRequest request = new WLHttpRequest<UpdateCommonAddressResponse>("userShipAddress/commonAddressUpdate",
                new UpdateCommonAddressResponse(), new HttpCallback<UpdateCommonAddressResponse>(callback));
        request.addParams("addressId", addressId);
        request.addParams("deleteFlag", 0);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Builds a full order from orderInfo: sender and receiver fields from their route infos,
     * transit stops and extra services as JSON array strings, then totals, payment, timing, charge
     * and amount fields. The sender and receiver route infos are read through their getters
     * without null checks, so both must be present.
     */
    @Override
    public ICancelable orderImport(OrderInfo orderInfo, final ICallback<IOrderImportResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IOrderImportResponse>("order/orderImport",
                new OrderImportResponse(), new HttpCallback<IOrderImportResponse>(callback));
        request.addParams("sendName", orderInfo.getSendOrderRouteInfo().getFactoryName());
        request.addParams("sendContactPerson", orderInfo.getSendOrderRouteInfo().getContacts());
        request.addParams("sendContactMobile", orderInfo.getSendOrderRouteInfo().getContactMobile());
        request.addParams("sendAddress", orderInfo.getSendOrderRouteInfo().getAddress());
        request.addParams("sendCoordinate", orderInfo.getSendOrderRouteInfo().getCoordinate());
        List<OrderRouteInfo> routelist = orderInfo.getRouteList();
        // A null route list still sends routeList, as the empty array string "[]".
        JSONArray jsonRoute = new JSONArray();
        if (routelist != null) {
            for (OrderRouteInfo orderRouteInfo : routelist) {
                JSONObject jsonObject = new JSONObject();
                // If a put throws, that stop's object is still appended, possibly partly filled,
                // so the array keeps one entry per stop in list order.
                try {
                    jsonObject.put("addressName", orderRouteInfo.getFactoryName());
                    jsonObject.put("contactPerson", orderRouteInfo.getContacts());
                    jsonObject.put("contactMobile", orderRouteInfo.getContactMobile());
                    jsonObject.put("transitAddress", orderRouteInfo.getAddress());
                    jsonObject.put("transitCoordinate", orderRouteInfo.getCoordinate()); //GPS坐标
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonRoute.put(jsonObject);
            }
        }
        // The whole array goes out as one form parameter holding its JSON text, for example
        // [{"addressName":…,"contactPerson":…}] for a single stop.
        request.addParams("routeList", jsonRoute.toString());
        request.addParams("receiveName", orderInfo.getRecvOrderRouteInfo().getFactoryName());
        request.addParams("receiveContactPerson", orderInfo.getRecvOrderRouteInfo().getContacts());
        request.addParams("receiveContactMobile", orderInfo.getRecvOrderRouteInfo().getContactMobile());
        request.addParams("receiveAddress", orderInfo.getRecvOrderRouteInfo().getAddress());
        request.addParams("receiveCoordinate", orderInfo.getRecvOrderRouteInfo().getCoordinate());
        List<AdditionServiceInfo> serverList = orderInfo.getOrderServiceList();
        JSONArray jsonSever = new JSONArray();
        if (serverList != null) {
            for (AdditionServiceInfo orderServicelist : serverList) {
                JSONObject serverObj = new JSONObject();
                try {
                    serverObj.put("additionServiceId", orderServicelist.getAdditionServiceId());
                    serverObj.put("additionServiceName", orderServicelist.getAdditionServiceName());
                    serverObj.put("serviceQty", orderServicelist.getServiceQty());
                    // feeType is converted to its string form, while the other service fields are
                    // put with their own types.
                    serverObj.put("feeType", String.valueOf(orderServicelist.getFeeType()));
                    serverObj.put("price", orderServicelist.getPrice());
                    serverObj.put("feeRate", orderServicelist.getFeeRate());
                    serverObj.put("goodsFee", orderServicelist.getGoodSfee());
                    serverObj.put("serviceAmount", orderServicelist.getServiceAmount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonSever.put(serverObj);
            }
        }
        // The key here is orderServiceList, whereas orderCalculate sends its services under
        // serviceList with fewer fields per entry.
        request.addParams("orderServiceList", jsonSever.toString());
        request.addParams("totalNum", orderInfo.getTotalNum());
        request.addParams("totalWeight", orderInfo.getTotalWeight());
        request.addParams("totalVolume", orderInfo.getTotalVolume());
        request.addParams("remark", orderInfo.getRemark());
        request.addParams("srvAmount", orderInfo.getServiceTotalAmount());
        request.addParams("payType", orderInfo.getPayType());
        request.addParams("payStatus", orderInfo.getPayStatus());
        // A pay method of 0 is sent as an empty string. Any other value is sent as it is.
        request.addParams("payMethod", orderInfo.getPayMethod() == 0 ? "" : orderInfo.getPayMethod());
        request.addParams("planTakeTime", orderInfo.getPlanTakeTime());
        request.addParams("orderFrom", orderInfo.getOrderFrom());
        // The createTime key carries getOrderTime, not a time taken here.
        request.addParams("createTime", orderInfo.getOrderTime());
        request.addParams("planArriveTime", orderInfo.getPlanArriveTime());
        request.addParams("loadCharge", orderInfo.getLoadCharge());
        request.addParams("pointCharge", orderInfo.getPointCharge());
        request.addParams("overTimeCharge", orderInfo.getOverTimeCharge());
        request.addParams("distance", orderInfo.getDistance());
        request.addParams("money", orderInfo.getFreight());  //运费
        request.addParams("serviceType", orderInfo.getServiceType());
        request.addParams("truckType", orderInfo.getTruckTypeId());
        request.addParams("dispatchOrgId", orderInfo.getDispatchOrgId());
        request.addParams("standardAmount", orderInfo.getStandardFreight());
        request.addParams("standardTotalAmount", orderInfo.getStandardTotalAmount());
        request.addParams("totalAmount", orderInfo.getTotalAmount());
        request.addParams("discountAmount", orderInfo.getDiscountAmount());
        request.addParams("discountRate", orderInfo.getDiscountRate());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }


    /**
     * Paged order history, optionally filtered by status.
     */
    @Override
    public ICancelable historyOrderQuery(int status, int page, int pageSize, final ICallback<IHistoryOrderQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IHistoryOrderQueryResponse>("order/historyOrderQuery",
                new HistoryOrderQueryResponse(), new HttpCallback<IHistoryOrderQueryResponse>(callback));
        addPageParams(page, pageSize, request);//分页参数

        // A status of 0 is sent as an empty value instead of 0. Any other status is sent as given.
        request.addParams("status", status == 0 ? "" : status);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Fetches one order by its number.
     */
    @Override
    public ICancelable orderDetailQuery(String orderNo, final ICallback<IOrderDetailQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IOrderDetailQueryResponse>("order/orderDetailQuery",   //订单详情
                new OrderDetailQueryResponse(), new HttpCallback<IOrderDetailQueryResponse>(callback));
        request.addParams("orderNo", orderNo);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Prices a prospective order from its stops. The first location is the sender, the last is the
     * receiver, and everything between becomes a transit point, each written as a
     * "longitude,latitude" string. Vehicle, service, load and origin fields are sent as given, and
     * extra services are reduced to id, quantity and amount.
     */
    @Override
    public ICancelable orderCalculate(String dispatchOrgId, String serviceType, String truckType, double totalVolume,
                                      double totalWeight, String orderFrom, List<AdditionServiceInfo> serviceInfos, List<LocationInfo> locationInfos,
                                      final ICallback<IOrderCalculateResponse> callback) {

        // Both checks throw before any request is built, so a bad location list sends nothing and
        // the callback is not called.
        if (locationInfos == null)
            throw new RuntimeException("locationInfos 不能为null");

        int size = locationInfos.size();

        if (size < 2)
            throw new RuntimeException("locationInfos.size() 不能小于2");

        final WLHttpRequest request = new WLHttpRequest<IOrderCalculateResponse>("order/orderCalculate",   //订单计算
                new OrderCalculateResponse(), new HttpCallback<IOrderCalculateResponse>(callback));

        LocationInfo start = locationInfos.get(0);
        LocationInfo end = locationInfos.get(size - 1);
        // Example: five locations give sender index 0, receiver index 4 and transit points 1 to 3.
        // With exactly two locations this view is empty and routeList goes out as "[]". subList is
        // a view backed by the caller's list.
        List<LocationInfo> routeList = locationInfos.subList(1, size - 1);
        // Longitude comes first. A longitude of 120.15 and latitude of 30.28 give "120.15,30.28".
        String sendAddressCoordinate = String.format("%s,%s", start.getLongitude(), start.getLatitude());
        String recvAddressCoordinate = String.format("%s,%s", end.getLongitude(), end.getLatitude());

        request.addParams("sendCoordinate", sendAddressCoordinate);

        // Each transit object holds only transitCoordinate, whereas orderImport sends fuller
        // objects under the same routeList key.
        JSONArray routeJa = new JSONArray();

        if (routeList != null) {
            JSONObject jo;
            for (LocationInfo route : routeList) {
                jo = new JSONObject();
                String routeAddressCoordinate = String.format("%s,%s", route.getLongitude(), route.getLatitude());
                try {
                    jo.put("transitCoordinate", routeAddressCoordinate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                routeJa.put(jo);
            }
        }

        request.addParams("routeList", routeJa.toString());

        request.addParams("receiveCoordinate", recvAddressCoordinate);
        request.addParams("dispatchOrgId", dispatchOrgId);
        request.addParams("serviceType", serviceType);
        request.addParams("truckType", truckType);
        request.addParams("totalVolume", totalVolume);
        request.addParams("totalWeight", totalWeight);
        request.addParams("orderFrom", orderFrom);
        // Only id, quantity and amount per service are sent here.
        JSONArray jsonSever = new JSONArray();
        if (serviceInfos != null) {
            for (AdditionServiceInfo orderServicelist : serviceInfos) {
                JSONObject serverObj = new JSONObject();
                try {
                    serverObj.put("additionServiceId", orderServicelist.getAdditionServiceId());
                    serverObj.put("serviceQty", orderServicelist.getServiceQty());
                    serverObj.put("serviceAmount", orderServicelist.getServiceAmount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonSever.put(serverObj);
            }
        }

        request.addParams("serviceList", jsonSever.toString());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Posts to order/orderStatusUpdate without adding any parameters.
     */
    @Override
    public ICancelable orderStatusUpdate(final ICallback<IOrderStatusUpdateResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IOrderStatusUpdateResponse>("order/orderStatusUpdate",
                new OrderStatusUpdateResponse(), new HttpCallback<IOrderStatusUpdateResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Lists dispatch organisations. No parameters are added before posting.
     */
    @Override
    public ICancelable dispatchOrgQuery(ICallback<IDispatchOrgQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IDispatchOrgQueryResponse>("order/dispatchOrgQuery",
                new DispatchOrgQueryResponse(), new HttpCallback<IDispatchOrgQueryResponse>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends dispatch organisation, owner, service type and truck type to
     * order/additionServiceQuery. The tructType argument goes out under the key truckType.
     */
    @Override
    public ICancelable additionServiceQuery(String dispatchOrgId, String ownerId, int serviceType, String tructType, ICallback<IAdditionServiceQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IAdditionServiceQueryResponse>("order/additionServiceQuery",
                new AdditionServiceQueryResponse(), new HttpCallback<IAdditionServiceQueryResponse>(callback));
        request.addParams("dispatchOrgId", dispatchOrgId);
        request.addParams("ownerId", ownerId);                                     //数据拥有者ID
        request.addParams("serviceType", serviceType);                                  //服务类型
        request.addParams("truckType", tructType);                                   //车辆类型
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Queries receipt data for one order number.
     */
    @Override
    public ICancelable receiptQuery(String orderNo, final ICallback<IReceiptQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IReceiptQueryResponse>("order/receiptQuery",
                new ReceiptQueryResponse(), new HttpCallback<IReceiptQueryResponse>(callback));
        request.addParams("orderNo", orderNo);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Adds the same page and pageSize keys that addPageParams would, written out directly.
     */
    @Override
    public ICancelable commonRouteQuery(int page, int pageSize, final ICallback<ICommonRouteQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<ICommonRouteQueryResponse>("order/commonRouteQuery",
                new CommonRouteQueryResponse(), new HttpCallback<ICommonRouteQueryResponse>(callback));
        request.addParams("page", page);                               //页码
        request.addParams("pageSize", pageSize);                             //每页行数
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Saves a route built from the path's locations. The first becomes the start, the last the
     * destination, and those in between go into addressList with zero-based sequence numbers.
     * There is no size check here, so the list needs at least two locations: a single one makes
     * subList(1, 0) throw, and an empty one fails at get(0).
     */
    @Override
    public ICancelable commonRouteAdd(CommonPathInfo commonPathInfo, final ICallback<ICommonRouteAddResponse> callback) {

        final WLHttpRequest request = new WLHttpRequest<ICommonRouteAddResponse>("order/commonRouteAdd",
                new CommonRouteAddResponse(), new HttpCallback<ICommonRouteAddResponse>(callback));

        request.addParams("routeNo", commonPathInfo.getId());                         //路线编号
        request.addParams("routeName", commonPathInfo.getName());                     //路线名称

        List<LocationInfo> list = commonPathInfo.getLocationInfos();
        int size = list.size();
        LocationInfo start = list.get(0);
        LocationInfo end = list.get(size - 1);
        List<LocationInfo> routeList = list.subList(1, size - 1);

        request.addParams("startName", start.getPoiName());                          //发货名称
        request.addParams("startAddress", start.getAddress());                       //发货位置
        // Contact name and phone are added only for PathLocationInfo locations. A plain
        // LocationInfo sends just name, address and coordinate.
        if (start instanceof PathLocationInfo) {
            PathLocationInfo pli = (PathLocationInfo) start;
            request.addParams("startContactor", pli.getContact());               //发货人
            request.addParams("startContactMobile", pli.getPhone());             //发货人手机
        }
        // Same "longitude,latitude" layout as orderCalculate.
        request.addParams("startCoordinate", String.format("%s,%s", start.getLongitude(), start.getLatitude()));        //发货GPS坐标

        request.addParams("destName", end.getPoiName());                         //收货名称
        request.addParams("destAddress", end.getAddress());                      //收货位置
        if (end instanceof PathLocationInfo) {
            PathLocationInfo pli = (PathLocationInfo) end;
            request.addParams("destContactor", pli.getContact());               //收货人
            request.addParams("destContactMobile", pli.getPhone());             //收货人手机
        }
        request.addParams("destCoordinate", String.format("%s,%s", end.getLongitude(), end.getLatitude()));             //收货GPS坐标
        JSONArray jsonRoute = new JSONArray();

        if (routeList != null) {
            int length = routeList.size();
            for (int i = 0; i < length; i++) {
                LocationInfo route = routeList.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Sequence counts transit points only, with the start and destination
                    // excluded. For example, four locations give two transit entries numbered 0
                    // and 1.
                    jsonObject.put("sequence", i);               //坐标序号 (0、1、2.....)
                    jsonObject.put("addressName", route.getPoiName());           //坐标名称
                    jsonObject.put("address", route.getAddress());               //坐标位置
                    jsonObject.put("coordinate", String.format("%s,%s", route.getLongitude(), route.getLatitude()));        //GPS坐标
                    if (route instanceof PathLocationInfo) {
                        PathLocationInfo pli = (PathLocationInfo) route;
                        jsonObject.put("contactor", pli.getContact());                    //联系人
                        jsonObject.put("contactMobile", pli.getPhone());                  //联系电话
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonRoute.put(jsonObject);
            }
        }

        request.addParams("addressList", jsonRoute.toString());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Builds the same fields as commonRouteAdd, plus deleteAlterFlag 1, and posts them to
     * commonRouteUpdate, so a field change in one usually belongs in the other. The same
     * two-location minimum applies, as there is no size check.
     */
    @Override
    public ICancelable commonRouteModify(CommonPathInfo commonPathInfo, final ICallback<ICommonRouteModifyResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<ICommonRouteModifyResponse>("order/commonRouteUpdate",
                new CommonRouteModifyResponse(), new HttpCallback<ICommonRouteModifyResponse>(callback));
        request.addParams("deleteAlterFlag", 1);                                      // 删除/修改标记 0：删除  1：修改
        request.addParams("routeNo", commonPathInfo.getId());                         //路线编号
        request.addParams("routeName", commonPathInfo.getName());                     //路线名称

        List<LocationInfo> list = commonPathInfo.getLocationInfos();
        int size = list.size();
        LocationInfo start = list.get(0);
        LocationInfo end = list.get(size - 1);
        // With exactly two locations this view is empty and addressList is sent as "[]".
        List<LocationInfo> routeList = list.subList(1, size - 1);

        request.addParams("startName", start.getPoiName());                          //发货名称
        request.addParams("startAddress", start.getAddress());                       //发货位置
        if (start instanceof PathLocationInfo) {
            PathLocationInfo pli = (PathLocationInfo) start;
            request.addParams("startContactor", pli.getContact());               //发货人
            request.addParams("startContactMobile", pli.getPhone());             //发货人手机
        }
        request.addParams("startCoordinate", String.format("%s,%s", start.getLongitude(), start.getLatitude()));        //发货GPS坐标

        request.addParams("destName", end.getPoiName());                         //收货名称
        request.addParams("destAddress", end.getAddress());                      //收货位置
        if (end instanceof PathLocationInfo) {
            PathLocationInfo pli = (PathLocationInfo) end;
            request.addParams("destContactor", pli.getContact());               //收货人
            request.addParams("destContactMobile", pli.getPhone());             //收货人手机
        }
        request.addParams("destCoordinate", String.format("%s,%s", end.getLongitude(), end.getLatitude()));             //收货GPS坐标
        JSONArray jsonRoute = new JSONArray();

        if (routeList != null) {
            int length = routeList.size();
            for (int i = 0; i < length; i++) {
                LocationInfo route = routeList.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sequence",i);               //坐标序号 (0、1、2.....)
                    jsonObject.put("addressName", route.getPoiName());           //坐标名称
                    jsonObject.put("address", route.getAddress());               //坐标位置
                    jsonObject.put("coordinate", String.format("%s,%s", route.getLongitude(), route.getLatitude()));        //GPS坐标
                    if (route instanceof PathLocationInfo) {
                        PathLocationInfo pli = (PathLocationInfo) route;
                        jsonObject.put("contactor", pli.getContact());                    //联系人
                        jsonObject.put("contactMobile", pli.getPhone());                  //联系电话
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonRoute.put(jsonObject);
            }
        }

        request.addParams("addressList", jsonRoute.toString());
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Uses the update path with flag 0 and only the route number, leaving all route fields out.
     */
    @Override
    public ICancelable commonRouteDelete(String routeNo, ICallback<ICommonRouteModifyResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<ICommonRouteModifyResponse>("order/commonRouteUpdate",
                new CommonRouteModifyResponse(), new HttpCallback<ICommonRouteModifyResponse>(callback));
        request.addParams("deleteAlterFlag", 0);                                     // 删除/修改标记 0：删除  1：修改
        request.addParams("routeNo", routeNo);                         //路线编号
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends only the order number to order/voteQuery.
     */
    @Override
    public ICancelable voteQuery(String orderNo, ICallback<IVoteQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IVoteQueryResponse>("order/voteQuery",
                new VoteQueryResponse(), new HttpCallback<IVoteQueryResponse>(callback));
        request.addParams("orderNo", orderNo);                              //订单编号
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Level and remark are sent as given, with no range check on voteLevel here.
     */
    @Override
    public ICancelable voteAdd(String orderNo, int voteLevel, String voteRemark, ICallback<IVoteAddResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IVoteAddResponse>("order/voteAdd",
                new VoteAddResponse(), new HttpCallback<IVoteAddResponse>(callback));
        request.addParams("orderNo", orderNo);                              //订单编号
        request.addParams("voteLevel", voteLevel);                                //评价等级
        request.addParams("voteRemark", voteRemark);                              //评价备注
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends only the order number to order/orderEventQuery.
     */
    @Override
    public ICancelable orderEventQuery(String orderNo, ICallback<IOrderEventQueryResponse> callback) {
        final WLHttpRequest request = new WLHttpRequest<IOrderEventQueryResponse>("order/orderEventQuery",
                new OrderEventQueryResponse(), new HttpCallback<IOrderEventQueryResponse>(callback));
        request.addParams("orderNo", orderNo);                             //订单编号
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
