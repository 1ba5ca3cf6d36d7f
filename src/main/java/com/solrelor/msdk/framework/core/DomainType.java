/*
 * Integer codes for the environment held in GlobelConfig's domain type.
 */
package com.solrelor.msdk.framework.core;

public interface DomainType {

    /**
     * 正式环境
     */
    int Release = 0;

    /**
     * 测试内网
     */
    int Debug_Tntranet = 1;

    /**
     * 测试外网
     */
    int Debug_Internet = 2;
}
