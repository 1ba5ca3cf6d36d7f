package com.solrelor.msdk.framework.core;

import android.content.Context;

import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.security.IIdentity;

/**
 * Sdk基本运行环境
 */
public interface IWorkContext {

    /**
     * 获取SDK使用的Context
     */
    Context getAppContext();

    /**
     * 获取分配的appid
     */
    String getAppId();

    /**
     * 获取登录用户的账户信息
     */
    IIdentity getLoggedAccount();

    /**
     * 设置登录用户的账户信息
     */
    void setLoggedAccount(IIdentity value);

    /**
     * 获取配置换对象
     */
    GlobelConfig getConfig();

    /**
     * 获取服务接口的实例
     */
    Object getService(Class<?> interfaceClass);
}
