/*
 * Turns the listCoupons array of a server reply into a list of CouponInfo objects, one per JSON
 * object in the array. The coupons sit alongside the state, message and system time inherited from
 * HttpResponse. The overridden parse method fills the coupons list, which getCoupons then hands
 * out. Before parse has run, or when the reply has no such array, that list is empty.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.CouponInfo;
import com.lorvetro.evop.framework.common.IQueryMyCouponsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryMyCouponsResponse extends HttpResponse implements IQueryMyCouponsResponse {

    /**
     * Starts empty rather than null, so callers can iterate it even when the reply carried no
     * coupons; parse only appends to it.
     */
    List<CouponInfo> coupons = new ArrayList<>();

    @Override
    public List<CouponInfo> getCoupons() {
        // Returns the field itself, so changes a caller makes to the list show up in this
        // response.
        return this.coupons;
    }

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
        // optJSONArray yields null when the key is missing or holds a non-array value, which
        // leaves the list empty.
        JSONArray listCouponsJa = data.optJSONArray("listCoupons");
        if (listCouponsJa != null) {
            int length = listCouponsJa.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not JSON objects come back as null and are skipped, so the list
                // can be shorter than the array.
                JSONObject couponJo = listCouponsJa.optJSONObject(i);
                if (couponJo != null) {

                    // For a missing key, optString yields an empty string, optInt yields 0 and
                    // optDouble yields NaN, so absent fields never throw.
                    String brand = couponJo.optString("brand");
                    String category = couponJo.optString("category");
                    String createtime = couponJo.optString("createTime");
                    String creator = couponJo.optString("createId");
                    String detailsUrl = couponJo.optString("detailsUrl");
                    int gift = couponJo.optInt("gift");
                    int giftNum = couponJo.optInt("giftNum");
                    String goodsId = couponJo.optString("goodsId");
                    String id = couponJo.optString("myCouponsId");
                    // Only an isUse of 2 marks the coupon as used; 1, or an absent key (read as
                    // 0), gives false.
                    boolean used = couponJo.optInt("isUse") == 2;
                    String modelphoto = couponJo.optString("modelphoto");
                    double price = couponJo.optDouble("price");
                    String prizeName = couponJo.optString("prizeName");
                    int prizeNum = couponJo.optInt("prizeNum");
                    String remark = couponJo.optString("remark");
                    String updateId = couponJo.optString("updateId");
                    String updatetime = couponJo.optString("updateTime");
                    String useTime = couponJo.optString("useTime");
                    String userId = couponJo.optString("userId");

                    CouponInfo coupon = new CouponInfo();
                    coupon.setBrand(brand);
                    coupon.setCategory(category);
                    coupon.setCreatetime(createtime);
                    coupon.setCreator(creator);
                    coupon.setDetailsUrl(detailsUrl);
                    coupon.setGift(gift);
                    coupon.setGiftNum(giftNum);
                    coupon.setGoodsId(goodsId);
                    coupon.setMyCouponId(id);
                    coupon.setUse(used);
                    coupon.setModelphoto(modelphoto);
                    coupon.setPrice(price);
                    coupon.setPrizeName(prizeName);
                    coupon.setPrizeNum(prizeNum);
                    coupon.setRemark(remark);
                    coupon.setUpdateId(updateId);
                    coupon.setUpdatetime(updatetime);
                    coupon.setUseTime(useTime);
                    coupon.setUserId(userId);

                    coupons.add(coupon);
                }
            }
        }
    }
}
