package com.lorvetro.evop.framework.bis;

/**
 * 业务管理器标记接口
 */
public interface IManager {
}
