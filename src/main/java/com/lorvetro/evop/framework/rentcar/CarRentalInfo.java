/*
 * Describes one rentable vehicle offer: ids for price, model, rental type and car type, plus a
 * price with its billing unit, an image, remarks and a details link. String getters turn null into
 * "", except getModelName, which returns the stored value unchanged. Identity rests on
 * rentalTypeId alone.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

public class CarRentalInfo implements Serializable {
    private int rentalPriceId;
    private int modelId; // 车型
    private int rentalTypeId; // 租赁表id
    private int carTypeId; // 车辆表id
    private String carTypeName; // 车辆名称
    /**
     * Stored as a double, unlike the int rentalPrice on CarRentalSubmitInfo, so assigning one to
     * the other needs an explicit cast that drops any fraction.
     */
    private double rentalPrice; // 租赁价格
    private String carTypeImage;//车辆图片
    private String rentalUntis;     //计费单位
    private String rentalRemark;
    private int rentalNumber;
    private String detailsUrl;      //说明的URL
    private String remark;
    private String modelName;


    /**
     * Can return null, because this getter has no "" fallback like the other string getters.
     */
    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getRentalPriceId() {
        return rentalPriceId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setRentalPriceId(int rentalPriceId) {
        this.rentalPriceId = rentalPriceId;
    }

    public int getRentalTypeId() {
        return rentalTypeId;
    }

    public void setRentalTypeId(int rentalTypeId) {
        this.rentalTypeId = rentalTypeId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName == null ? "" : carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public double getRentalPrice() {
        return rentalPrice;
    }

    public void setRentalPrice(double rentalPrice) {
        this.rentalPrice = rentalPrice;
    }

    public String getCarTypeImage() {
        return carTypeImage == null ? "" : carTypeImage;
    }

    public void setCarTypeImage(String carTypeImage) {
        this.carTypeImage = carTypeImage;
    }

    public String getRentalUntis() {
        return rentalUntis == null ? "" : rentalUntis;
    }

    public void setRentalUntis(String rentalUntis) {
        this.rentalUntis = rentalUntis;
    }

    public String getRentalRemark() {
        return rentalRemark == null ? "" : rentalRemark;
    }

    public void setRentalRemark(String rentalRemark) {
        this.rentalRemark = rentalRemark;
    }

    public int getRentalNumber() {
        return rentalNumber;
    }

    public void setRentalNumber(int rentalNumber) {
        this.rentalNumber = rentalNumber;
    }

    public String getDetailsUrl() {
        return detailsUrl == null ? "" : detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarRentalInfo that = (CarRentalInfo) o;

        // Only rentalTypeId is compared, so two offers with different prices, names or images but
        // the same rentalTypeId are equal and collapse to one entry in a set.
        return rentalTypeId == that.rentalTypeId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself as the hash, which matches equals. For example, rentalTypeId 7
        // hashes to 7 whatever the other fields hold.
        return rentalTypeId;
    }
}
