package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

import java.util.List;

/**
 * Each request takes an ICallback typed to its own response interface and returns an ICancelable
 * for the running task. Paged lists take pageIndex and pageSize. orderFeeUpdate takes bridgeToll
 * as a double, although CarsPriceInfo stores it as an int. submitCarOrder passes coordinates as
 * strings in a fixed order. Many of its arguments share the String type, so swapping any two of
 * them, such as startLongitude and startAtitude, still compiles. receiveOrder is deprecated.
 */
public interface ISpecialCarManager extends IManager {


    /**
     * 根据车牌获取orderId
     *
     * @param callback
     * @return
     */
    ICancelable driverGetOrderId(ICallback<IDriverGetOrderIdResponse> callback);

    /**
     * 司机端，更新司机状态
     *
     * @param callback
     * @return
     */
    ICancelable driverStatus(int state, ICallback<IDriverStatusResponse> callback);

    /**
     * 获取审批人
     *
     * @param callback
     * @return
     */
    ICancelable getApprovers(ICallback<IGetApproversResponse> callback);

    /**
     * 获取固定路线 车型价格
     */
    ICancelable getCarPrice(int bookingType, int routeId, ICallback<IGetCarPriceResponse> callback);

    /**
     * 获取车辆类型
     *
     * @param callback
     * @return
     */
    ICancelable getCarTypeList(ICallback<IGetCarTypeListResponse> callback);

    /**
     * 获取订单的司机当前位置和时间
     *
     * @param callback
     * @return
     */
    ICancelable getDriverLocation(int orderId, ICallback<IGetDriverLocationResponse> callback);

    /**
     * The only member returning a value directly. It takes no callback and returns no ICancelable.
     */
    String getMqttServerUrl();

    /**
     * 根据编号获取订单状态
     *
     * @param orderId  订单id
     * @param callback 回调接口
     * @return 任务
     */
    ICancelable getOrderCheckQuery(int orderId, ICallback<IOrderCheckQueryResponse> callback);

    /**
     * 获取订单列表
     *
     * @param pageIndex     当前页
     * @param pageSize      每页的数量
     * @param type          显示类型整理
     * @param callback      回调接口
     * @return 任务
     */
    ICancelable getOrderCheckQuerys(int pageIndex, int pageSize, int type, ICallback<IOrderCheckQuerysResponse> callback);

    /**
     * 获取固定路线
     *
     * @param callback
     * @return
     */
    ICancelable getRouteList(ICallback<IGetRouteListResponse> callback);

    /**
     * 获取自定义路线 的车型价格
     */
    ICancelable getSpecialCarPrice(int routeId, int carTypeId, double kmNum, ICallback<IGetSpecialCarPriceResponse> callback);

    /**
     * 企业派车单审核
     *
     * @param orderId      订单id
     * @param confirmState 审核结果
     * @param callback     回调接口
     * @return 任务
     */
    ICancelable orderFeeConfirm(int orderId, int confirmState, ICallback<IOrderFeeConfirmResponse> callback);

    /**
     * 自定义车订单费用更新
     *
     * @param orderId      订单id
     * @param startPrice   起步价（小型][中型][大型]）
     * @param startKm      起步公里
     * @param autoPriceKm
     * @param autoPriceMin
     * @param bridgeToll
     * @param orderFee     超出服务费
     * @param fixedPrice
     * @param callback     回调接口
     * @return 任务
     */
    ICancelable orderFeeUpdate(int orderId, double startPrice, double startKm, double autoPriceKm, double autoPriceMin, double bridgeToll, double orderFee, double fixedPrice, ICallback<IOrderFeeUpdateResponse> callback);

    /**
     * 查询订单
     *
     * @param orderId  订单id
     * @param callback 回调接口
     * @return 任务
     */
    ICancelable orderQuery(int orderId, ICallback<IOrderQueryResponse> callback);

    /**
     * 查询订单列表
     *
     * @param pageIndex    当前页
     * @param pageSize     每页的数量
     * @param orderType    显示类型整理
     * @param callback     回调接口
     * @return 任务
     */
    ICancelable orderQuerys(int pageIndex, int pageSize, int orderType, ICallback<IOrderQuerysResponse> callback);

    /**
     * 接口名称：订单状态更新
     *
     * @param orderId  订单id
     * @param callback 回调接口
     * @return 任务
     */
    ICancelable orderUpate(int orderId, int operation, double orderFee, ICallback<IOrderUpateResponse> callback);

    /**
     * 司机端，接单
     *
     * @param callback
     * @return
     */
    @Deprecated
    ICancelable receiveOrder(String orderNo, int operation, ICallback<IReceiveOrderResponse> callback);

    /**
     * 服务评分
     */
    ICancelable serviceScore(int Id, double rankingNum,
                             List<SpecialServiceDetailList> specialServiceDetailLists,
                             String executeComment,

                             ICallback<IServiceScoreResponse> callback);

    /**
     * 获取小黑板 司机关于订单的统计
     */
    ICancelable specialCarDriverMonthCount(ICallback<ISpecialCarDriverMonthCountResponse> callback);

    /**
     * Management report covering balance, unpaid fees and order counts, delivered through
     * ISpecialCarManageReportResponse.
     */
    ICancelable specialCarManageReport(ICallback<ISpecialCarManageReportResponse> callback);

    /**
     * 获取当月订单统计
     */
    ICancelable specialCarMonthOrder(ICallback<ISpecialCarMonthOrderResponse> callback);

    /**
     * 提交订单 carTypeId String startLocation endLocation startLongitude startAtitude
     * endLongitude endAtitude remark contactName contactPhone
     *
     * @param callback
     * @return
     */
    ICancelable submitCarOrder(int region, int bookType, int carTypeId, int routeId,
            String startLocation, String endLocation, String startLongitude, String startAtitude,
            String endLongitude, String endAtitude, int payType, String remark, String contactName,
            String contactPhone, String useDate, String useTime, double orderFee, int isValuation, int orderType, String extra1, String extra2, ICallback<ISubmitCarOrderResponse> callback);
}
