package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;

/**
 * Requests for the chartered bus feature. Each call reports through its callback and returns an
 * ICancelable to stop it. The list calls take page and pageSize. submitCharteredOrder reports
 * through ICarRentalSubmitResponse from the rentcar package, not ICharteredBusSubmitResponse. Its
 * startTime is a String and userDay a double, matching CharteredBusSubmitInfo.
 */
public abstract interface ICharteredBusManager extends IManager {

    /**
     * @param page       显示页数
     * @param pageSize   每页显示个数
     * @param callback   回调
     * @return           ICancelable
     */
    ICancelable getCharteredBus(int page, int pageSize, ICallback<ICharteredBusResponse> callback);


    /**
     * @param modelId        包车车型ID
     * @param contactName    联系人姓名
     * @param contactPhone   联系人手机
     * @param startPoint     出发地
     * @param endPoint       目的地
     * @param passengerNum   乘坐人数
     * @param startTime      乘车时间
     * @param userDay        用车天数
     * @param specExplain    特别说明
     * @param remark         订单备注
     * @param callback       回调
     * @return               ICancelable
     */
    ICancelable submitCharteredOrder(int modelId,String contactName,String contactPhone,String startPoint,String endPoint,
                                   int passengerNum,String startTime,double userDay,int specExplain,String remark,
                                   ICallback<ICarRentalSubmitResponse> callback);


    /**
     * @param page       显示页数
     * @param pageSize   每页显示个数
     * @param callback   回调
     * @return           ICancelable
     */
    ICancelable getCharteredBusOrders(int page,int pageSize,ICallback<ICharteredBusOrdersResponse> callback);


    /**
     * @param orderId    订单ID
     * @param callback   回调
     * @return           ICancelable
     */
    ICancelable deleteCharteredOrder(int orderId,ICallback<ICharteredDeleteOrderResponse> callback);


    /**
     * @param orderId   订单ID
     * @param callback  回调
     * @return          ICancelable
     */
    ICancelable getCharteredScore(int orderId,ICallback<ICharteredScoreResponse> callback);


    /**
     * @param orderId   订单ID
     * @param callback  回调
     * @return          ICancelable
     */
    ICancelable getCharteredBusOrder(int orderId,ICallback<ICharteredBusOrderResponse> callback);

}
