/*
 * Only the inherited state, message and system time are reported; parse is empty, so fields in the
 * reply's data object are never read.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IDeleteEnterpriseResponse;

import org.json.JSONObject;

public class DeleteEnterpriseResponse extends HttpResponse implements IDeleteEnterpriseResponse {

	@Override
	public int getState(){
		return state;
	}

	@Override
	public String getMsg(){
		return msg;
	}

	@Override
	public long getSystemTime(){
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data){

	}

}
