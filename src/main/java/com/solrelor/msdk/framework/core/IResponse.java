package com.solrelor.msdk.framework.core;

/**
 * 异步请求响应
 */
public interface IResponse<T> {

    /**
     * 响应结果
     *
     * @param code    状态码
     * @param message 消息
     * @param data    数据
     */
    void onResponse(int code, String message, T data);
}
