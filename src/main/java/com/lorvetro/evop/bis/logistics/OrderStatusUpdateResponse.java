/*
 * Wraps the reply to an order status update. parse reads nothing from the data, so getOrderInfo
 * returns the empty OrderInfo built in the constructor. Only the inherited state, message and
 * system time carry the result.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IOrderStatusUpdateResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;

import org.json.JSONObject;

public class OrderStatusUpdateResponse extends HttpResponse implements
		IOrderStatusUpdateResponse {

	private OrderInfo orderInfo;

	public OrderStatusUpdateResponse() {
		orderInfo=new OrderInfo();
	}

	@Override
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public long getSystemTime() {
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data) {

	}
}
