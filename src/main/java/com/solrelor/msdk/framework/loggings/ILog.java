/*
 * Logging contract with one method per level, each taking a tag and a message and returning an
 * int.
 */
package com.solrelor.msdk.framework.loggings;

/**
 * 日志接口
 */
public interface ILog {

    public int d(String tag, String msg);

    public int v(String tag, String msg);

    public int i(String tag, String msg);

    public int w(String tag, String msg);

    public int e(String tag, String msg);
}
