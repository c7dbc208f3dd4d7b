/*
 * Copies the pricing rule in the specialRouteAccount object into a single CarsPriceInfo created in
 * the constructor. The getter therefore never returns null, but it returns an unfilled object when
 * that key is absent. The values are copied as read; no price is computed here.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.CarsPriceInfo;
import com.lorvetro.evop.framework.specialcar.IGetCarPriceResponse;

import org.json.JSONObject;

/**
 * 路线预估费用
 */
public class GetCarPriceResponse extends HttpResponse implements IGetCarPriceResponse
{
    private CarsPriceInfo carsPriceInfo;

    public GetCarPriceResponse()
    {
        carsPriceInfo = new CarsPriceInfo();
    }

    @Override
    public CarsPriceInfo getCarsPriceInfo()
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
        JSONObject jo = data.optJSONObject("specialRouteAccount");
        if (jo != null)
        {
            int id = jo.optInt("id");
            int routeId = jo.optInt("routeId");
            int carTypeId = jo.optInt("carTypeId");
            // isValuation, like the other integer fields, defaults to 0 when its key is absent.
            int isValuation = jo.optInt("isValuation");
            // optDouble gives NaN for any missing price or distance key. These values are stored
            // without replacement, so readers of CarsPriceInfo can see NaN here.
            double fixedPrice = jo.optDouble("fixedPrice");
            double startPrice = jo.optDouble("startPrice");
            double startKm = jo.optDouble("startKm");
            double autoPriceKm = jo.optDouble("autoPriceKm");
            double autoPriceMin = jo.optDouble("autoPriceMin");
            // bridgeToll is read as an integer, so a fractional value in the payload is truncated
            // by optInt.
            int bridgeToll = jo.optInt("bridgeToll");

            carsPriceInfo.setId(id);
            carsPriceInfo.setRouteId(routeId);
            carsPriceInfo.setCarTypeId(carTypeId);
            carsPriceInfo.setIsValuation(isValuation);
            carsPriceInfo.setFixedPrice(fixedPrice);
            carsPriceInfo.setStartPrice(startPrice);
            carsPriceInfo.setStartKm(startKm);
            carsPriceInfo.setAutoPriceKm(autoPriceKm);
            carsPriceInfo.setAutoPriceMin(autoPriceMin);
            carsPriceInfo.setBridgeToll(bridgeToll);

        }
    }
}
