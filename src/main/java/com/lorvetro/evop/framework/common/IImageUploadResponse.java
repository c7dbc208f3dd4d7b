package com.lorvetro.evop.framework.common;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 图片上传结果
 */
public interface IImageUploadResponse extends IResponse {

    /**
     * 原图地址
     */
    String getImageUrl();

    /**
     * 压缩图地址
     */
    String getCompressImageUrl();

    /**
     * 图片比例
     */
    double getScale();
}
