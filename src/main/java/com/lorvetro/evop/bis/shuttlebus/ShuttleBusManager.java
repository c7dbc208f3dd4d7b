/*
 * Turns each shuttle-bus service call into one remote form post. Every method builds an
 * HttpRequest from a relative endpoint path, a new response object of the matching type, and an
 * HttpCallback wrapping the caller's callback. It then adds its arguments as named parameters,
 * calls formPost(), and returns an ICancelable whose cancel() forwards to that same request. The
 * class holds no fields and no state between calls, so methods may be called in any order, and
 * each returned handle reaches only its own request. Arguments are passed through without checks;
 * any renamed key or rewritten value happens in the addParams call for it.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.GradeInfo;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackReplyResponse;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackResponse;
import com.lorvetro.evop.framework.shuttlebus.IBuyTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.ICreateTicketQrCodeResponse;
import com.lorvetro.evop.framework.shuttlebus.IDeleteAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IDeleteTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverDeleteCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverModifyCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCarNoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckItemResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryQrcodeResponse;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationDatailResponse;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationResponse;
import com.lorvetro.evop.framework.shuttlebus.IFeedbackReplyQueryResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCancelResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCollectResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineSoliciteResponse;
import com.lorvetro.evop.framework.shuttlebus.IModifyAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAdvertUrlsResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAllNearSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryBusPlanTimeResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverBusPlateResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverDateSiginListResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverMonthSiginListResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryFeedbackResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineAndSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineBySiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLinePointResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMyCollectLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryNearLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IQuerySiteByLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchDirectLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchTransLineResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;

/**
 * With no fields and only the default constructor, one instance can serve any number of concurrent
 * calls; the only per-call state is the request captured by each returned handle.
 */
public class ShuttleBusManager implements IShuttleBusManager {
    /**
     * Sends a line id, the caller's position and an int direction, each under its own name as key.
     */
    @Override
    public ICancelable queryLineDetail(String lineId, double lat, double lng, int direction, ICallback<IQueryLineDetailResponse> callback) {
        // The local is final so the anonymous ICancelable below can capture it; a new response
        // object is created for every call, and the caller's ICallback reaches the request only
        // through the HttpCallback wrapper.
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryLineDetail", new QueryLineDetailResponse(), new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.addParams("lat", lat);
        request.addParams("lng", lng);
        // The direction goes under the key "direction" here, while buyTicket, lineCollect,
        // querySiteByLine and queryBusPlanTime send theirs under "dir".
        request.addParams("direction", direction);
        // formPost() is invoked before the handle is built and returned, so by the time a caller
        // holds the handle, the post has already been issued.
        request.formPost();

        // The handle keeps no flag of its own; each cancel() call goes straight to
        // request.cancel(), so calling it twice calls request.cancel() twice.
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Same line id and "direction" keys as queryLineDetail, but without a position.
     */
    @Override
    public ICancelable queryLinePoint(String lineId, int direction, ICallback<IQueryLinePointResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryLinePoint", new QueryLinePointResponse(), new HttpCallback<>(callback));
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

    /**
     * The direction arrives as a String here, unlike the int in queryLineDetail, and is forwarded
     * unparsed under the short key "dir".
     */
    @Override
    public ICancelable buyTicket(String lineId, String direction, ICallback<IBuyTicketResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/buyTicket", new BuyTicketResponse(), new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.addParams("dir", direction);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends a position, a search radius value and a page; the radius is the one value rewritten
     * before posting.
     */
    @Override
    public ICancelable queryNearLine(double lat, double lng, int scope, int page, int pageSize, ICallback<IQueryNearLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryNearLine", new QueryNearLineResponse(), new HttpCallback<>(callback));
        request.addParams("lat", lat);
        request.addParams("lng", lng);
        // A scope of 0 is posted as an empty string instead of a number: scope 500 posts 500,
        // scope 0 posts "". The conditional boxes the int, so addParams receives either a String
        // or an Integer.
        request.addParams("scope", scope == 0 ? "" : scope);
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

    /**
     * The argument named routeId is posted under the key "lineSiteId", the same key modifyAlarm
     * uses, with dir under "dir".
     */
    @Override
    public ICancelable lineCollect(String routeId, int dir, ICallback<ILineCollectResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/lineCollect", new LineCollectResponse(), new HttpCallback<>(callback));
        request.addParams("lineSiteId", routeId);
        request.addParams("dir", dir);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Takes a collection id rather than a line id, posted under "linecollectionId" with that exact
     * casing.
     */
    @Override
    public ICancelable lineCancel(String linecollectionId, ICallback<ILineCancelResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/lineCancel", new LineCancelResponse(), new HttpCallback<>(callback));
        request.addParams("linecollectionId", linecollectionId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends the caller's position with the paging pair; page and pageSize are posted as given,
     * with no check that either is positive.
     */
    @Override
    public ICancelable queryMyCollectLine(double lat, double lng, int page, int pageSize, ICallback<IQueryMyCollectLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryMyCollectLine", new QueryMyCollectLineResponse(), new HttpCallback<>(callback));
        request.addParams("lat", lat);
        request.addParams("lng", lng);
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

    /**
     * No paging parameters are sent here, unlike queryNearLine, so the single call covers the
     * whole scope.
     */
    @Override
    public ICancelable queryAllNearSite(double lat, double lng, int scope, ICallback<IQueryAllNearSiteResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryAllNearSite", new QueryAllNearSiteResponse(), new HttpCallback<>(callback));
        request.addParams("lat", lat);
        request.addParams("lng", lng);
        // scope is posted as a number even when it is 0; queryNearLine would send "" for the same
        // input.
        request.addParams("scope", scope);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Posts a site id with paging; searchLine posts the same three keys, and only the path and
     * response type tell the two apart.
     */
    @Override
    public ICancelable queryLineBySite(String siteId, int page, int pageSize, ICallback<IQueryLineBySiteResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryLineBySite", new QueryLineBySiteResponse(), new HttpCallback<>(callback));
        request.addParams("siteId", siteId);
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

    /**
     * Only paging is posted; no argument here narrows which tickets are listed.
     */
    @Override
    public ICancelable queryTicket(int page, int pageSize, ICallback<IQueryTicketResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryTicket", new QueryTicketResponse(), new HttpCallback<>(callback));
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

    /**
     * The ticket id under "ticketId" is the sole parameter, as in evaluationDatail and
     * createTicketQrCode; the path and response type decide the operation.
     */
    @Override
    public ICancelable deleteTicket(String ticketId, ICallback<IDeleteTicketResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/deleTicket", new DeleteTicketResponse(), new HttpCallback<>(callback));
        request.addParams("ticketId", ticketId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends a ticket id together with the grade data taken from GradeInfo.
     */
    @Override
    public ICancelable evaluation(String ticketId, GradeInfo gradeInfo, ICallback<IEvaluationResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/evaluation", new EvaluationResponse(), new HttpCallback<>(callback));
        request.addParams("ticketId", ticketId);
        // gradeInfo is first dereferenced after the request object is built but before formPost(),
        // so a null gradeInfo throws NullPointerException and nothing is posted. All grade levels
        // travel as the single string from the GradeInfo getter under "level".
        request.addParams("level", gradeInfo.getGradeLevelJSONArrayString());
        request.addParams("remark", gradeInfo.getRemark());
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Takes only the ticket id; the result is parsed into EvaluationDatailResponse.
     */
    @Override
    public ICancelable evaluationDatail(String ticketId, ICallback<IEvaluationDatailResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/evaluationDatail", new EvaluationDatailResponse(), new HttpCallback<>(callback));
        request.addParams("ticketId", ticketId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * The keyword argument is posted under "search", the same key queryMoreSite, queryMoreLine and
     * the route-search methods use for their text.
     */
    @Override
    public ICancelable queryLineAndSite(String keyword, ICallback<IQueryLineAndSiteResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryLineAndSite", new QueryLineAndSiteResponse(), new HttpCallback<>(callback));
        request.addParams("search", keyword);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Takes a site id and paging, not a text term; its keys match queryLineBySite exactly.
     */
    @Override
    public ICancelable searchLine(String siteId, int page, int pageSize, ICallback<ISearchLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/serachLine", new SearchLineResponse(), new HttpCallback<>(callback));
        request.addParams("siteId", siteId);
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

    /**
     * Posts the same three keys as queryMoreLine; only the path and response type differ, so the
     * two calls read from different endpoints with identical input.
     */
    @Override
    public ICancelable queryMoreSite(String search, int page, int pageSize, ICallback<IQueryMoreSiteResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryMoreSite", new QueryMoreSiteResponse(), new HttpCallback<>(callback));
        request.addParams("search", search);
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

    /**
     * Counterpart of queryMoreSite for lines; the search text is forwarded unchanged, including an
     * empty or null value.
     */
    @Override
    public ICancelable queryMoreLine(String search, int page, int pageSize, ICallback<IQueryMoreLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryMoreLine", new QueryMoreLineResponse(), new HttpCallback<>(callback));
        request.addParams("search", search);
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

    /**
     * startStationId is posted under "siteId"; the search text, position and paging go under their
     * own names, six parameters in all.
     */
    @Override
    public ICancelable searchDirectLine(String search, String startStationId, double lat, double lng, int page, int pageSize, ICallback<ISearchDirectLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/serachDirectLine", new SearchDirectLineResponse(), new HttpCallback<>(callback));
        request.addParams("search", search);
        request.addParams("siteId", startStationId);
        request.addParams("lat", lat);
        request.addParams("lng", lng);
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

    /**
     * Posts two named points, each as latitude, longitude and name, with first* keys for one end
     * and last* keys for the other, plus a free-text remark. Coordinates are doubles passed
     * without range checks.
     */
    @Override
    public ICancelable lineSolicite(double firstLat, double firstLng, String firstName, double lastLat, double lastLng, String lastName, String remark, ICallback<ILineSoliciteResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/lineSolicite", new LineSoliciteResponse(), new HttpCallback<>(callback));
        request.addParams("firstLat", firstLat);
        request.addParams("firstLng", firstLng);
        request.addParams("firstName", firstName);
        request.addParams("lastLat", lastLat);
        request.addParams("lastLng", lastLng);
        request.addParams("lastName", lastName);
        request.addParams("remark", remark);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Only paging is posted, under the same "page" and "pageSize" keys used throughout this class.
     */
    @Override
    public ICancelable queryFeedback(int page, int pageSize, ICallback<IQueryFeedbackResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/feedback/queryFeedback", new QueryFeedbackResponse(), new HttpCallback<>(callback));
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

    /**
     * feedbackRemark, feedbackType and pic are sent under keys of the same names. The
     * feedbackImageTbUrl value is sent under "picTb".
     */
    @Override
    public ICancelable addFeedback(String feedbackRemark, String feedbackType, String pic, String feedbackImageTbUrl, ICallback<IAddFeedbackResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/feedback/AddFeedback", new AddFeedbackResponse(), new HttpCallback<>(callback));
        request.addParams("feedbackRemark", feedbackRemark);
        request.addParams("feedbackType", feedbackType);
        request.addParams("pic", pic);
        request.addParams("picTb", feedbackImageTbUrl);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends a line id with an int direction under "dir", whereas queryLinePoint and
     * queryLineDetail use the key "direction" for their int direction.
     */
    @Override
    public ICancelable querySiteByLine(String lineId, int dir, ICallback<IQuerySiteByLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/querySiteByLine", new QuerySiteByLineResponse(), new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.addParams("dir", dir);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Paging only; the request goes to a site path even though it lists alarms.
     */
    @Override
    public ICancelable queryAlarm(int page, int pageSize, ICallback<IQueryAlarmResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/queryAlarm", new QueryAlarmResponse(), new HttpCallback<>(callback));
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

    /**
     * All eight keys are added on every call whatever modifyType is, so a caller changing one
     * alarm field still passes the rest. The alarm fields are Strings posted as given; modifyType
     * and openStatus are ints that this method does not interpret.
     */
    @Override
    public ICancelable modifyAlarm(String alarmId, String cycle, String distance, String startTime, String endTime, String lineSiteId, int modifyType, int openStatus, ICallback<IModifyAlarmResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/modifyAlarm", new ModifyAlarmResponse(), new HttpCallback<>(callback));
        request.addParams("alarmId", alarmId);
        request.addParams("cycle", cycle);
        request.addParams("distance", distance);
        request.addParams("startTime", startTime);
        request.addParams("endTime", endTime);
        request.addParams("lineSiteId", lineSiteId);
        request.addParams("modifyType", modifyType);
        request.addParams("openStatus", openStatus);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * The alarm id under "alarmId" is the only parameter.
     */
    @Override
    public ICancelable deleteAlarm(String alarmId, ICallback<IDeleteAlarmResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/deleteAlarm", new DeleteAlarmResponse(), new HttpCallback<>(callback));
        request.addParams("alarmId", alarmId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends an int plan type and a String plan id, each under its own name.
     */
    @Override
    public ICancelable driverQueryQrcode(int planType, String planId, ICallback<IDriverQueryQrcodeResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryQrcode", new DriverQueryQrcodeResponse(), new HttpCallback<>(callback));
        request.addParams("planType", planType);
        request.addParams("planId", planId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Flattens a DriverCheckInfo into form fields, several under new names: the check location
     * becomes "address", the joined check items string becomes "checkItem", and the two
     * coordinates become "locationPoint".
     */
    @Override
    public ICancelable driverModifyCheckInfo(DriverCheckInfo checkInfo, int modifyType, ICallback<IDriverModifyCheckInfoResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/modifyCheckInfo", new DriverModifyCheckInfoResponse(), new HttpCallback<>(callback));
        // checkInfo is first dereferenced here, after the request is built and before formPost(),
        // so a null checkInfo throws NullPointerException and nothing is posted.
        request.addParams("address", checkInfo.getCheckLocation());
        // The format puts longitude first, then latitude: lng 120.5 and lat 30.25 yield
        // "120.5,30.25". A null coordinate would appear as the text "null" in that string.
        request.addParams("locationPoint", String.format("%s,%s", checkInfo.getCheckLng(), checkInfo.getCheckLat()));
        request.addParams("checkId", checkInfo.getCheckId());
        request.addParams("busPlate", checkInfo.getBusPlate());
        request.addParams("checkItem", checkInfo.getDriverCheckItemsString());
        request.addParams("checkPeriod", checkInfo.getCheckPeriod());
        request.addParams("checkTime", checkInfo.getCheckTime());
        request.addParams("handlePerson", checkInfo.getHandlePerson());
        request.addParams("remark", checkInfo.getRemark());
        request.addParams("result", checkInfo.getResult());
        // modifyType is the only posted value not taken from checkInfo.
        request.addParams("modifyType", modifyType);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Paging only, posted to the driver check-info path.
     */
    @Override
    public ICancelable driverQueryCheckInfo(int page, int pageSize, ICallback<IDriverQueryCheckInfoResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryCheckInfo", new DriverQueryCheckInfoResponse(), new HttpCallback<>(callback));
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

    /**
     * A single "checkId" parameter selects the check whose detail is returned.
     */
    @Override
    public ICancelable driverQueryCheckDetail(String checkId, ICallback<IDriverQueryCheckDetailResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryCheckDetail", new DriverQueryCheckDetailResponse(), new HttpCallback<>(callback));
        request.addParams("checkId", checkId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Same single "checkId" key as driverQueryCheckDetail; only the path and response type change
     * the operation.
     */
    @Override
    public ICancelable driverDeleteCheckInfo(String checkId, ICallback<IDriverDeleteCheckInfoResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/deleteCheckInfo", new DriverDeleteCheckInfoResponse(), new HttpCallback<>(callback));
        request.addParams("checkId", checkId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends a search text with paging, unlike queryDrvierBusPlate, which posts no parameters.
     */
    @Override
    public ICancelable driverQueryCarNo(String search, int page, int pageSize, ICallback<IDriverQueryCarNoResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryCarNo", new DriverQueryCarNoResponse(), new HttpCallback<>(callback));
        request.addParams("search", search);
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

    /**
     * No parameters are added before formPost(); the request and handle are otherwise built as in
     * every other method.
     */
    @Override
    public ICancelable driverQueryCheckItem(ICallback<IDriverQueryCheckItemResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryCheckItem", new DriverQueryCheckItemResponse(), new HttpCallback<>(callback));
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends start and end coordinates plus siteId and search, six keys in all.
     */
    @Override
    public ICancelable searchTransLine(double startLat, double startLng, double endLat, double endLng, String siteId, String search, ICallback<ISearchTransLineResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/searchTransLine", new SearchTransLineResponse(), new HttpCallback<>(callback));
        request.addParams("startLat", startLat);
        request.addParams("startLng", startLng);
        request.addParams("endLat", endLat);
        request.addParams("endLng", endLng);
        request.addParams("siteId", siteId);
        request.addParams("search", search);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Posts the same six keys in the same order as searchTransLine, plus "listId", so a detail
     * call can repeat the arguments of a searchTransLine call and add the list id.
     */
    @Override
    public ICancelable searchTransLineDetail(double startLat, double startLng, double endLat, double endLng, String siteId, String search, String listId, ICallback<ISearchTransLineDetailResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/site/searchTransLineDetail", new SearchTransLineDetailResponse(), new HttpCallback<>(callback));
        request.addParams("startLat", startLat);
        request.addParams("startLng", startLng);
        request.addParams("endLat", endLat);
        request.addParams("endLng", endLng);
        request.addParams("siteId", siteId);
        request.addParams("search", search);
        request.addParams("listId", listId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * The method name and the getTicketQrcode path differ, but the only input is "ticketId".
     */
    @Override
    public ICancelable createTicketQrCode(String ticketId, ICallback<ICreateTicketQrCodeResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/getTicketQrcode", new CreateTicketQrCodeResponse(), new HttpCallback<>(callback));
        request.addParams("ticketId", ticketId);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * No parameters are added; the request goes to the queryAdv path under feedback.
     */
    @Override
    public ICancelable queryAdvertUrls(ICallback<IQueryAdvertUrlsResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/feedback/queryAdv", new QueryAdvertUrlsResponse(), new HttpCallback<>(callback));
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Posts nothing but the path queryDriverCarNo; compare driverQueryCarNo, which sends a search
     * text and paging to queryCarNo.
     */
    @Override
    public ICancelable queryDrvierBusPlate(ICallback<IQueryDriverBusPlateResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/queryDriverCarNo", new QueryDriverBusPlateResponse(), new HttpCallback<>(callback));
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * The yearMonth string is posted under "dateTime" with no format check.
     */
    @Override
    public ICancelable queryMonthSiginList(String yearMonth, ICallback<IQueryDriverMonthSiginListResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/querySiginList", new QueryDriverMonthSiginListResponse(), new HttpCallback<>(callback));
        request.addParams("dateTime", yearMonth);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Also uses the key "dateTime", like queryMonthSiginList; the two differ only in path,
     * response type and the string the caller supplies.
     */
    @Override
    public ICancelable queryDateSiginList(String yearMonthDate, ICallback<IQueryDriverDateSiginListResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/driver/querySiginDetail", new QueryDriverDateSiginListResponse(), new HttpCallback<>(callback));
        request.addParams("dateTime", yearMonthDate);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Sends a line id with an int direction under "dir", the same keys as querySiteByLine.
     */
    @Override
    public ICancelable queryBusPlanTime(String lineId, int dir, ICallback<IQueryBusPlanTimeResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/line/queryBusPlanTime", new QueryBusPlanTimeResponse(), new HttpCallback<>(callback));
        request.addParams("lineId", lineId);
        request.addParams("dir", dir);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Lists replies for one feedback id, paged with the usual keys.
     */
    @Override
    public ICancelable feedbackReplyQuery(String feedbackId, int page, int pageSize, ICallback<IFeedbackReplyQueryResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/feedback/feedbackReplyQuery", new FeedbackReplyQueryResponse(), new HttpCallback<>(callback));
        request.addParams("feedbackId", feedbackId);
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

    /**
     * Posts a feedback id and the reply text under "remark"; neither value is checked before
     * sending.
     */
    @Override
    public ICancelable addFeedbackReply(String feedbackId, String remark, ICallback<IAddFeedbackReplyResponse> callback) {
        final HttpRequest request = new HttpRequest<>("cctbus/feedback/AddFeedbackReply", new AddFeedbackReplyResponse(), new HttpCallback<>(callback));
        request.addParams("feedbackId", feedbackId);
        request.addParams("remark", remark);
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
