/*
 * Passes each message with its tag to the matching android.util.Log level and returns Log's result
 * unchanged.
 */
package com.solrelor.msdk.framework.loggings;

import android.util.Log;

/**
 * Writes every message to android.util.Log.
 */
public class DefaultLog implements ILog {

    @Override
    public int d(String tag, String msg) {
        // The int returned by Log is the number of bytes written, passed back to the ILog caller.
        return Log.d(tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
