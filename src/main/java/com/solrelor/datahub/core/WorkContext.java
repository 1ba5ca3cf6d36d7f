/*
 * Process-wide singleton that holds the shared GlobelConfig, the application Context and a
 * registry of services keyed by interface class. getInstance creates it lazily. init then stores
 * the context and registers the device manager, subscription service and event publisher once, and
 * later calls are ignored. TDreamDHSDK and EventPublisher fetch services by class through
 * getService.
 */
package com.solrelor.datahub.core;

import android.content.Context;

import com.solrelor.datahub.events.EventPublisher;
import com.solrelor.datahub.events.IEventPublisher;
import com.solrelor.datahub.events.ISubscriptionService;
import com.solrelor.datahub.events.SubscriptionService;
import com.solrelor.datahub.os.DefaultDeviceManager;
import com.solrelor.datahub.os.IDeviceManager;

import java.util.Hashtable;

public class WorkContext implements IWorkContext {
	private GlobelConfig mConfig;
	private Hashtable<Class, Object> mServices;
	private Context mAppContext;
	private Boolean mInitialized;
	/**
	 * volatile lets the double-checked locking in getInstance see a fully constructed object.
	 */
	private static volatile WorkContext mInstance;
	
	private WorkContext() {
		mConfig = new GlobelConfig();
		mServices = new Hashtable<Class, Object>();
		mInitialized = false;
	}
	
	public void init(Context appContext) {
		// Only the first call takes effect, so the Context passed then is kept even if a later
		// call passes another.
		if (!mInitialized) {
			this.mAppContext = appContext;
			this.mServices.put(IDeviceManager.class, new DefaultDeviceManager(this));
			// Registered before the EventPublisher because that constructor looks up
			// ISubscriptionService, and reversing the order would leave its field null.
			this.mServices.put(ISubscriptionService.class, new SubscriptionService(this));
			this.mServices.put(IEventPublisher.class, new EventPublisher(this));
			mInitialized = true;
		}
	}
	
	@Override
	public GlobelConfig getGlobelConfig() {
		return this.mConfig;
	}

	@Override
	public Object getService(Class<?> clazz) {
		// Returns null for any class not registered in init, including every lookup made before
		// init runs.
		return this.mServices.containsKey(clazz) ? this.mServices.get(clazz) : null;
	}
	
	@Override
	public Context getAppContext() {
		return this.mAppContext;
	}
	
	public static WorkContext getInstance() {
		if (mInstance == null) {
			synchronized (WorkContext.class) {
				if (mInstance == null) {
					mInstance = new WorkContext();
				}
			}
		}

		return mInstance;
	}
}
