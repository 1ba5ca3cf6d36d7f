/*
 * Implements ILog by ignoring the tag and message at every level and returning 0 from each of its
 * five methods, so code can log through it and nothing is written.
 */
package com.solrelor.msdk.framework.loggings;

/**
 * Drops every message.
 */
public class EmptyLog implements ILog {

    @Override
    public int d(String tag, String msg) {
        return 0;
    }

    @Override
    public int v(String tag, String msg) {
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        return 0;
    }
}
