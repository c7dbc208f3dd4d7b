/*
 * Reads an id and the orderFee value straight from the top level of the response data into one
 * CarsPriceInfo created in the constructor. The fee is kept as a string and stored through
 * setPrice.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.CarsPriceInfo;
import com.lorvetro.evop.framework.specialcar.IGetSpecialCarPriceResponse;

import org.json.JSONObject;

/**
 * 获取租车的预估费用
 */
public class GetSpecialCarPriceResponse extends HttpResponse implements IGetSpecialCarPriceResponse
{
    private CarsPriceInfo carsPriceInfo;

    public GetSpecialCarPriceResponse()
    {
        carsPriceInfo = new CarsPriceInfo();
    }

    @Override
    public CarsPriceInfo getSpecialCarsPriceInfo()
    {
        return carsPriceInfo;
    }

    @Override
    public int getState()
    {
        return state;
    }

    @Override
    public String getMsg()
    {
        return msg;
    }

    @Override
    public long getSystemTime()
    {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {
        if (data != null)
        {
            int id = data.optInt("id");
            // optString turns a numeric orderFee into its string form and a missing one into an
            // empty string.
            String orderFee = data.optString("orderFee");

            carsPriceInfo.setId(id);
            carsPriceInfo.setPrice(orderFee);

        }
    }
}
