/*
 * One item in the points mall: what it is, its brand and category, its picture and detail page,
 * its money price, the points it costs, two counts, a remark and audit text. Only the id, name,
 * picture, detail URL and points cost can be read back, with null text read as "". CouponInfo
 * repeats all of these fields under the same names.
 */
package com.lorvetro.evop.framework.common;

import java.io.Serializable;

/**
 * 积分商城商品
 */
public class GoodsInfo implements Serializable {
    private String goodsId; // 商品id
    private String prizeName; // 名称
    private String brand; // 品牌
    private String category; // 类别
    private String modelphoto; // 图片
    private String detailsUrl; // 详情页地址
    /**
     * Money price as a double, separate from the points cost below.
     */
    private double price; // 价格
    /**
     * Points needed to redeem, as an int; an item whose cost was never set reads as costing 0
     * points.
     */
    private int gift; // 兑换所需积分
    private int giftNum;
    private int prizeNum;
    private String remark; // 备注
    private String creator;
    private String createtime;
    private String updateId;
    private String updatetime;

    /**
     * String getters return "" for null.
     */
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

    public void setBrand(String brand) {
        this.brand = brand;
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

    /**
     * Reads "" when no detail page was set, so a caller opening the page must check for "" first.
     */
    public String getDetailsUrl() {
        return detailsUrl == null ? "" : detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Returns the raw points cost with no discount or bounds applied.
     */
    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
