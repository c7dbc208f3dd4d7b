/*
 * Turns the listCoupons array of a coupon query reply into GoodsInfo objects, which getGoods
 * returns in server order. parse walks the array, skips entries that are not JSON objects, reads
 * each field with opt calls and copies it into a new GoodsInfo. The list is created with the
 * response and parse only appends to it.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.GoodsInfo;
import com.lorvetro.evop.framework.common.IQueryCouponsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询优惠券
 */

public class QueryCouponsResponse extends HttpResponse implements IQueryCouponsResponse {

    /**
     * getGoods returns this list itself, so callers share it. It stays empty when listCoupons is
     * absent.
     */
    List<GoodsInfo> goodsInfos = new ArrayList<>();

    @Override
    public List<GoodsInfo> getGoods() {
        return goodsInfos;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public long getSystemTime() {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data) {
        JSONArray listCouponsJa = data.optJSONArray("listCoupons");
        if (listCouponsJa != null) {
            int length = listCouponsJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject couponJo = listCouponsJa.optJSONObject(i);
                // Non-object entries are skipped, so the list can be shorter than the array.
                if (couponJo != null) {
                    // opt reads never throw: a missing string becomes empty, a missing int 0 and a
                    // missing price NaN.
                    String brand = couponJo.optString("brand");
                    String category = couponJo.optString("category");
                    String createtime = couponJo.optString("createtime");
                    String creator = couponJo.optString("creator");
                    String detailsUrl = couponJo.optString("detailsUrl");
                    int gift = couponJo.optInt("gift");
                    int giftNum = couponJo.optInt("giftNum");
                    String couponsId = couponJo.optString("couponsId");
                    String modelphoto = couponJo.optString("modelphoto");
                    double price = couponJo.optDouble("price");
                    String prizeName = couponJo.optString("prizeName");
                    int prizeNum = couponJo.optInt("prizeNum");
                    String remark = couponJo.optString("remark");
                    String updateor = couponJo.optString("updateor");
                    String updatetime = couponJo.optString("updatetime");

                    GoodsInfo c = new GoodsInfo();
                    c.setBrand(brand);
                    c.setCategory(category);
                    c.setCreatetime(createtime);
                    c.setCreator(creator);
                    c.setDetailsUrl(detailsUrl);
                    c.setGift(gift);
                    c.setGiftNum(giftNum);
                    // Names differ between the JSON and GoodsInfo: couponsId is stored as the
                    // goods id and updateor as the update id.
                    c.setGoodsId(couponsId);
                    c.setModelphoto(modelphoto);
                    c.setPrice(price);
                    c.setPrizeName(prizeName);
                    c.setPrizeNum(prizeNum);
                    c.setRemark(remark);
                    c.setUpdateId(updateor);
                    c.setUpdatetime(updatetime);
                    goodsInfos.add(c);
                }
            }
        }
    }
}
