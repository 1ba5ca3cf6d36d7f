/*
 * Wraps the AppsFlyer tracking library in a lazily created singleton that starts tracking once,
 * using the currency code and dev key from the SDK's global config. The constructor takes the
 * Application from the main activity held by the work context, so that activity must already be
 * set when getInstance is first called. Callers fill a PurchaseEventParams or
 * LevelAchievedEventParams through its setters and pass it to a trace method. That method copies
 * the values into a map keyed by AppsFlyer parameter names and sends it with trackEvent.
 */
package com.solrelor.msdk.widgets.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerContext {
    private static final String TAG = "AppFlyer_Tag";
    /**
     * volatile so that the unlocked first null check in getInstance sees an instance published by
     * another thread.
     */
    private static volatile AppFlyerContext sInstance;
    /**
     * Boxed flag that init sets after tracking starts, so a repeated init on the same instance
     * does nothing.
     */
    private Boolean mInitialized;
    private WorkContext mWorkContext;
    private Application mApplication;

    private AppFlyerContext() {
        mInitialized = false;
        mWorkContext = WorkContext.getInstance();
        // The Application comes from the main activity held by the work context; init starts the
        // tracker against it.
        mApplication = mWorkContext.getActivityContext().getMainActivity().getApplication();
    }

    /**
     * Creates the instance under the class lock on first use and runs init on it once, then
     * returns that same instance on every later call.
     */
    public static AppFlyerContext getInstance() {
        if (sInstance == null) {
            //双重校验锁，确保单例类不会生成多个对象
            synchronized (AppFlyerContext.class) {
                if (sInstance == null) {
                    sInstance = new AppFlyerContext();
                    // init runs while the lock is still held, so two threads racing on the first
                    // call cannot both start tracking.
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        if (!mInitialized) {
            Log.d(TAG,"init");
            GlobelConfig config = mWorkContext.getConfig();
            // The currency code is set on the shared AppsFlyer instance before tracking is started
            // with the dev key from the same config.
            AppsFlyerLib.getInstance().setCurrencyCode(config.getCurrencyCode());
            AppsFlyerLib.getInstance().startTracking(mApplication, config.getAppsFlyerDevKey());
            mInitialized = true;
        }
    }

    public void onLauncherActivityCreated(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    /**
     * Sends a purchase event. Price, revenue, content type, SKU and quantity come from params, the
     * currency value is the literal USD, and the extra string goes under the custom td_extra key.
     * Any getter that returns null puts null into the HashMap as is.
     */
    public void tracePurchaseEvent(Context context, PurchaseEventParams params) {
        Log.d(TAG,"tracePurchaseEvent");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        //AppFlyer Standard Event Parameters
        eventValue.put(AFInAppEventParameterName.PRICE, params.getPrice());
        eventValue.put(AFInAppEventParameterName.REVENUE, params.getRevenue());
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, params.getType());
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, params.getSku());
        eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
        eventValue.put(AFInAppEventParameterName.QUANTITY, params.getCount());
        //TDream Custom Parameters
        eventValue.put("td_extra", params.getExtra());

        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    /**
     * Sends a level-achieved event carrying the level, the score and the custom td_extra string
     * from params.
     */
    public void traceLevelAchievedEvent(Context context, LevelAchievedEventParams params) {
        Log.d(TAG,"traceLevelAchievedEvent");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        //AppFlyer Standard Event Parameters
        eventValue.put(AFInAppEventParameterName.LEVEL, params.getLevel());
        eventValue.put(AFInAppEventParameterName.SCORE, params.getScore());
        //TDream Custom Parameters
        eventValue.put("td_extra", params.getExtra());
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
    }

    /**
     * Passes a caller-built event name and map straight to AppsFlyer, with no logging and no added
     * keys.
     */
    public void traceEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
    }

    public void traceLoginEvent(Context context, String uid) {
    }

    /**
     * Reports a completed registration, sending the user id under the content-id parameter.
     */
    public void traceRegisterEvent(Context context, String uid) {
        Log.d(TAG,"traceRegisterEvent");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        //AppFlyer Standard Event Parameters
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, uid);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
    }

    /**
     * Sends a custom first_open event whose content id is the AppsFlyer UID for this context. The
     * UID is looked up twice, once for the log line and once for the map.
     */
    private void traceFirstOpen(Context context) {
        Log.d(TAG,"traceFirstOpen");
        Log.d(TAG,"getAppsFlyerUID is "+AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        Map<String, Object> eventValue = new HashMap<String, Object>();
        //AppFlyer Standard Event Parameters
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        AppsFlyerLib.getInstance().trackEvent(context, "first_open", eventValue);
    }

    /**
     * Plain holder for level-achieved values; each field stays null until its setter runs.
     */
    public static class LevelAchievedEventParams {
        private Integer level;
        private Integer score;
        private String extra;

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    /**
     * Plain holder for purchase values: price and revenue are strings and count is a boxed
     * integer, each null until set.
     */
    public static class PurchaseEventParams {
        private String price;
        private String revenue;
        private String type;
        private String sku;
        private Integer count;
        private String extra;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }
}
