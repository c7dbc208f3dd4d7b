/*
 * Drives a WeChat payment in two steps. chooseWXPay asks the server for a prepay id for a module
 * and order. sendWXPay takes that id, builds a signed PayReq with the WeChat Open SDK and hands it
 * to the WeChat app. chooseWXPay has to run first, and the prepayId from its response is the input
 * to sendWXPay.
 */
package com.lorvetro.evop.bis.pay;

import android.content.Context;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.pay.wxpay.ChooseWXPayResponse;
import com.lorvetro.evop.bis.pay.wxpay.WXConstants;
import com.lorvetro.evop.bis.pay.wxpay.WeixinUtil;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.pay.IChooseWXPayResponse;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class PayManager implements IPayManager {

	@Override
	public ICancelable chooseWXPay(String modualId, String orderId,
			ICallback<IChooseWXPayResponse> callback) {

		final HttpRequest request = new HttpRequest<>(
				"pay/chooseWXPay", new ChooseWXPayResponse(),
				new HttpCallback<>(callback));
		request.addParams("modualId", modualId);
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
	public boolean sendWXPay(Context context, String prepayId) {
		// A new IWXAPI is created and registered with APP_ID on every call, so this class holds no
		// SDK handle between payments.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WXConstants.APP_ID);

		PayReq request = new PayReq();
		request.appId = WXConstants.APP_ID;// 封装
		request.partnerId = WXConstants.PARTNER_ID;// 封装
		request.prepayId = prepayId;
		request.packageValue = WXConstants.PACKAGE_VALUE;// 封装

		request.nonceStr = WeixinUtil.createNonceStr();
		request.timeStamp = String.valueOf(System.currentTimeMillis());// 计算

		// The map repeats the six PayReq values under the lower-case names used for signing.
		// createSign sorts them as appid, noncestr, package, partnerid, prepayid, timestamp.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appid", request.appId);
		map.put("partnerid", request.partnerId);
		map.put("prepayid", request.prepayId);
		map.put("package", request.packageValue);
		map.put("noncestr", request.nonceStr);
		map.put("timestamp", request.timeStamp);

		// The signature covers the six values copied into the map above, so any field changed
		// after this line would no longer match it.
		request.sign = WeixinUtil.createSign(map);// 计算

		// Returns only the boolean from sendReq for handing the request over, not the outcome of
		// the payment.
		return api.sendReq(request);
	}
}
