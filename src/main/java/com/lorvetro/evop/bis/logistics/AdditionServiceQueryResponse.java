/*
 * Builds the list of additional services from the additionServiceList array. Each row becomes an
 * AdditionServiceInfo with its remarks. Rows with fee type 1 are folded into an existing entry as
 * extra sections, so one service can carry several quantity ranges.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.AdditionServiceSectionInfo;
import com.lorvetro.evop.framework.logistics.IAdditionServiceQueryResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdditionServiceQueryResponse extends HttpResponse implements IAdditionServiceQueryResponse {
    /**
     * Filled only by parse, and returned by reference, so callers see and share the same list.
     */
    private List<AdditionServiceInfo> additionServiceInfos = new ArrayList<>();

    @Override
    public List<AdditionServiceInfo> getAdditionServiceInfos() {
        return additionServiceInfos;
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
        JSONArray ja = data.optJSONArray("additionServiceList");
        if (ja != null) {
            int l = ja.length();
            for (int i = 0; i < l; i++) {
                AdditionServiceInfo additionServiceInfo = new AdditionServiceInfo();
                // Every array entry must be a JSON object, because jo is dereferenced without a
                // null check.
                JSONObject jo = ja.optJSONObject(i);
                String additionServiceId = jo.optString("additionServiceId");
                String additionServiceName = jo.optString("additionServiceName");
                int feeType = jo.optInt("feeType");
                // optDouble returns NaN when the key is absent or not numeric, and that NaN is
                // stored as is.
                double price = jo.optDouble("price");
                double feeRate = jo.optDouble("feeRate");
                // Only the exact value 1 counts as true; an absent key gives 0 and therefore
                // false.
                boolean needServiceQty = jo.optInt("needServiceQty") == 1;
                int minQty = jo.optInt("minQty");
                int maxQty = jo.optInt("maxQty");
                int qtyUnit = jo.optInt("qtyUnit");
                //解析收费备注
                JSONArray remarkJa = jo.optJSONArray("additionServiceRemark");
                // An absent remark array gives a length of zero, so the loop is skipped and the
                // remark list stays empty.
                int remarkLen = remarkJa == null ? 0 : remarkJa.length();
                for (int j = 0; j < remarkLen; j++) {
                    String remark = remarkJa.optString(j);
                    additionServiceInfo.getRemarks().add(remark);
                }
                additionServiceInfo.setAdditionServiceId(additionServiceId);
                additionServiceInfo.setAdditionServiceName(additionServiceName);
                additionServiceInfo.setFeeType(feeType);
                additionServiceInfo.setPrice(price);
                additionServiceInfo.setFeeRate(feeRate);
                additionServiceInfo.setNeedServiceQty(needServiceQty);
                additionServiceInfo.setMinQty(minQty);
                additionServiceInfo.setMaxQty(maxQty);
                additionServiceInfo.setQtyUnit(qtyUnit);

                if (feeType == 1) {
                    //区间收费：同一附加服务的各区间合并到同一条目
                    AdditionServiceSectionInfo additionServiceSectionInfo = new AdditionServiceSectionInfo();
                    additionServiceSectionInfo.setPrice(price);
                    additionServiceSectionInfo.setQtyUnit(qtyUnit);
                    additionServiceSectionInfo.setMaxQty(maxQty);
                    additionServiceSectionInfo.setMinQty(minQty);
                    additionServiceSectionInfo.setNeedServiceQty(needServiceQty);
                    // The lookup uses AdditionServiceInfo.equals to find an earlier entry. When
                    // one matches, only the new section is appended to it, and this freshly built
                    // info is discarded together with its remarks. The first row's top-level
                    // price, quantities and remarks therefore win. For example, three type-1 rows
                    // that match give one entry with three sections.
                    int index = additionServiceInfos.indexOf(additionServiceInfo);
                    if (index >= 0) {
                        additionServiceInfos.get(index).getAdditionServiceSectionInfos().add(additionServiceSectionInfo);
                    } else {
                        // The first row of a group also stores its own range as a section, so the
                        // section list is complete.
                        additionServiceInfo.getAdditionServiceSectionInfos().add(additionServiceSectionInfo);
                        additionServiceInfos.add(additionServiceInfo);
                    }
                } else {
                    // Rows with any other fee type are always appended, even when an equal entry
                    // already exists.
                    additionServiceInfos.add(additionServiceInfo);
                }
            }
        }
    }
}
