package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

import java.io.File;

/**
 * 文件下载结果
 */
public interface IFileDownloadResponse extends IResponse {

    /**
     * 下载完成的文件
     */
    File getFile();
}
