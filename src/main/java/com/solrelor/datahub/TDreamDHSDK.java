/*
 * Static entry point of the data hub SDK, and init must run before any publishEvent call or that
 * call throws NotInitializedException. The first init builds the WorkContext singleton, which
 * registers its services, and caches the IEventPublisher from it. Every init call copies four
 * config values into the shared GlobelConfig. publishEvent checks, in order, that init has run,
 * that the network is connected and that uploads are enabled, and only then hands the message to
 * the cached publisher.
 */
package com.solrelor.datahub;

import android.app.Activity;
import android.util.Log;

import com.solrelor.datahub.core.GlobelConfig;
import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.IEventMessage;
import com.solrelor.datahub.events.IEventPublisher;
import com.solrelor.datahub.exceptions.NotInitializedException;
import com.solrelor.msdk.framework.net.NetworkUtils;

/**
 * 数据中心：SDK主类
 */
public class TDreamDHSDK {
    private TDreamDHSDK() {
		// Nothing
    }

    private static final String TAG = "TDreamDHSDK_Tag";
    /**
     * Set only after mWorkContext is assigned and the publisher is cached, so publishEvent can use
     * both once this is true.
     */
    private static boolean mInitialized = false;
    private static WorkContext mWorkContext;
    private static IEventPublisher mEventPublisher;
    
	public static String getVersion() {
		return "20160530";
	}
    
    /**
     * 初始化配置信息，每次调用都会更新配置
     * 
     * @param activity
     *            Activity，内部取其 Application Context
     * @see TDreamDHSDKConfig
     */
    public static void init(Activity activity, TDreamDHSDKConfig config) {
    	if (!mInitialized) {
    		mWorkContext = WorkContext.getInstance();
    		mWorkContext.init(activity.getApplicationContext());
    		// WorkContext.init registers an EventPublisher under IEventPublisher.class, so this
    		// lookup finds it rather than null.
    		mEventPublisher = (IEventPublisher) mWorkContext.getService(IEventPublisher.class);
            mInitialized = true;
        }
        
        // Runs on every call, so a later init with a new config replaces these values while the
        // services stay as first built.
        GlobelConfig globelConfig = mWorkContext.getGlobelConfig();
        globelConfig.appId = config.appId;
        globelConfig.channelId = config.channelId;
        globelConfig.domainType = config.domainType;
        globelConfig.enabled = config.enabled;
    }
    
    /**
     * 发布事件，内部将直接把事件发布到服务器上
     * 
     * @param message 事件消息。参考{@link IEventMessage}等
     * @see IEventMessage
     */
    public static void publishEvent(IEventMessage message){
    	publishEvent(message, null);
    }
    
    /**
     * 发布事件，内部将直接把事件发布到服务器上
     * 
     * @param message 事件消息。参考{@link IEventMessage}等
     * @see IEventMessage
     */
    public static void publishEvent(IEventMessage message, IEventPublisher.Callback callback){
    	if (!mInitialized) {
        	Log.d(TAG, "Please call TDreamDHSDK.init() at first.");
            throw new NotInitializedException("TDreamDHSDK hasn't been initialized.");
        }
    	
    	// With no connection the event is dropped without an error, and the callback, if one was
    	// given, is never invoked.
    	if (!NetworkUtils.isConnected(mWorkContext.getAppContext())) {
    		return;
    	}
        
        GlobelConfig globelConfig = mWorkContext.getGlobelConfig();
        Log.d(TAG, "globelConfig's enabled is " + globelConfig.enabled);
        // The switch is read at each publish, so a later init with enabled false stops further
        // uploads.
        if (globelConfig.enabled) {
        	mEventPublisher.publish(message, callback);
        }
    }
}
