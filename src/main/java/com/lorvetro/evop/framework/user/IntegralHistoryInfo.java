/*
 * Serializable bean for one points transaction: remaining points, points traded, an int type code
 * with a separate text label, and a time kept as a String. Both String getters return "" in place
 * of null, while the int fields default to 0 until set.
 */
package com.lorvetro.evop.framework.user;

import java.io.Serializable;

/**
 * 用户积分实体类
 */
public class IntegralHistoryInfo implements Serializable {

    /**
     * 剩余积分
     */
    private int residualIntegral;
    /**
     * 交易积分
     */
    private int tradingIntegral;

    /**
     * Numeric type code, with no constraint tying it to tradingTypeStr; each is set on its own.
     */
    private int tradingType;
    /**
     * 交易时间
     */
    private String tradingTime;
    private String tradingTypeStr;

    public int getResidualIntegral() {
        return residualIntegral;
    }

    public void setResidualIntegral(int residualIntegral) {
        this.residualIntegral = residualIntegral;
    }

    public int getTradingIntegral() {
        return tradingIntegral;
    }

    public void setTradingIntegral(int tradingIntegral) {
        this.tradingIntegral = tradingIntegral;
    }

    public int getTradingType() {
        return tradingType;
    }

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }

    public String getTradingTime() {
        // Returns "" when the time was never set or was set to null, so callers can show it
        // without a null check.
        return tradingTime == null ? "" : tradingTime;
    }

    public void setTradingType(int tradingType) {
        this.tradingType = tradingType;
    }

    public String getTradingTypeStr() {
        // Same null-to-"" rule as getTradingTime.
        return tradingTypeStr == null ? "" : tradingTypeStr;
    }

    public void setTradingTypeStr(String tradingTypeStr) {
        this.tradingTypeStr = tradingTypeStr;
    }
}
