/*
 * Bridges a Unity game to a mobile account and billing SDK. One shared instance holds the current
 * activity, a Google Play pay process and a Facebook client, and forwards login, purchase, visitor
 * binding, invite and share requests to the SDK. Login and in-app pay outcomes go back to Unity
 * through UnitySendMessage calls to named callback methods. InitPandoraSDK must run first so the
 * activity is set, and GooglePayPayProcessInit must run before PandoraGooglePay, which uses the
 * pay process directly. The host activity forwards onActivityResult and OnDestroy here so both
 * clients see activity results and are released.
 */
package com.valvotia.en;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.gpiab.GooglePayParams;
import com.solrelor.msdk.billing.gpiab.GooglePayProcess;
import com.solrelor.msdk.billing.gpiab.GooglePayResult;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayParams;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IAccountContext;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.VisitorBindMethod;
import com.solrelor.msdk.widgets.facebook.FacebookClient;
import com.unity3d.player.UnityPlayer;

public class PandoraSDK {
    /**
     * Created lazily by getInstance on its first call, without synchronization.
     */
    private static PandoraSDK m_Instance;
    private GooglePayProcess mPayProcess = null;
    private MainActivity m_CurrentActivity = null;
    private FacebookClient fbClient = null;
    /**
     * Returns the shared instance, creating it when absent; the "!= null" log line is written on
     * every call, including the one that just created it.
     */
    public static PandoraSDK getInstance() {
        if (m_Instance == null) {
            Log.i("PandoraSDK", "m_Instance == null");
            m_Instance = new PandoraSDK();
        }
        Log.i("PandoraSDK", "m_Instance != null");
        return m_Instance;
    }
    /**
     * Stores the activity used later by SDK init, visitor binding, the Google pay process and the
     * Facebook client, then starts SDK init; a null activity is passed on to init unchanged.
     */
    public void InitPandoraSDK(MainActivity a_Activity) {
        m_CurrentActivity = a_Activity;
        if (m_CurrentActivity != null) {
            Log.i("PandoraSDK", "m_CurrentActivity != null");
        }
        PandoraInit();
    }

    public void PandoraInit()
    {
        Log.i("PandoraSDK", "Start PandoraInit");
        // The init result is only logged and never sent to Unity, so the game gets no signal from
        // here about whether init succeeded.
        TDreamMSDK.init(m_CurrentActivity , new IResponse<Void>(){
            @Override
            public void onResponse(int responseCode, String message, Void aVoid) {
                switch (responseCode){
                    // init succeeded
                    case ResponseCode.INIT_SUCCESS:
                        Log.i("PandoraSDK", "INIT_SUCCESS成功");
                        break;
                    // init failed
                    case ResponseCode.INIT_ERROR:
                        Log.i("PandoraSDK", "INIT_ERROR");
                        break;
                    default:
                        Log.i("PandoraSDK", "登录default");
                        break;
                }
            }
        });
    }

    public void PandoraLogin() {
        Log.i("PandoraSDK", "Start PandoraLogin");
        // Success sends the access token to OnRequestLoginSuccessCallback and an error sends the
        // SDK message to OnRequestLoginFailureCallback; cancel and unknown codes are only logged,
        // so Unity receives no callback for them.
        TDreamMSDK.tryLogin(new IResponse<LoginResult>() {
            @Override
            public void onResponse(int responseCode, String message, LoginResult data) {
                String logStr;
                switch (responseCode) {
                    // login succeeded
                    case ResponseCode.LOGIN_SUCCESS:
                        logStr = "登录成功:" + data.getAccessToken();
                        SendU3dMessage("OnRequestLoginSuccessCallback", data.getAccessToken());
                        Log.i("PandoraSDK", "登录成功");
                        break;
                    // login failed
                    case ResponseCode.LOGIN_ERROR:
                        logStr = "登录失败:" + message;
                        SendU3dMessage("OnRequestLoginFailureCallback", message);
                        Log.i("PandoraSDK", logStr);
                        break;
                    // login canceled
                    case ResponseCode.LOGIN_CANCEL:
                        logStr = "取消登录";
                        Log.i("PandoraSDK", logStr);
                        break;
                    default:
                        logStr = "未知异常";
                        Log.i("PandoraSDK", logStr);
                        break;
                }

            }
        });
    }


    /**
     * The view argument is not used; sign-out goes through the account service looked up from
     * WorkContext.
     */
    public void PandoraLogout(android.view.View view) {
        Log.i("PandoraSDK", "PandoraLogout");
        ((IAccountContext) WorkContext.getInstance().getService(IAccountContext.class)).signOut();
    }

    /**
     * Passes Unity's arguments to GooglePayParams in the same order and starts the purchase.
     * mPayProcess must already exist from GooglePayPayProcessInit, and the outcome reaches Unity
     * through that method's listener once onActivityResult forwards the result.
     */
    public void PandoraGooglePay(String aAreaId, String aProductId,int aCount, String aPrice, String aBillNo, String aSign, String aExtraData)
    {
        Log.i("PandoraSDK", "Start PandoraGooglePay");
        String areaId = aAreaId;
        String sku = aProductId;
        int count = aCount;
        String price = aPrice;
        String billNo = aBillNo;
        String sign = aSign;
        String extraData = aExtraData;
        GooglePayParams payParams = new GooglePayParams(areaId, sku, count, price, billNo, sign, extraData);
        // This request code comes back to handleActivityResult with the purchase result.
        int requestCode = 1001;
        mPayProcess.tryInAppPay(m_CurrentActivity, payParams, requestCode);
    }

    /**
     * Creates and connects the Facebook client on first use, or again after OnDestroy has cleared
     * it.
     */
    public void PandoraFBInvite(View view) {
        Log.i("PandoraSDK", "Start PandoraFBInvite");
        if(fbClient == null){
            FacebookInit();
        }
        Log.i("PandoraSDK", "PandoraFBInvite");
        fbClient.inviteFriends();
    }

    public void PandoraFBShare(View view){
        Log.i("PandoraSDK", "Start PandoraFBInvite");
        if(fbClient == null){
            FacebookInit();
        }
        Log.i("PandoraSDK", "PandoraFBInvite");
        fbClient.shareLink();
    }

    /**
     * The result callback is empty, so a MolCard payment outcome is neither logged nor reported to
     * Unity.
     */
    public void PayMolCardPayParm(MolCardPayParams molCard){
        TDreamMSDK.tryMolCardPay(molCard, new IResponse<MolCardPayResult>() {
            @Override
            public void onResponse(int responseCode, String message, MolCardPayResult data) {

            }
        });
    }

    /**
     * The three bind entry points differ only in the VisitorBindMethod they pass to bind.
     */
    public void onTryBindPlatform()
    {
        Log.i("PandoraSDK", "onTryBindPlatform");
        bind(VisitorBindMethod.Platform);
    }
    public void onTryBindGoogle()
    {
        Log.i("PandoraSDK", "onTryBindGoogle");
        bind(VisitorBindMethod.Google);
    }
    public void onTryBindFacebook()
    {
        Log.i("PandoraSDK", "onTryBindFacebook");
        bind(VisitorBindMethod.Facebook);
    }
    /**
     * Builds the pay process only once; repeat calls just log. Its listener sends an error message
     * to OnRequestInAppPayFailureCallback and, on success, only the order id to
     * OnRequestInAppPaySuccessCallback.
     */
    public void GooglePayPayProcessInit()
    {
        if(mPayProcess != null)
        {
            Log.i("PandoraSDK", "mPayProcess != null");
        }
        else
        {
            Log.i("PandoraSDK", "Start");
            mPayProcess = new GooglePayProcess(m_CurrentActivity, new GooglePayProcess.PayProcessListener() {
                @Override
                public void onError(String errorMessage) {
                    Log.i("PandoraSDK", "onError,errorMessage is " + errorMessage);
                    SendU3dMessage("OnRequestInAppPayFailureCallback", errorMessage);
                }
                @Override
                public void onSuccess(GooglePayResult result) {
                    Log.i("PandoraSDK", "onSuccess,result is " + result);
                    String orderId = result.getOrderId();
                    SendU3dMessage("OnRequestInAppPaySuccessCallback", orderId);
                }
            });
            // Runs after construction so the listener is in place before the process starts.
            mPayProcess.init();
        }
    }

    /**
     * Each result goes to both the pay process and the Facebook client when they exist, whatever
     * the request code, so each must ignore codes that are not its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i("PandoraSDK", "onActivityResult");
        if (mPayProcess != null)
        {
            mPayProcess.handleActivityResult(requestCode, resultCode, data);
        }
        if(fbClient != null){
            fbClient.onActivityResult(requestCode,resultCode,data);
        }
    }
    /**
     * Releases the pay process and the Facebook client and nulls them, so a later
     * GooglePayPayProcessInit, invite or share builds a fresh one.
     */
    public void OnDestroy(){
        if (mPayProcess != null) {
            Log.i("PandoraSDK", "OnDestroy");
            mPayProcess.dispose();
            mPayProcess = null;
        }
        fbClient = null;
    }

    /**
     * Replaces any existing client and connects it at once, before invite or share uses it.
     */
    private void FacebookInit()
    {
        Log.i("PandoraSDK", "FacebookInit");
        fbClient = new FacebookClient(m_CurrentActivity);
        fbClient.connect();
    }

    /**
     * The bind outcome is only logged with its message; isSuccess is ignored and nothing reaches
     * Unity.
     */
    private void bind(VisitorBindMethod method) {
        TDreamMSDK.tryBindVisitor(m_CurrentActivity, method, new BindVisitorCallback() {
            @Override
            public void onBindCompleted(Boolean isSuccess, String message, VisitorBindMethod method) {
                Log.i("demo_visitor_bind_tag", message);
            }
        });
    }

    /**
     * Every message targets the Unity GameObject DevPandoraSDKTools, so methodName must match a
     * method on a script attached to that object.
     */
    private void SendU3dMessage(String methodName, String msg)
    {
        UnityPlayer.UnitySendMessage("DevPandoraSDKTools", methodName, msg);
    }
}
