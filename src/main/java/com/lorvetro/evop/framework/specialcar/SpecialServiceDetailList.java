/*
 * One rating entry pairing a score category code with its score, passed as a list to
 * ISpecialCarManager.serviceScore; entries compare and hash by both fields.
 */
package com.lorvetro.evop.framework.specialcar;

import java.io.Serializable;

public class SpecialServiceDetailList implements Serializable {

    private int scoreType;// 1:服务态度 2：服务效率 3：服务质量 4：价格评分 5：服务规范
    /**
     * Stored as given; no range is enforced.
     */
    private int serviceScore;

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public int getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(int serviceScore) {
        this.serviceScore = serviceScore;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            SpecialServiceDetailList that = (SpecialServiceDetailList) o;
            if (this.scoreType != that.scoreType) {
                result = false;
            }else {
                result = this.serviceScore == that.serviceScore;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = scoreType;
        // Mixes both fields, e.g. scoreType 2 and score 5 give 31*2+5 = 67, so entries equal under
        // equals hash alike.
        result = 31 * result + serviceScore;
        return result;
    }
}
