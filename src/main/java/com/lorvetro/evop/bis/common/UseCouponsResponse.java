/*
 * Reads the single couponsModel object from a reply into one CouponInfo and exposes it through
 * getCoupon, together with the inherited state, message and system time. It maps the same keys in
 * the same way as the coupon-list response.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.CouponInfo;
import com.lorvetro.evop.framework.common.IUseCouponsResponse;

import org.json.JSONObject;

public class UseCouponsResponse extends HttpResponse implements IUseCouponsResponse {

    /**
     * Stays null until parse finds a couponsModel object, so callers of getCoupon must handle
     * null.
     */
    private CouponInfo couponInfo;

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public String getMsg() {
        return this.msg;
    }

    @Override
    public long getSystemTime() {
        return this.systemTime;
    }

    @Override
    protected void parse(JSONObject data) {
        // optJSONObject returns null both for a missing key and for a value that is not an object;
        // in either case no CouponInfo is built.
        JSONObject couponJo = data.optJSONObject("couponsModel");
        if (couponJo != null) {
            String brand = couponJo.optString("brand");
            String category = couponJo.optString("category");
            String createtime = couponJo.optString("createTime");
            String creator = couponJo.optString("createId");
            String detailsUrl = couponJo.optString("detailsUrl");
            int gift = couponJo.optInt("gift");
            int giftNum = couponJo.optInt("giftNum");
            String goodsId = couponJo.optString("goodsId");
            String id = couponJo.optString("myCouponsId");
            // As in the list reply, only the value 2 counts as used; a missing isUse reads as 0
            // and yields false.
            boolean used = couponJo.optInt("isUse") == 2;
            String modelphoto = couponJo.optString("modelphoto");
            // A missing price becomes NaN rather than 0, so any comparison against it is false.
            double price = couponJo.optDouble("price");
            String prizeName = couponJo.optString("prizeName");
            int prizeNum = couponJo.optInt("prizeNum");
            String remark = couponJo.optString("remark");
            String updateId = couponJo.optString("updateId");
            String updatetime = couponJo.optString("updateTime");
            String useTime = couponJo.optString("useTime");
            String userId = couponJo.optString("userId");

            couponInfo = new CouponInfo();
            couponInfo.setBrand(brand);
            couponInfo.setCategory(category);
            couponInfo.setCreatetime(createtime);
            couponInfo.setCreator(creator);
            couponInfo.setDetailsUrl(detailsUrl);
            couponInfo.setGift(gift);
            couponInfo.setGiftNum(giftNum);
            couponInfo.setGoodsId(goodsId);
            couponInfo.setMyCouponId(id);
            couponInfo.setUse(used);
            couponInfo.setModelphoto(modelphoto);
            couponInfo.setPrice(price);
            couponInfo.setPrizeName(prizeName);
            couponInfo.setPrizeNum(prizeNum);
            couponInfo.setRemark(remark);
            couponInfo.setUpdateId(updateId);
            couponInfo.setUpdatetime(updatetime);
            couponInfo.setUseTime(useTime);
            couponInfo.setUserId(userId);

        }
    }

    @Override
    public CouponInfo getCoupon() {
        // Returns null when the reply had no usable couponsModel object.
        return couponInfo;
    }
}
