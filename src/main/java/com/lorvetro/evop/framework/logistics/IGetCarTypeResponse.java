/*
 * Single-car-type result for getCarTypeInfo and getCarTypeAndPrice. Unlike its sibling responses
 * it also declares setters, so its state, message and system time are writable.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IGetCarTypeResponse extends IResponse
{
    CarTypeInfo getCarTypeInfo();

    void setCarTypeInfo(CarTypeInfo carTypeInfo);

    void setState(int state);

    void setMsg(String msg);

    void setSystemTime(long systemTime);
}
