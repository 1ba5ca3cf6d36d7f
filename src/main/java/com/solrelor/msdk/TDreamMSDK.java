/*
 * Sets up the SDK once per process and then exposes static entry points for login, MOL card
 * payment, event tracing and visitor account binding. Init stores the config and binds the shared
 * WorkContext and ActivityContext. It then publishes a config-sync event to the data hub and
 * finishes setup in that event's callback. The callback merges the server reply into the config,
 * copies it into GlobelConfig, re-initialises the data hub and reports INIT_SUCCESS. The other
 * methods read the static context fields, so they must run after init. Their results come back
 * through callbacks stored on the ActivityContext and read by the launched activities.
 */
package com.solrelor.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.datahub.TDreamDHSDKConfig;
import com.solrelor.datahub.events.EventPublisher;
import com.solrelor.datahub.events.IEventPublisher;
import com.solrelor.msdk.billing.activity.MolCardsPayActivity;
import com.solrelor.msdk.billing.gpiab.order.SendInAppPayCompleteRequestTask;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayParams;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.DomainType;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.MetaDataManager;
import com.solrelor.msdk.framework.ui.Resource;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.RegisterActivity;
import com.solrelor.msdk.member.activity.VisitorBindActivity;
import com.solrelor.msdk.member.api.ValidateVisitorBindMethodsRequest;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.GetVisitorBindStatusCallback;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;
import com.solrelor.msdk.member.models.VisitorBindMethod;
import com.solrelor.msdk.member.models.VisitorBindResult;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;
import com.solrelor.msdk.widgets.datahub.InitEventMessage;
import com.solrelor.msdk.widgets.datahub.SyncConfigEventMessage;

import java.util.Map;

import org.json.JSONObject;

public class TDreamMSDK {
    /**
     * Guards both public init overloads. The config overload sets it to true before the async sync
     * starts, so a second call made while the sync is still pending returns at once without a
     * callback.
     */
    private static boolean sInitialized = false;
    /**
     * Holds the same object passed to init. The sync callback later changes that object in place,
     * so its values can differ before and after the sync.
     */
    private static TDreamMSDKConfig sConfig;
    /**
     * Assigned only inside init. Every other public method reads it or sActivityContext without a
     * null check, so init must have run first.
     */
    private static WorkContext sWorkContext;
    private static ActivityContext sActivityContext;

    private TDreamMSDK(){}

    public static String getVersion(){
        return "Version:20161008";
    }

    /**
     * init TDreamMSDK by {@link TDreamMSDKConfig} read from metadata.
     */
    public static void init(final Activity activity, final IResponse<Void> response){
        // Without this check, a repeat call would re-read metadata and re-bind the activity
        // context before the delegate's own guard stops it.
        if (sInitialized) return;

        sWorkContext = WorkContext.getInstance();
        sActivityContext = sWorkContext.getActivityContext();

        sActivityContext.init(activity);
        MetaDataManager metaDataManager = sWorkContext.getMetaDataManager();
        Bundle metas = metaDataManager.getApplicationMetaData();

        TDreamMSDKConfig config = new TDreamMSDKConfig();
        // The first character of the stored string is dropped. For example, metadata "a1001" gives
        // app id "1001". When the key is absent, "n/a" becomes "/a".
        config.setAppId(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.AppID"), "n/a").substring(1));
        config.setChannelId(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.ChannelID"), "n/a").substring(1));
        // Unlike the app and channel ids, these values are kept whole, with no leading character
        // stripped.
        config.setCurrencyCode(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.CurrencyCode"), "USD"));
        config.setGoogleAppBase64PublicKey(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.GoogleAppBase64PublicKey"), "n/a"));
        config.setGoogleServerClientId(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.GoogleServerClientID"), "n/a"));
        config.setAppsFlyerDevKey(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.AppsFlyerDevKey"), "n/a"));
        // Only the text "yes", in any case, turns the data hub on. An absent key gives false.
        config.setDataHubEnabled("yes".equalsIgnoreCase(metas.getString("com.solrelor.msdk.AdDataOpened")));
        config.setSubPackageId(StringUtils.tryGetString(metas.getString("com.solrelor.msdk.SubPackageID"), "n/a"));
        Log.d("msdk_config_tag", "AppID is " + metas.getString("com.solrelor.msdk.AppID"));
        Log.d("msdk_config_tag", "ChannelID is " + metas.getString("com.solrelor.msdk.ChannelID"));
        Log.d("msdk_config_tag", "CurrencyCode is " + metas.getString("com.solrelor.msdk.CurrencyCode"));
        Log.d("msdk_config_tag", "GoogleServerClientID is " + metas.getString("com.solrelor.msdk.GoogleServerClientID"));
        Log.d("msdk_config_tag", "GoogleAppBase64PublicKey is " + metas.getString("com.solrelor.msdk.GoogleAppBase64PublicKey"));
        Log.d("msdk_config_tag", "AppsFlyerDevKey is " + metas.getString("com.solrelor.msdk.AppsFlyerDevKey"));
        Log.d("msdk_config_tag", "AdDataOpened is " + metas.getString("com.solrelor.msdk.AdDataOpened"));

        // Delegates to the config overload, which repeats the WorkContext and ActivityContext
        // binding.
        init(activity, config, response);
    }

    /**
     * init TDreamMSDK by custom {@link TDreamMSDKConfig}.
     */
    public static void init(final Activity activity, final TDreamMSDKConfig config, final IResponse<Void> response){
        if (sInitialized) return;
        sInitialized = true;

        sConfig = config;

        sWorkContext = WorkContext.getInstance();
        sActivityContext = sWorkContext.getActivityContext();
        sActivityContext.init(activity);

        // This first data hub init always sets enabled to true, so the sync event below can be
        // sent. The real enabled flag and domain are applied later by initSolreLorDHSDK.
        TDreamDHSDKConfig dhConfig = new TDreamDHSDKConfig();
        dhConfig.appId = config.getAppId();
        dhConfig.channelId = config.getChannelId();
        dhConfig.domainType = DomainType.Release;
        dhConfig.enabled = true;
        EventPublisher.Release_APIUrl = "http://datahub.example/sdk/data_receive.php";
        TDreamDHSDK.init(activity, dhConfig);

        // Fetch the server-side config asynchronously; the rest of the setup runs once it arrives.
        TDreamDHSDK.publishEvent(new SyncConfigEventMessage(config), new IEventPublisher.Callback() {
            @Override
            public void onPublished(String data) {
                sConfig = config;

                TDreamMSDKConfig syncConfig = null;
                // An empty or null reply leaves syncConfig null, so the local config is used
                // unchanged.
                if(StringUtils.isNotEmpty(data)) {
                    try {
                        JSONObject jObject = new JSONObject(data);
                        // Server values are applied only when "enable" is the text "true", in any
                        // case. Otherwise every field keeps its local value.
                        if (jObject.has("enable") && "true".equalsIgnoreCase(jObject.getString("enable"))) {
                            syncConfig = new TDreamMSDKConfig();
                            // The MOL card pay flag is always copied from the local config. The
                            // server reply has no key that can change it.
                            syncConfig.setMolCardPayEnabled(config.getMolCardPayEnabled());

                            // Each field takes the server value only when the key is present and
                            // non-empty, and otherwise falls back to the local value. For example,
                            // the reply {"enable":"true","CurrencyCode":"EUR"} changes only the
                            // currency, to EUR.
                            if (jObject.has("CurrencyCode") && StringUtils.isNotEmpty(jObject.getString("CurrencyCode"))) {
                                syncConfig.setCurrencyCode(jObject.getString("CurrencyCode"));
                            } else {
                                syncConfig.setCurrencyCode(config.getCurrencyCode());
                            }

                            if (jObject.has("GoogleAppBase64PublicKey") && StringUtils.isNotEmpty(jObject.getString("GoogleAppBase64PublicKey"))) {
                                syncConfig.setGoogleAppBase64PublicKey(jObject.getString("GoogleAppBase64PublicKey"));
                            } else {
                                syncConfig.setGoogleAppBase64PublicKey(config.getGoogleAppBase64PublicKey());
                            }

                            if (jObject.has("GoogleServerClientID") && StringUtils.isNotEmpty(jObject.getString("GoogleServerClientID"))) {
                                syncConfig.setGoogleServerClientId(jObject.getString("GoogleServerClientID"));
                            } else {
                                syncConfig.setGoogleServerClientId(config.getGoogleServerClientId());
                            }

                            if (jObject.has("AppsFlyerDevKey") && StringUtils.isNotEmpty(jObject.getString("AppsFlyerDevKey"))) {
                                syncConfig.setAppsFlyerDevKey(jObject.getString("AppsFlyerDevKey"));
                            } else {
                                syncConfig.setAppsFlyerDevKey(config.getAppsFlyerDevKey());
                            }

                            if (jObject.has("AdDataOpened") && StringUtils.isNotEmpty(jObject.getString("AdDataOpened"))) {
                                // The server flag is matched against "true" here, while the
                                // metadata flag in the other init overload is matched against
                                // "yes".
                                syncConfig.setDataHubEnabled("true".equalsIgnoreCase(jObject.getString("AdDataOpened")));
                            } else {
                                syncConfig.setDataHubEnabled(config.getDataHubEnabled());
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON error, including a wrong value type, throws away the partial
                        // merge, so the reply is applied fully or not at all.
                        e.printStackTrace();
                        syncConfig = null;
                    }
                }

                if (syncConfig != null) {
                    // Applying a server config also forces the Release domain, overriding any
                    // domain the caller set.
                    config.setDomain(DomainType.Release);
                    config.setCurrencyCode(syncConfig.getCurrencyCode());
                    config.setGoogleAppBase64PublicKey(syncConfig.getGoogleAppBase64PublicKey());
                    config.setGoogleServerClientId(syncConfig.getGoogleServerClientId());
                    config.setAppsFlyerDevKey(syncConfig.getAppsFlyerDevKey());
                    config.setDataHubEnabled(syncConfig.getDataHubEnabled());
                    config.setMolCardPayEnabled(syncConfig.getMolCardPayEnabled());
                }

                // Copies the merged config into the shared GlobelConfig, which the member and
                // billing code reads. This is the only place the currency code reaches it.
                GlobelConfig globelConfig = sWorkContext.getConfig();
                globelConfig.setAppId(config.getAppId());
                globelConfig.setGameId(config.getGameId());
                globelConfig.setDomainType(config.getDomain());
                globelConfig.setChannelId(config.getChannelId());
                globelConfig.setCurrencyCode(config.getCurrencyCode());
                globelConfig.setGoogleServerClientId(config.getGoogleServerClientId());
                globelConfig.setGoogleAppBase64PublicKey(config.getGoogleAppBase64PublicKey());
                globelConfig.setAppsFlyerDevKey(config.getAppsFlyerDevKey());
                globelConfig.setMolCardPayEnabled(config.getMolCardPayEnabled());

                // Re-initialises the data hub with the merged domain and enabled flag. The init
                // event after it is therefore published under the final settings.
                initSolreLorDHSDK(activity, config);
                TDreamDHSDK.publishEvent(new InitEventMessage());

                // Success is reported whether or not the server reply was usable, because a failed
                // sync just keeps the local values.
                if (response != null) {
                    response.onResponse(ResponseCode.INIT_SUCCESS, null, null);
                }

                AppFlyerContext.getInstance().onLauncherActivityCreated(activity);

                // send unfinished order
                new SendInAppPayCompleteRequestTask(activity.getApplicationContext()).run();
            }
        });
    }

    private static void init2(final Activity activity, final TDreamMSDKConfig config, final IResponse<Void> response){
        if (sInitialized) return;

        TDreamDHSDKConfig dhConfig = new TDreamDHSDKConfig();
        dhConfig.appId = config.getAppId();
        dhConfig.channelId = config.getChannelId();
        dhConfig.domainType = DomainType.Release;
        dhConfig.enabled = false;
        TDreamDHSDK.init(activity, dhConfig);

        sWorkContext = WorkContext.getInstance();
        sConfig = config;

        sActivityContext = sWorkContext.getActivityContext();
        sActivityContext.init(activity);

        GlobelConfig globelConfig = sWorkContext.getConfig();
        globelConfig.setAppId(config.getAppId());
        globelConfig.setGameId(config.getGameId());
        globelConfig.setDomainType(config.getDomain());
        globelConfig.setChannelId(config.getChannelId());
        globelConfig.setGoogleServerClientId(config.getGoogleServerClientId());
        globelConfig.setGoogleAppBase64PublicKey(config.getGoogleAppBase64PublicKey());
        globelConfig.setAppsFlyerDevKey(config.getAppsFlyerDevKey());
        globelConfig.setMolCardPayEnabled(config.getMolCardPayEnabled());

        initSolreLorDHSDK(activity, config);
        TDreamDHSDK.publishEvent(new InitEventMessage());

        if (response != null) {
            response.onResponse(ResponseCode.INIT_SUCCESS, null, null);
        }

        AppFlyerContext.getInstance().onLauncherActivityCreated(activity);

        sInitialized = true;
    }

    /**
     * Builds a fresh data hub config from the caller's config, taking domain and enabled state
     * from it instead of the fixed values used for the first init.
     */
    private static void initSolreLorDHSDK(final Activity activity, TDreamMSDKConfig config){
        TDreamDHSDKConfig dhConfig = new TDreamDHSDKConfig();
        dhConfig.appId = config.getAppId();
        dhConfig.channelId = config.getChannelId();
        dhConfig.domainType = config.getDomain();
        dhConfig.enabled = config.getDataHubEnabled();
        TDreamDHSDK.init(activity, dhConfig);
    }

    /**
     * Returns null until an init overload has run.
     */
    public static TDreamMSDKConfig getConfig(){
        return sConfig;
    }

    /**
     * Opens the login screen from the main activity. The login response is replaced on every call.
     * The register response is installed only once, and it forwards a successful registration to
     * whichever login response is current at that moment.
     */
    public static void tryLogin(boolean windowClosable, IResponse<LoginResult> response){
        sActivityContext.setTryLoginReponse(response);
        // Later calls keep the first register handler. This works because the handler looks up the
        // login response at callback time instead of capturing it.
        if (sActivityContext.getTryRegisterReponse() == null){
            sActivityContext.setTryRegisterReponse(new IResponse<RegisterResult>() {
                @Override
                public void onResponse(int responseCode, String responseMessage, RegisterResult result) {
                    // Only REGISTER_SUCCESS is forwarded. Any other register code gives the login
                    // response no callback at all.
                    if (responseCode == ResponseCode.REGISTER_SUCCESS) {
                        IResponse<LoginResult> loginResponse = sActivityContext.getTryLoginReponse();
                        if (loginResponse != null) {
                            // The login result is built from the register result's access token
                            // alone.
                            loginResponse.onResponse(ResponseCode.LOGIN_SUCCESS, "Login Success",
                                    new LoginResult(result.getAccessToken()));
                        }
                    }
                }
            });
        }

        // The intent is started from the activity recorded by ActivityContext at init, not from
        // the caller's current screen.
        Activity activity = sActivityContext.getMainActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        // Passes the closable flag to LoginActivity. The one-argument overload passes false.
        intent.putExtra("WindowClosable", windowClosable);
        activity.startActivity(intent);
    }

    public static void tryLogin(IResponse<LoginResult> response){
        tryLogin(false, response);
    }

    /**
     * Starts the MOL card payment screen. The outcome is delivered later through the response
     * stored on the ActivityContext.
     */
    public static void tryMolCardPay(MolCardPayParams params, IResponse<MolCardPayResult> response){
        // The response is stored before validation, so even a call rejected below replaces the
        // previously stored response.
        sActivityContext.setTryMolCardPayResponse(response);

        IIdentity identity =  sWorkContext.getLoggedAccount();
        // The login check comes before the params check, so a missing login is reported even when
        // params is null. Both errors are PAY_ERROR, with different messages.
        if (identity == null || !identity.isValidated()){
            if (response != null) {
                response.onResponse(ResponseCode.PAY_ERROR, "Please login first.", null);
            }
            return;
        }

        if (params == null) {
            if (response != null) {
                response.onResponse(ResponseCode.PAY_ERROR, "Pay error with null params.", null);
            }
            return;
        }

        Activity activity = sActivityContext.getMainActivity();
        Intent intent = new Intent(activity, MolCardsPayActivity.class);
        Bundle bundle = new Bundle();
        // Params are passed to MolCardsPayActivity as a Serializable extra under the key it
        // defines.
        bundle.putSerializable(MolCardPayParams.EXTRA_KEY, params);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Logs the event name, then forwards the name and params to the AppsFlyer wrapper.
     */
    public static void traceEvent(Context context, String name, Map<String, Object> params){
        Log.d("afTraceEvent_tag", name);
        AppFlyerContext.getInstance().traceEvent(context, name, params);
    }

    /**
     * Only a logged-in, validated visitor account may bind. Any other state shows a message box
     * and leaves the stored callback unchanged.
     */
    public static void tryBindVisitor(final Activity activity, final VisitorBindMethod method, BindVisitorCallback callback) {
        IIdentity identity = sWorkContext.getLoggedAccount();
        // account type 1 is a visitor (guest) account
        if (identity == null || !identity.isValidated() || identity.getAccountType() != AccountType.Visitor) {
            MessageBox.show(
                    activity,
                    activity.getString(Resource.getResourseIdByName(activity.getPackageName(), "string", "td_msg_error_please_login_as_guest")));
            return;
        }

        // Stored before the activity starts, so the bind screen can report back through it.
        sActivityContext.setBindVisitorCallback(callback);

        if (method == VisitorBindMethod.Platform) {
            // Platform binding reuses the registration screen and passes the return type under a
            // literal key. The Google and Facebook branches use VisitorBindActivity's constant key
            // and also pass the chosen method.
            Intent bindIntent = new Intent(activity, RegisterActivity.class);
            bindIntent.putExtra("EXTRA_RETURN_TYPE", 2);
            activity.startActivity(bindIntent);
        } else if (method == VisitorBindMethod.Google) {
            Intent bindIntent = new Intent(activity, VisitorBindActivity.class);
            bindIntent.putExtra(VisitorBindActivity.EXTRA_RETURN_TYPE, 2);
            bindIntent.putExtra(VisitorBindActivity.EXTRA_BIND_METHOD, method);
            activity.startActivity(bindIntent);
        } else if (method == VisitorBindMethod.Facebook) {
            Intent bindIntent = new Intent(activity, VisitorBindActivity.class);
            bindIntent.putExtra(VisitorBindActivity.EXTRA_RETURN_TYPE, 2);
            bindIntent.putExtra(VisitorBindActivity.EXTRA_BIND_METHOD, method);
            activity.startActivity(bindIntent);
        } else {
            // Any other method, null included, shows an unsupported-method message and starts no
            // activity.
            String msg = activity.getString(Resource.getResourseIdByName(activity.getPackageName(), "string", "td_msg_error_not_supported_visitor_bind_method"));
            MessageBox.show( activity, msg);
        }
    }

    /**
     * Asks the server which bind methods this visitor account already has. The answer comes back
     * through the callback as three flags plus the server's success state and message.
     */
    public static void tryGetVisitorBindStatus(final Activity activity, final GetVisitorBindStatusCallback callback){
        IIdentity identity = sWorkContext.getLoggedAccount();
        // Same visitor check as tryBindVisitor. On failure the callback is never invoked.
        if (identity == null || !identity.isValidated() || identity.getAccountType() != AccountType.Visitor) {
            MessageBox.show(
                    activity,
                    activity.getString(Resource.getResourseIdByName(activity.getPackageName(), "string", "td_msg_error_please_login_as_guest")));
            return;
        }

        GlobelConfig globelConfig = sWorkContext.getConfig();
        // The request is built from the app and channel ids in GlobelConfig, which the sync
        // callback in init fills in, together with the visitor's name and login token.
        ValidateVisitorBindMethodsRequest.RequestParams params = new ValidateVisitorBindMethodsRequest.RequestParams(
                globelConfig.getAppId(),
                globelConfig.getChannelId(),
                identity.getName(),
                identity.getLoginToken(),
                GlobelConfig.Android
        );
        IResponse<ValidateVisitorBindMethodsRequest.RequestResult> response = new IResponse<ValidateVisitorBindMethodsRequest.RequestResult>() {
            @Override
            public void onResponse(int responseCode, String responseMessage, ValidateVisitorBindMethodsRequest.RequestResult result) {
                // Maps the three bind flags from the server result directly into the callback's
                // result object.
                VisitorBindResult bindResult = new VisitorBindResult(
                        result.hasBindPlatform(),
                        result.hasBindGoogle(),
                        result.hasBindFacebook());
                callback.onCompleted(result.isSuccess(), result.getMessage(), bindResult);
            }
        };
        // Constructing the request is the whole call, and the result reaches the callback only
        // through the response above.
        new ValidateVisitorBindMethodsRequest(params, response);
    }

}
