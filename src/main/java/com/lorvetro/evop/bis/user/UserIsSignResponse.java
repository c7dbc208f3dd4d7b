/*
 * Reports whether signing in has happened and the remaining points from the data object, along
 * with the state, message and system time inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.IUserIsSignResponse;

import org.json.JSONObject;

public class UserIsSignResponse extends HttpResponse implements IUserIsSignResponse {
	boolean isSign;
	private int points;

	@Override
	public boolean isSign(){
		return isSign;
	}

	@Override
	public int getPoints(){
		return points;
	}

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
		// The key is spelled "traningState"; only the exact value 1 counts as signed, so a missing
		// key gives 0 and false.
		isSign = (data.optInt("traningState") == 1);
		points = data.optInt("residualIntegral");
	}

}
