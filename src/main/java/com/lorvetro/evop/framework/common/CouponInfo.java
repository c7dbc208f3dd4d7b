/*
 * A coupon the user holds. It repeats every field of GoodsInfo under the same names and adds its
 * own id, a used flag, the use time and the owning user id. All text getters read a null field as
 * "", and the numeric getters return 0 or false until set. The object only carries values; nothing
 * here links a coupon to a GoodsInfo or checks that its fields agree.
 */
package com.lorvetro.evop.framework.common;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class CouponInfo implements Serializable {
    /**
     * Two ids live side by side: myCouponId for this held coupon and goodsId for the goods it came
     * from. They are separate fields and nothing here keeps them related.
     */
    private String myCouponId; // 我的优惠券id
    private String goodsId; // 商品id
    private String prizeName; // 名称
    private String brand; // 品牌
    private String category; // 类别
    private String modelphoto; // 图片
    private String detailsUrl; // 详情页地址
    /**
     * Money price as a double, kept apart from the points cost in gift.
     */
    private double price; // 价格
    private int gift; // 兑换所需积分
    /**
     * giftNum and prizeNum are plain int counts with no range check; negative values are stored as
     * given.
     */
    private int giftNum;
    private int prizeNum;
    private String remark; // 备注
    /**
     * Audit fields kept as text in whatever format the setter received.
     */
    private String creator;
    private String createtime;
    private String updateId;
    private String updatetime;
    /**
     * Defaults to false, so a newly built coupon reads as unused until setUse(true).
     */
    private boolean use; // 是否已使用
    /**
     * Holds the use time as text; an unused coupon reads "".
     */
    private String useTime; // 使用时间
    private String userId;

    /**
     * String getters return "" for null.
     */
    public String getMyCouponId() {
        return myCouponId == null ? "" : myCouponId;
    }

    public void setMyCouponId(String myCouponId) {
        this.myCouponId = myCouponId;
    }

    public String getGoodsId() {
        return goodsId == null ? "" : goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrizeName() {
        return prizeName == null ? "" : prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getBrand() {
        return brand == null ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getModelphoto() {
        return modelphoto == null ? "" : modelphoto;
    }

    public void setModelphoto(String modelphoto) {
        this.modelphoto = modelphoto;
    }

    public String getDetailsUrl() {
        return detailsUrl == null ? "" : detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreator() {
        return creator == null ? "" : creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatetime() {
        return createtime == null ? "" : createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdateId() {
        return updateId == null ? "" : updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdatetime() {
        return updatetime == null ? "" : updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Reads the flag only. setUse does not touch useTime, so callers set both fields themselves.
     */
    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
