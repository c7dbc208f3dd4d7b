package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * Result of getCarPrice, carrying the fixed-route fare settings as one CarsPriceInfo.
 */
public interface IGetCarPriceResponse extends IResponse {

    /**
     * 获取默认路线车型价格
     */
    CarsPriceInfo getCarsPriceInfo();
}
