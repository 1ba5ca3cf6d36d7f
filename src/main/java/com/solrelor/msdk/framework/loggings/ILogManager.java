package com.solrelor.msdk.framework.loggings;

/**
 * 内部使用日志接口
 */
public interface ILogManager {

    /**
     * 获取自定义实现的Log对象
     */
    public ILog getLog();

}
