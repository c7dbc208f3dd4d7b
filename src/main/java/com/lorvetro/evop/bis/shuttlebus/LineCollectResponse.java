/*
 * Wraps a server reply to a line-collection request: besides the inherited status, message and
 * system time, it pulls one collection id out of the reply's data object.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCollectResponse;

import org.json.JSONObject;

public class LineCollectResponse extends HttpResponse implements ILineCollectResponse {
    private String collectionId; //收藏Id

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
        // optString gives an empty string rather than null when "collectId" is absent.
        collectionId = data.optString("collectId");
    }

    @Override
    public String getCollectionId() {
        return collectionId;
    }
}
