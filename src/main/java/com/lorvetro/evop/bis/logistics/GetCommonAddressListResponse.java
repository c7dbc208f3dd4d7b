/*
 * Holds a list of common addresses, but parse reads nothing from the reply, so the list stays
 * empty after parsing.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.AddressInfo;
import com.lorvetro.evop.framework.logistics.IGetCommonAddressListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCommonAddressListResponse extends HttpResponse implements IGetCommonAddressListResponse {
    /**
     * Returned by reference, so anything a caller adds through getAddressInfos changes this
     * response's contents.
     */
    private List<AddressInfo> addressInfos = new ArrayList<>();

    @Override
    public List<AddressInfo> getAddressInfos() {
        return addressInfos;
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

    /**
     * Left empty; no address fields are read from the reply.
     */
    @Override
    protected void parse(JSONObject data) {

    }
}
