package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.ILocationUploadResponse;

import org.json.JSONObject;

/**
 * The getters return the constants 0, null and 0, not the state, message or server time from the
 * reply.
 */
public class LocationUploadResponse extends HttpResponse implements ILocationUploadResponse {

	@Override
	public int getState(){
		return 0;
	}

	@Override
	public String getMsg(){
		return null;
	}

	@Override
	public long getSystemTime(){
		return 0;
	}

	@Override
	protected void parse(JSONObject data){}

}
