/*
 * Process-wide singleton that holds configuration, account and activity contexts, metadata and
 * device managers, and a registry of services keyed by interface class. getInstance builds it
 * lazily with double-checked locking, and calls init to register the account context, an
 * authentication service and an account persister before publishing the instance. Other code then
 * reads config values, the logged-in account and services through it. getService returns null for
 * any interface that was never registered.
 */
package com.solrelor.msdk.framework;

import android.content.Context;

import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.AccountContext;
import com.solrelor.msdk.framework.security.AccountPersister;
import com.solrelor.msdk.framework.security.IAccountContext;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.framework.ui.DeviceManager;
import com.solrelor.msdk.framework.ui.MetaDataManager;
import com.solrelor.msdk.member.services.AuthenticationService;
import com.solrelor.msdk.member.services.IAuthenticationService;

import java.util.Hashtable;

public class WorkContext implements IWorkContext {
    /**
     * Marked volatile so that a thread which sees a non-null instance without taking the lock also
     * sees its fully constructed fields.
     */
    private volatile static WorkContext _instance;
    private GlobelConfig _config;
    private Hashtable<Class, Object> _services;
    private AccountContext _accountContext;
    private ActivityContext _activityContext;
    private MetaDataManager _metaDataManager;
    private DeviceManager _deviceManager;
    private Context mAppContext;

    /**
     * A boxed Boolean set to false by the constructor; init unboxes it, so it must be assigned
     * before init runs.
     */
    private Boolean _initialized;

    private void init() {
        if (!_initialized) {
            _services.put(IAccountContext.class, _accountContext);
            // Created during getInstance before _instance is assigned, so the service receives the
            // context through this reference.
            IAuthenticationService authenticationService = new AuthenticationService(this);
            _services.put(IAuthenticationService.class, authenticationService);
            _services.put(IAccountPersister.class,new AccountPersister(_activityContext));
        }
    }

    public String getChannelId() {
        return _config.getChannelId();
    }

    /**
     * Order matters here: _activityContext must exist before the metadata and device managers that
     * take it. The account and activity contexts receive this before construction finishes.
     */
    private WorkContext() {
        _config = new GlobelConfig();
        _services = new Hashtable<Class, Object>();
        _accountContext = new AccountContext(this);
        _activityContext = new ActivityContext(this);
        _metaDataManager = new MetaDataManager(_activityContext);
        _deviceManager = new DeviceManager(_activityContext);
        _initialized = false;
    }

    @Override
    public String getAppId() {
        return _config.getAppId();
    }

    @Override
    public IIdentity getLoggedAccount() {
        return _accountContext.getLoggedAccount();
    }

    @Override
    public void setLoggedAccount(IIdentity loggedAccount) {
        _accountContext.signIn(loggedAccount);
    }

    @Override
    public Object getService(Class<?> interfaceClass) {
        // Returns null for any class that was not registered in init.
        if (_services.containsKey(interfaceClass)) {
            return _services.get(interfaceClass);
        }
        return null;
    }

    @Override
    public Context getAppContext() {
        // Cached on the first non-null result; a null from ActivityContext is not cached, so it is
        // asked again on the next call.
        if(mAppContext==null){
            mAppContext=_activityContext.getAppContext();
        }
        return mAppContext;
    }

    @Override
    public GlobelConfig getConfig() {
        return _config;
    }

    public ActivityContext getActivityContext() {
        return _activityContext;
    }

    public MetaDataManager getMetaDataManager() {
        return _metaDataManager;
    }

    public DeviceManager getDeviceManager() {
        return _deviceManager;
    }

    public static WorkContext getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two threads from both creating it.
        if (_instance == null) {
            synchronized (WorkContext.class) {
                if (_instance == null) {
                    // publish only after init so other threads never see a half-built instance
                    WorkContext instance = new WorkContext();
                    instance.init();
                    _instance = instance;
                }
            }
        }
        return _instance;
    }


}
