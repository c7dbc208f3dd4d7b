/*
 * Holds one car type, unlike the other responses here. parse reads nothing, so the car type,
 * state, message and server time are filled in through setters. It can therefore be populated by
 * code other than the HTTP parser.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.IGetCarTypeResponse;

import org.json.JSONObject;

public class GetCarTypeResponse extends HttpResponse implements IGetCarTypeResponse {
    /**
     * Stays null until setCarTypeInfo is called.
     */
    private CarTypeInfo carTypeInfo;

    @Override
    public CarTypeInfo getCarTypeInfo() {
        return carTypeInfo;
    }

    @Override
    public void setCarTypeInfo(CarTypeInfo carTypeInfo) {
        this.carTypeInfo = carTypeInfo;
    }

    /**
     * Writes the inherited state field directly, overriding whatever the base response parsing
     * stored there.
     */
    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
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

    /**
     * Left empty; all data arrives through the setters above.
     */
    @Override
    protected void parse(JSONObject data) {

    }
}
