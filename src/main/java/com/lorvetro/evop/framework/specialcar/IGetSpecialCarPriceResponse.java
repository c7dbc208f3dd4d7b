/*
 * Result of getSpecialCarPrice, carrying custom-route fare settings as a CarsPriceInfo.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IGetSpecialCarPriceResponse extends IResponse {

    /**
     * 获取自定义路线车型价格
     */

    CarsPriceInfo getSpecialCarsPriceInfo();
}
