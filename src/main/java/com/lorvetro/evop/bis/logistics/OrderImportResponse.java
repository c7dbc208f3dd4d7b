/*
 * Reads the order number returned after an order import. parse takes it from "orderNo", which
 * optString turns into an empty string when absent, and getOrderNo returns it; the value is null
 * before parse runs.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IOrderImportResponse;

import org.json.JSONObject;

public class OrderImportResponse extends HttpResponse implements
		IOrderImportResponse {

	private String orderNo;

	public OrderImportResponse() {

	}

	@Override
	public String getOrderNo() {
		return orderNo;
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
		orderNo=data.optString("orderNo");

	}
}
