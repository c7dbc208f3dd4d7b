/*
 * Reads the driver's monthly home-page figures from the response data: income, completed orders
 * and orders awaiting review. parse copies three keys into fields, and the getters return those
 * fields. Every value stays at zero until parse runs with non-null data.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarDriverMonthCountResponse;

import org.json.JSONObject;

/**
 * 主页面信息统计
 * 
 *
 */

public class SpecialCarDriverMonthCountResponse extends HttpResponse implements ISpecialCarDriverMonthCountResponse
{
    /**
     * Read with optDouble and no NaN replacement, so it holds NaN when the key is missing or not
     * numeric.
     */
    private double incomeMonth;
    
    /**
     * 月成功订单
     */
    private int orderNumMonth;
    
    /**
     * 待审核订单数
     */
    private int untreatedOrderNumMonth;
    
    @Override
    public double getIncomeMonth()
    {
        return this.incomeMonth;
    }

    @Override
    public int getOrderNumMonth()
    {
        return this.orderNumMonth;
    }

    @Override
    public int getUntreatedOrderNumMonth()
    {
        return this.untreatedOrderNumMonth;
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
            this.incomeMonth = data.optDouble("incomeMonth");
            // The count comes from the key "treatedOrderNumMonth". Missing int keys read as 0.
            this.orderNumMonth = data.optInt("treatedOrderNumMonth");
            this.untreatedOrderNumMonth = data.optInt("untreatedOrderNumMonth");
        }
    }

}
