/*
 * Implements the rental-car service calls as form-posted HTTP requests, one method per endpoint.
 * Each method builds an HttpRequest from a path, a newly created response object for that endpoint
 * and the caller's callback wrapped in an HttpCallback. It then adds its arguments as named form
 * parameters, calls formPost, and returns an ICancelable whose cancel forwards to that one
 * request. The manager holds no state between calls. A fresh response object per call matters
 * because the list-based responses append to their lists during parse and never clear them.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.ICarIllegalResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalMyOrderResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderAreaResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderDetailResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;
import com.lorvetro.evop.framework.rentcar.IDeleteServiceOrderResponse;
import com.lorvetro.evop.framework.rentcar.IGetCustSerTicketCountResponse;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceDetailResponse;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceResponse;
import com.lorvetro.evop.framework.rentcar.IMaintenanceOrderAddResponse;
import com.lorvetro.evop.framework.rentcar.IMyCarInforResponse;
import com.lorvetro.evop.framework.rentcar.IMyCarListResponse;
import com.lorvetro.evop.framework.rentcar.IQueryCarGPSResponse;
import com.lorvetro.evop.framework.rentcar.IQueryCarHisDataResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.IServiceOrderDetailResponse;
import com.lorvetro.evop.framework.rentcar.IServiceOrderResponse;
import com.lorvetro.evop.framework.rentcar.IServiceRequestResponse;
import com.lorvetro.evop.framework.rentcar.IStatisticalMyCarResponse;

public class RentCarManager implements IRentCarManager {
    /**
     * Sends no form parameters; the request consists of the path alone.
     */
    @Override
    public ICancelable myCarList(ICallback<IMyCarListResponse> callback) {
        // The request is held in a final local so the anonymous ICancelable below can capture it;
        // cancelling the returned handle therefore acts on exactly this request.
        final HttpRequest request = new HttpRequest<>("myCar/myCarList",new MyCarListResponse(), new HttpCallback<>(callback));
        request.formPost();
        // The handle does nothing but call request.cancel, so what cancelling does before, during
        // or after the reply is decided entirely by HttpRequest.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCustSerTicketCount(ICallback<IGetCustSerTicketCountResponse> callback) {
        // Like myCarList, this call adds no parameters of its own before formPost.
        final HttpRequest request = new HttpRequest<>("myCar/getCustSerTicketCount",new GetCustSerTicketCountResponse(),new HttpCallback<>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable myCarInfor(String carPlate, ICallback<IMyCarInforResponse> callback) {
        final HttpRequest request = new HttpRequest<>("myCar/myCarInfor",new MyCarInforResponse(),new HttpCallback<>(callback));
        // carPlate is forwarded unchanged, with no check for null or empty; how such values are
        // encoded is left to addParams.
        request.addParams("carPlate",carPlate);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable carIllegal(String carPlate,ICallback<ICarIllegalResponse> callback) {
        // Sends the same single carPlate parameter as myCarInfor, under a different path and with
        // a different response type.
        final HttpRequest request = new HttpRequest<>("myCar/carIllegal",new CarIllegalResponse(),new HttpCallback<>(callback));
        request.addParams("carPlate",carPlate);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getCarRentalList(int page, int pageSize,int rentalType, int carType, ICallback<ICarRentalResponse> callback) {
        final HttpRequest request = new HttpRequest<>("rental/carRentalInfor",new CarRentalResponse(),new HttpCallback<>(callback));
        // Paging and filter values are forwarded as given, with no range check here: page 1 with
        // pageSize 20, rentalType 0 and carType 0 goes out as exactly those four fields.
        request.addParams("page",page);
        request.addParams("pageSize",pageSize);
        request.addParams("rentalType",rentalType);
        request.addParams("carType",carType);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable carRentalOrderAreaInfo(int regionParentId, ICallback<ICarRentalOrderAreaResponse> callback) {
        final HttpRequest request = new HttpRequest<>("rental/carRentalOrderArea",new CarRentalOrderAreaResponse(),new HttpCallback<>(callback));
        // The single int argument is sent as regionParentId without validation.
        request.addParams("regionParentId",regionParentId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable carRentalSubmit(int rentalPriceId, int carTypeId, int carmodelId, int rentTypeId, int rentalNum, int rentalYear, String startTime, String endTime, String pickupName, String customPhone, int userType,int regionId, String partAddress, ICallback<ICarRentalSubmitResponse> callback) {
        // The CarRentalSubmitResponse is created here for this one submission and never shared
        // with another request.
        final HttpRequest request = new HttpRequest<>("rental/carRentalSubmit",new CarRentalSubmitResponse(),new HttpCallback<>(callback));
        // Several form field names differ from the Java parameter names, so renaming either side
        // must keep this mapping: carTypeId is sent as cartypeId, rentalNum as orderNum,
        // rentalYear as rentalLength and regionId as regoinId.
        request.addParams("rentalPriceId",rentalPriceId);
        request.addParams("cartypeId",carTypeId);
        request.addParams("carmodelId",carmodelId);
        request.addParams("rentTypeId",rentTypeId);
        request.addParams("orderNum",rentalNum);
        request.addParams("rentalLength",rentalYear);
        // startTime and endTime are sent as the caller formatted them; no date parsing or
        // start-before-end check happens here.
        request.addParams("startTime",startTime);
        request.addParams("endTime",endTime);
        request.addParams("pickupName",pickupName);
        request.addParams("customPhone",customPhone);
        request.addParams("userType",userType);
        request.addParams("regoinId",regionId);
        request.addParams("partAddress",partAddress);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getOrderList(int page, int pageSize, ICallback<ICarRentalMyOrderResponse> callback) {
        final HttpRequest request = new HttpRequest<>("rental/carRentalMySubmitList",new CarRentalMyOrderResponse(),new HttpCallback<>(callback));
        // Sends the same page and pageSize pair as getCarRentalList, under the same field names.
        request.addParams("page",page);
        request.addParams("pageSize",pageSize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getOrderDetail(int orderId,ICallback<ICarRentalOrderDetailResponse> callback) {
        final HttpRequest request = new HttpRequest<>("rental/carRentalMySubmit",new CarRentalOrderDetailResponse(),new HttpCallback<>(callback));
        // orderId is sent under the same field name that getMaintEnanceDetail uses, though the
        // path and response type differ.
        request.addParams("orderId",orderId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable submitServiceRequest(int routeId, String startPoint, String endPoint, String picUrl, String describe, ICallback<IServiceRequestResponse> callback) {
        final HttpRequest request = new HttpRequest<>("",new ServiceRequestResponse(),new HttpCallback<>(callback));
        // All five arguments go out as form fields named exactly after the Java parameters.
        request.addParams("routeId",routeId);
        request.addParams("startPoint",startPoint);
        request.addParams("endPoint",endPoint);
        request.addParams("picUrl",picUrl);
        request.addParams("describe",describe);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable serviceOrderList(int ticketStatus, ICallback<IServiceOrderResponse> callback) {
        final HttpRequest request = new HttpRequest<>("myCar/serTicketList",new ServiceOrderResponse(),new HttpCallback<>(callback));
        // ticketStatus is the only filter sent, forwarded as an int with no check against any set
        // of known values.
        request.addParams("ticketStatus",ticketStatus);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getServiceOrderDetail(int orderId,ICallback<IServiceOrderDetailResponse> callback) {
        final HttpRequest request = new HttpRequest<>("",new ServiceOrderDetailResponse(),new HttpCallback<>(callback));
        // orderId is the only form field sent.
        request.addParams("orderId",orderId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable deleteServiceOrder(int ticketId, ICallback<IDeleteServiceOrderResponse> callback) {
        final HttpRequest request = new HttpRequest<>("myCar/",new DeleteServiceOrderResponse(),new HttpCallback<>(callback));
        // ticketId is the only form field sent.
        request.addParams("ticketId",ticketId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable statisticalMyCar(ICallback<IStatisticalMyCarResponse> callback) {
        // The only call in this class under the statisticalReports path, and it sends no
        // parameters.
        final HttpRequest request = new HttpRequest<>("statisticalReports/statisticalMyCar",new StatisticalMyCarResponse(),new HttpCallback<>(callback));
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getMaintEnanceList(int page, int pageSize, ICallback<IMaintEnanceResponse> callback) {
        final HttpRequest request = new HttpRequest<>("myCar/maintenanceList",new MaintEnanceResponse(),new HttpCallback<>(callback));
        // The same page and pageSize paging fields as the rental lists, forwarded without checks.
        request.addParams("page",page);
        request.addParams("pageSize",pageSize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getMaintEnanceDetail(int orderId, ICallback<IMaintEnanceDetailResponse> callback) {
        // orderId is passed straight through as the only form field.
        final HttpRequest request = new HttpRequest<>("myCar/maintenanceListDetails",new MaintEnanceDetailResponse(),new HttpCallback<>(callback));
        request.addParams("orderId",orderId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable addMaintenanceOrder(String repairPerson, String repairPersonPhone, String carPlate, String carType, int emergency, String repairTime, double mileage, String repairDepart, String repairLocation, String coordinate, String carPhoto, String thumbnailPhoto, String describe, ICallback<IMaintenanceOrderAddResponse> callback) {
        final HttpRequest request = new HttpRequest<>("myCar/maintenanceOrderAdd",new MaintenanceOrderAddResponse(),new HttpCallback<>(callback));
        // All thirteen fields go out under their Java names except coordinate, which is sent as
        // localtionPoint. mileage is the only double parameter among all calls in this class.
        request.addParams("repairPerson",repairPerson);
        request.addParams("repairPersonPhone",repairPersonPhone);
        request.addParams("carPlate",carPlate);
        request.addParams("carType",carType);
        request.addParams("emergency",emergency);
        request.addParams("repairTime",repairTime);
        request.addParams("mileage",mileage);
        request.addParams("repairDepart",repairDepart);
        request.addParams("repairLocation",repairLocation);
        request.addParams("localtionPoint",coordinate);
        request.addParams("carPhoto",carPhoto);
        request.addParams("thumbnailPhoto",thumbnailPhoto);
        request.addParams("describe",describe);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable queryCarGPS(String carNo,ICallback<IQueryCarGPSResponse> callback) {
        // Both GPS calls identify the car by carNo, not carPlate; QueryCarGPSResponse converts the
        // returned position to map coordinates while it parses the reply.
        final HttpRequest request = new HttpRequest<>("myCar/queryCarGPS",new QueryCarGPSResponse(),new HttpCallback<>(callback));
        request.addParams("carNo",carNo);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable queryCarHisData(String carNo, String startTime, String endTime, ICallback<IQueryCarHisDataResponse> callback) {
        // The time window goes out as two caller-formatted strings. The returned rows are
        // converted, rows at 0.0, 0.0 are dropped and repeats are removed by
        // QueryCarHisDataResponse.
        final HttpRequest request = new HttpRequest<> ("myCar/queryCarHisData",new QueryCarHisDataResponse(),new HttpCallback<>(callback));
        request.addParams("carNo", carNo);
        request.addParams("startTime", startTime);
        request.addParams("endTime", endTime);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
