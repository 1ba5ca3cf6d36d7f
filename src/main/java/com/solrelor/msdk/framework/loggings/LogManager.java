/*
 * Picks one of two logs, both built once in the constructor, from the configured domain type.
 */
package com.solrelor.msdk.framework.loggings;

import com.solrelor.msdk.framework.core.DomainType;
import com.solrelor.msdk.framework.core.IWorkContext;

public class LogManager implements ILogManager {

    private IWorkContext mWorkContext;
    private ILog mEmptyLog;
    private ILog mDefaultLog;

    public LogManager(IWorkContext workContext) {
        mWorkContext = workContext;
        mEmptyLog = new EmptyLog();
        mDefaultLog = new DefaultLog();
    }

    @Override
    public ILog getLog() {
        // Reads the config on each call, so a later setDomainType switches logs; only Release gets
        // the empty log.
        return mWorkContext.getConfig().getDomainType() != DomainType.Release ? mDefaultLog : mEmptyLog;
    }
}
