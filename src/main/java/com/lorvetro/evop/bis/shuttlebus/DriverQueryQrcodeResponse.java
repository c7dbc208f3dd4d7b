/*
 * Builds a DriverInfo from a driver QR-code query, holding the driver id and sign-in QR code with
 * an empty second argument.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryQrcodeResponse;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONObject;

public class DriverQueryQrcodeResponse extends HttpResponse implements
		IDriverQueryQrcodeResponse {

	/**
	 * Null until parse runs, then replaced by each parse call.
	 */
	private DriverInfo driver;

	@Override
	public DriverInfo getDriver() {
		return driver;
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
		String driverId = Utils.replaceNullString(data.optString("driverId"),
				"");
		// The sign-in code passes through Utils.replaceNullString with its own fallback rather
		// than an empty string.
		String signinQrcode = Utils.replaceNullString(
				data.optString("signinQrcode"), "qwer");

		driver = new DriverInfo(driverId, "", signinQrcode);
	}

}
