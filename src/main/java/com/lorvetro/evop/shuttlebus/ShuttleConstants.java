/*
 * String constants used as local broadcast action names; interface fields are implicitly public
 * static final.
 */
package com.lorvetro.evop.shuttlebus;

public interface ShuttleConstants {
    /**
     * 成功支付并使用优惠券（对于订单是个触发的广播）
     */
    public String ACTION_PAY_SUCCESS_AND_USE_TICKET = "actionPaySuccessAndUseTicket";

    /**
     * 单次收藏操作（触发广播）
     */
    public String ACTION_SHUTTLE_BUS_ROUTE_COLLECTION = "actionShuttleBusRouteCollection";

}
