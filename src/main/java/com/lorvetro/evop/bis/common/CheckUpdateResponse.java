/*
 * Holds the reply to the update check: parse copies the server's data object into version flags
 * and strings. The getters hand those values out through ICheckUpdateResponse, with state, msg and
 * system time taken from the HttpResponse base fields.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.ICheckUpdateResponse;

import org.json.JSONObject;

public class CheckUpdateResponse extends HttpResponse implements ICheckUpdateResponse {
    private boolean hasNewVersion;
    private boolean isForce;
    private String downloadUrl;//app更新下载地址
    private String appVersion;//app版本
    private String platform;//接入平台
    private String content;//升级内容

    @Override
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    @Override
    public boolean isForce() {
        return isForce;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getAppVerion() {
        return appVersion;
    }

    @Override
    public String getPlatform() {
        return platform;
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
        // hasNew and isForce arrive as integers, and only 1 counts as true. So 0, 2 or a missing
        // key (optInt returns 0) all read as false.
        hasNewVersion = data.optInt("hasNew") == 1;
        isForce = data.optInt("isForce") == 1;
        downloadUrl = data.optString("downloadUrl");
        appVersion = data.optString("appVer");
        platform = data.optString("platform");
        content = data.optString("content");
    }
}
