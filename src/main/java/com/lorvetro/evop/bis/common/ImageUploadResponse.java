/*
 * Result of an image upload: parse reads the original URL, compressed URL and scale from the
 * nested imgdata object. The getters return those values along with the base state, msg and system
 * time.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.IImageUploadResponse;

import org.json.JSONObject;

public class ImageUploadResponse extends HttpResponse implements IImageUploadResponse {
    private String imageUrl;
    private String compressImageUrl;
    private double scale;

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getCompressImageUrl() {
        return compressImageUrl;
    }

    @Override
    public double getScale() {
        return scale;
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
        JSONObject imgdata = data.optJSONObject("imgdata");
        // When imgdata is absent the fields keep their defaults: null URLs and scale 0.0. A
        // missing scale inside imgdata reads as NaN, because optDouble returns NaN by default.
        if (imgdata != null) {
            scale = imgdata.optDouble("scale");
            compressImageUrl = imgdata.optString("compressimgurl");
            imageUrl = imgdata.optString("imgurl");
        }
    }
}
