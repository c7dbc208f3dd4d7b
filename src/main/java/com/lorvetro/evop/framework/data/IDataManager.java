package com.lorvetro.evop.framework.data;

import java.io.Serializable;

/**
 * 本地数据存储，保存的数据在应用重启后依然存在
 */
public interface IDataManager {

    /**
     * 保存字符串
     */
    void save(String key, String value);

    /**
     * 保存长整数
     */
    void save(String key, long value);

    /**
     * 保存可序列化对象，value 为 null 时删除该项
     */
    void save(String key, Serializable value);

    /**
     * 读取字符串，不存在时返回空字符串
     */
    String getString(String key);

    /**
     * 读取字符串，不存在时返回 def
     */
    String getString(String key, String def);

    /**
     * 读取长整数，不存在时返回 0
     */
    long getLong(String key);

    /**
     * 读取可序列化对象，不存在或无法读取时返回 null
     */
    Serializable getSerializable(String key);
}
