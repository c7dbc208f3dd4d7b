/*
 * Wraps a downloaded file: getFile returns the File held by HttpFileResponse. State is fixed at 1,
 * msg at a success text and system time at the device clock, not at values from the server.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpFileResponse;
import com.lorvetro.evop.framework.common.IFileDownloadResponse;

import java.io.File;

public class FileDownloadResponse extends HttpFileResponse implements IFileDownloadResponse {
    @Override
    public File getFile() {
        return getResponse();
    }


    @Override
    public int getState() {
        return 1;
    }

    @Override
    public String getMsg() {
        return "下载成功";
    }

    @Override
    public long getSystemTime() {
        return System.currentTimeMillis();
    }
}
