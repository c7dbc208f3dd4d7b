/*
 * Reads the figures for the booked-car home screen: unpaid order fees, balance, total bookings and
 * bookings awaiting approval. parse copies four keys from the response data into fields, and the
 * getters return them unchanged. With null data they stay zero. State, message and system time
 * come from HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManageReportResponse;

import org.json.JSONObject;

/**
 * 首页预约车界面数据
 * 
 *
 */

public class SpecialCarManageReportResponse extends HttpResponse implements ISpecialCarManageReportResponse
{

    /**
     * Both amounts use optDouble with no NaN replacement, so a missing or non-numeric key leaves
     * NaN here.
     */
    private double unPayOrderFee;
    
    private double balance;
    
    /**
     * 预约用车总数
     */
    private int orderNum;
    
    /**
     * 待审批数
     */
    private int auditOrderNum;

    @Override
    public double getUnPayOrderFee()
    {
        return this.unPayOrderFee;
    }

    @Override
    public double getBalance()
    {
        return this.balance;
    }

    @Override
    public int getSpecialCarOrderNum()
    {
        return this.orderNum;
    }

    @Override
    public int getSpecialCarAuditOrderNum()
    {
        return this.auditOrderNum;
    }

    @Override
    public int getState()
    {
        return this.state;
    }

    @Override
    public String getMsg()
    {
        return this.msg;
    }

    @Override
    public long getSystemTime()
    {
        return this.systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {
        if(data != null)
        {
            this.unPayOrderFee = data.optDouble("unPayOrderFee");
            this.balance = data.optDouble("balance");
            // The JSON keys carry a specialCar prefix that the field names drop. Missing ints read
            // as 0.
            this.orderNum = data.optInt("specialCarOrderNum");
            this.auditOrderNum = data.optInt("specialCarAuditOrderNum");
        }
    }

}
