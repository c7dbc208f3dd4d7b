/*
 * Collects receipt URLs from a "receiptList" reply into ReceiptInfo objects. They are kept in a
 * list that the constructor creates and getReceiptInfos returns.
 */
package com.lorvetro.evop.bis.logistics;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IReceiptQueryResponse;
import com.lorvetro.evop.framework.logistics.ReceiptInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiptQueryResponse extends HttpResponse implements
		IReceiptQueryResponse {

	private List<ReceiptInfo> receiptInfos;

	public ReceiptQueryResponse() {
		this.receiptInfos = new ArrayList<ReceiptInfo>();
	}

	@Override
	public List<ReceiptInfo> getReceiptInfos() {
		return receiptInfos;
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
		JSONArray receiptList = data.optJSONArray("receiptList");
		if (receiptList != null) {
			int length = receiptList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = receiptList.optJSONObject(i);
				// URLs are trimmed before the emptiness check, so an entry of "  " or a missing
				// "url" key is skipped rather than producing a ReceiptInfo with a blank link. Kept
				// URLs are stored trimmed.
				String url = jo.optString("url").trim();
				if (!TextUtils.isEmpty(url)) {
					ReceiptInfo ri = new ReceiptInfo();
					ri.setUrl(url);
					receiptInfos.add(ri);
				}
			}
		}
	}
}
