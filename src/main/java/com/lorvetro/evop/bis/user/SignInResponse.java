/*
 * Reads two integers from the data object: "integralCurrent" is returned by getSignPoints and
 * "residualIntegral" by getTotalPoints. optInt makes a missing key count as 0, and the state,
 * message and time come from HttpResponse.
 */
package com.lorvetro.evop.bis.user;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.user.ISignInResponse;

import org.json.JSONObject;

public class SignInResponse extends HttpResponse implements ISignInResponse {
	private int totalPoints;
	private int signPoints;

	@Override
	public int getTotalPoints(){
		return totalPoints;
	}

	@Override
	public int getSignPoints(){
		return signPoints;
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
		signPoints = data.optInt("integralCurrent");
		totalPoints = data.optInt("residualIntegral");
	}

}
