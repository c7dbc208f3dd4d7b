/*
 * Builds the list of car types from the carTypeModel array. Each non-null entry becomes a
 * CarTypeInfo with its id, name, seat count and image string, kept in array order.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.CarTypeInfo;
import com.lorvetro.evop.framework.specialcar.IGetCarTypeListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取车型列表
 */
public class GetCarTypeListResponse extends HttpResponse
        implements IGetCarTypeListResponse
{
    private List<CarTypeInfo> carTypeInfos;

    public GetCarTypeListResponse()
    {
        // Created here so getCarTypeList returns an empty list when the array is absent, and
        // returns the same list object on every call.
        carTypeInfos = new ArrayList<CarTypeInfo>();
    }

    @Override
    public List<CarTypeInfo> getCarTypeList()
    {
        return carTypeInfos;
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
        JSONArray ja = data.optJSONArray("carTypeModel");
        if (ja != null)
        {
            // ja.length() is re-read on each pass. Entries that are not objects come back null
            // from optJSONObject and are skipped.
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                {
                    // id and seatNum default to 0 and the name and image default to empty strings
                    // when their keys are missing.
                    int id = jo.optInt("id");
                    String carTypeName = jo.optString("carTypeName");
                    int seatNum = jo.optInt("seatNum");
                    String carTypeImage = jo.optString("carTypeImage");

                    CarTypeInfo carTypeInfo = new CarTypeInfo();
                    carTypeInfo.setId(id);
                    carTypeInfo.setCarTypeName(carTypeName);
                    carTypeInfo.setSeatNum(seatNum);
                    carTypeInfo.setCarTypeImage(carTypeImage);
                    carTypeInfos.add(carTypeInfo);
                }
            }
        }
    }

}
