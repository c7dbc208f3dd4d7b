package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

/**
 * Result of getCarTypeList, giving the available car types as CarTypeInfo entries.
 */
public interface IGetCarTypeListResponse extends IResponse {
    /**
     * 获取车辆类型
     */
    List<CarTypeInfo> getCarTypeList();
}
