/*
 * Extracts the driver's position and details from the locationInfo object. The position arrives as
 * one string holding longitude, a comma, then latitude; parse splits it and converts both parts to
 * doubles. The other fields are copied as strings. When locationInfo is absent, every field keeps
 * its default: 0.0 for the coordinates and null for the strings.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IGetDriverLocationResponse;

import org.json.JSONObject;

/**
 * 获取司机位置
 */
public class GetDriverLocationResponse extends HttpResponse implements IGetDriverLocationResponse
{
    private double latitude;
    private double longitude;
    private String driverStatus;
    private String driverName;
    private String driverPhone;
    private String carPlate;
    private String updateTime;

    public GetDriverLocationResponse()
    {

    }

    @Override
    public double getLatitude()
    {
        return latitude;
    }

    @Override
    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public String getDriverStatus()
    {
        return driverStatus;
    }

    @Override
    public String getDriverName()
    {
        return driverName;
    }

    @Override
    public String getDriverPhone()
    {
        return driverPhone;
    }

    @Override
    public String getCarPlate()
    {
        return carPlate;
    }

    @Override
    public String getUpdateTime()
    {
        return updateTime;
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
        JSONObject locationInfo = data.optJSONObject("locationInfo");
        if (locationInfo != null)
        {
            String location = locationInfo.optString("location");
            // optString returns an empty string for a missing location. That string splits into
            // one part, so it takes the -1 branch below.
            if (location != null)
            {
                String arr[] = location.split(",");
                // Example: "116.40,39.90" splits into two parts, giving longitude 116.40 and
                // latitude 39.90. The longitude comes first in the string.
                if (arr.length == 2)
                {
                    try
                    {
                        longitude = Double.parseDouble(arr[0]);
                        latitude = Double.parseDouble(arr[1]);
                    }
                    catch (Exception e)
                    {
                        // A part that is not a number makes parseDouble throw. Both coordinates
                        // are then set to -1, even if the longitude was already parsed.
                        e.printStackTrace();
                        latitude = -1;
                        longitude = -1;
                    }
                }
                else
                {
                    // Any number of parts other than two also gives -1 for both coordinates, so -1
                    // marks a position that could not be read.
                    latitude = -1;
                    longitude = -1;
                }
            }
            // These fields are read whether or not the position was usable. A missing key gives an
            // empty string.
            driverStatus = locationInfo.optString("status");
            driverName = locationInfo.optString("driverName");
            driverPhone = locationInfo.optString("driverPhone");
            // carPlate comes from the carNumber key.
            carPlate = locationInfo.optString("carNumber");
            updateTime = locationInfo.optString("updateTime");
        }
    }
}
