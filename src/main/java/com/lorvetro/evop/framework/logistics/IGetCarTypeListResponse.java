/*
 * List result shared by getCarTypeAndPriceList and getCarTypeList, holding CarTypeInfo items.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IGetCarTypeListResponse extends IResponse
{
    List<CarTypeInfo>  getCarTypeList();
}
