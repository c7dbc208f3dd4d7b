/*
 * Serializable bean that pairs an order's orderId with a double score and a free-text proposal.
 * The proposal getter returns "" for null, and equals and hashCode use orderId only.
 */
package com.lorvetro.evop.framework.charteredbus;

import java.io.Serializable;

public class CharteredScoreInfo implements Serializable {

    private int orderId;
    private double orderScore;
    private String orderProposal;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(double orderScore) {
        this.orderScore = orderScore;
    }

    public String getOrderProposal() {
        return orderProposal == null ? "" : orderProposal;
    }

    public void setOrderProposal(String orderProposal) {
        this.orderProposal = orderProposal;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CharteredScoreInfo charteredScoreInfo = (CharteredScoreInfo) obj;

        // Two ratings for order 5, with scores 4.0 and 2.5, are equal, so a set keeps only one
        // rating per order.
        if (orderId != charteredScoreInfo.orderId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return orderId;
    }

}
