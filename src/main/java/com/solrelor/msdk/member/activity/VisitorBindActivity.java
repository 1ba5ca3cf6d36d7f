/*
 * Links a stored guest (visitor) account to a Facebook or Google identity, or sends it to platform
 * registration, either during login (return type 1) or as a direct bind (return type 2). onCreate
 * registers the Facebook login callback, inflates the screen and builds the Google client, and
 * initView reads the intent extras to disable or hide buttons and, for type 1, fetch the account's
 * existing binds into mBindResult. Each button handler first asks checkHasBind, then starts the
 * provider's sign-in, whose result returns through onActivityResult. Both provider paths send a
 * bind request built from the global config and the last visitor account, then report to the login
 * callback (type 1) or the bind callback (type 2) and close.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.AccountBindStatus;
import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.security.accounts.OutterAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.api.BindVisitorToFacebookRequest;
import com.solrelor.msdk.member.api.BindVisitorToGoogleRequest;
import com.solrelor.msdk.member.api.ValidateVisitorBindMethodsRequest;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.VisitorBindMethod;

import java.util.Arrays;

public class VisitorBindActivity extends TDBaseActivity {

    /**
     * Log tag shared by every Log.d call in this activity.
     */
    public static final String TAG = "VisitorBind_Tag";

    /**
     * Intent extra keys read in initView; callers put an int under EXTRA_RETURN_TYPE and a
     * serializable VisitorBindMethod under EXTRA_BIND_METHOD.
     */
    public static final String EXTRA_RETURN_TYPE = "EXTRA_RETURN_TYPE";
    public static final String EXTRA_BIND_METHOD = "EXTRA_BIND_METHOD";


    //绑定第三方账号
    private VisitorBindMethod mVisitorBindMethod = VisitorBindMethod.NotSet;
    /**
     * Stays 0 when the return-type extra is missing or when type 2 arrives without a bind method;
     * with 0, neither response handler acts beyond dismissing the dialog, and checkHasBind returns
     * false.
     */
    private int mReturnType = 0; //1-Login 2-Bind 0-NotSet
    /**
     * Filled asynchronously by the validation response in initView, so it is null until that reply
     * arrives; checkHasBind treats null as "not bound" and lets the click through.
     */
    private ValidateVisitorBindMethodsRequest.RequestResult mBindResult; //账号已绑定的状态

    /**
     * Needed so onActivityResult can forward Facebook results; without that forwarding the
     * registered FacebookCallback is never invoked.
     */
    private CallbackManager callbackManager;
    /**
     * One dialog field reused by the validation, Facebook and Google flows; each flow overwrites
     * it, and onDestroy dismisses whichever one is current.
     */
    private ProgressDialog loadingProgress;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to route a result to the Google handler instead
     * of the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;


    private ImageView imgPlatform;
    private ImageView imgGoogle;
    private ImageView imgFacebook;
    private LinearLayout platformContainer;
    private LinearLayout googleContainer;
    private LinearLayout facebookContainer;

    /**
     * The Facebook SDK is initialised and its callback registered before the layout is set; the
     * Google client is built after initView, which only touches views and extras.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The callback only fires after onActivityResult hands the result to callbackManager, so
        // it runs after onFacebookLogin started the login flow.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Log.d(TAG, "facebook onSuccess");

                        //Check Profile information
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            Log.d(TAG, "profile.getId is " + profile.getId());
                            Log.d(TAG, "profile.getFirstName is " + profile.getFirstName());
                            Log.d(TAG, "profile.getLastName is " + profile.getLastName());
                            Log.d(TAG, "profile.getMiddleName is " + profile.getMiddleName());
                            Log.d(TAG, "profile.getName is " + profile.getName());
                            Log.d(TAG, "profile.getLinkUri is " + profile.getLinkUri());
                        } else {
                            Log.d(TAG, "profile is null.");
                        }


                        // The token's user id goes into the bind request and becomes the Facebook
                        // account stored on the visitor; the token string is sent so the server
                        // side can check it.
                        final AccessToken accessToken = loginResult.getAccessToken();
                        if (accessToken != null) {
                            Log.d(TAG, "accessToken.getUserId is " + accessToken.getUserId());
                            Log.d(TAG, "accessToken.getApplicationId is " + accessToken.getApplicationId());

                            // Shown only once a token exists, and cancelable, so the user can
                            // dismiss it while the bind request is outstanding.
                            loadingProgress = ProgressDialog.show(VisitorBindActivity.this, null, getString(getResourseIdByName("string", "td_msg_info_bind_as_facebook")));
                            loadingProgress.setCancelable(true);

                            GlobelConfig globelConfig = getWorkContext().getConfig();
                            IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
                            // The visitor whose name and login token identify the guest account
                            // being bound; it is final so the response callback can update and
                            // store it.
                            final VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
                            BindVisitorToFacebookRequest.RequestParams requestParams = new BindVisitorToFacebookRequest.RequestParams(
                                    globelConfig.getAppId(),
                                    globelConfig.getChannelId(),
                                    accessToken.getUserId(),
                                    accessToken.getToken(),
                                    visitorAccount.getName(),
                                    visitorAccount.getLoginToken(),
                                    GlobelConfig.Android);

                            // Only the login flow asks the server to also log in, since that
                            // branch needs a uid and access token from the reply.
                            if (mReturnType == 1) { //使用帐号登录
                                requestParams.setNeedLogin(true);
                            }

                            // Only the constructor is called here; the result comes back through
                            // the IResponse passed in, which closes the dialog first in every
                            // case.
                            new BindVisitorToFacebookRequest(
                                    requestParams,
                                    new IResponse<BindVisitorToFacebookRequest.RequestResult>() {
                                        @Override
                                        public void onResponse(int code, String message, BindVisitorToFacebookRequest.RequestResult requestResult) {

                                            loadingProgress.dismiss();
                                            if (mReturnType == 1) { //使用帐号登录
                                                // On success the account is recorded in two steps:
                                                // the visitor account with its Facebook bind marked,
                                                // then an outer account built from the reply, passed
                                                // to setLoggedAccount in that order.
                                                if (requestResult.isSuccess()) { //绑定成功

                                                    //更新状态存入持久缓存
                                                    visitorAccount.setBindStatusFacebook(AccountBindStatus.Bind);
                                                    // For user id 123 the visitor keeps "123" as its
                                                    // Facebook account, and the outer account below gets
                                                    // the label "FB UserId 123".
                                                    visitorAccount.setFacebookAccount(accessToken.getUserId());
                                                    WorkContext.getInstance().setLoggedAccount(visitorAccount);

                                                    //存入当前缓存
                                                    OutterAccount account = new OutterAccount(
                                                            requestResult.getUid(),
                                                            requestResult.getAccessToken(),
                                                            "FB UserId " + accessToken.getUserId(),
                                                            AccountType.Facebook
                                                    );
                                                    WorkContext.getInstance().setLoggedAccount(account);

                                                    //返回登录结果
                                                    IResponse<com.solrelor.msdk.member.models.LoginResult> loginCallback = getActivityContext().getTryLoginReponse();
                                                    if (loginCallback != null) {
                                                        com.solrelor.msdk.member.models.LoginResult loginResult = new com.solrelor.msdk.member.models.LoginResult(requestResult.getAccessToken());
                                                        loginCallback.onResponse(ResponseCode.LOGIN_SUCCESS, message, loginResult);
                                                    }

                                                    VisitorBindActivity.this.finish();
                                                } else {
                                                    // On failure the activity stays open, so the user
                                                    // can try another method or close.
                                                    MessageBox.show(VisitorBindActivity.this, requestResult.getMessage());
                                                }
                                            } else if (mReturnType == 2) { //直接绑定

                                                // In direct bind mode the callback gets the success
                                                // flag and message either way, and the activity
                                                // finishes whether or not the bind succeeded.
                                                BindVisitorCallback callback = getActivityContext().getBindVisitorCallback();
                                                if (callback != null) {
                                                    callback.onBindCompleted(requestResult.isSuccess(), requestResult.getMessage(), VisitorBindMethod.Facebook);
                                                }
                                                VisitorBindActivity.this.finish();
                                            }
                                        }
                                    }
                            );

                        } else {
                            // Reached when the login result carries no access token; no bind
                            // request is sent.
                            MessageBox.show(VisitorBindActivity.this, "loginResult is null.");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the Facebook dialog only logs; the screen stays as it was.
                        Log.d(TAG, "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "onError is" + exception.getMessage());
                        MessageBox.show(VisitorBindActivity.this, exception.getMessage());
                    }
                });

        LayoutInflater inflater = getLayoutInflater();
        // The bind layout is inflated into the blank layout as its root, and the combined view
        // becomes the content; initView must run after this so findViewById can find the controls.
        View view = inflater.inflate(getResourseIdByName("layout", "td_blank"), null);
        inflater.inflate(getResourseIdByName("layout", "td_activity_visitor_bind"), (ViewGroup) view);
        setContentView(view);

        this.initView();

        //Google
        Log.d(TAG, "google_client_id is " + getWorkContext().getConfig().getGoogleServerClientId());
        // The ID token requested here with the server client id is what handleSignInResult sends
        // in the Google bind request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getWorkContext().getConfig().getGoogleServerClientId())
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // so no manual connect call is made before onGoogleLogin uses it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
                        // be available.
                        Log.d(TAG, "onConnectionFailed:" + connectionResult);
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Binds the six views, then decides from the intent extras which controls stay usable and
     * whether to fetch the current bind state.
     */
    private void initView() {
        platformContainer = (LinearLayout) findViewById(getResourseIdByName("id", "platformContainer"));
        googleContainer = (LinearLayout) findViewById(getResourseIdByName("id", "googleContainer"));
        facebookContainer = (LinearLayout) findViewById(getResourseIdByName("id", "facebookContainer"));
        imgPlatform = (ImageView) findViewById(getResourseIdByName("id", "imgPlatform"));
        imgGoogle = (ImageView) findViewById(getResourseIdByName("id", "imgGoogle"));
        imgFacebook = (ImageView) findViewById(getResourseIdByName("id", "imgFacebook"));

        Intent intent = getIntent();
        Log.d(TAG, "mReturnType is " + intent.getIntExtra(EXTRA_RETURN_TYPE, 0x00));
        // getSerializableExtra is only called when the extra exists, so the log prints "null"
        // instead of failing on a missing method.
        Log.d(TAG, "mVisitorBindMethod is " + (intent.hasExtra(EXTRA_BIND_METHOD) ? ((VisitorBindMethod) intent.getSerializableExtra(EXTRA_BIND_METHOD)).name() : "null"));
        // Buttons are made unclickable when no return type is given, or when direct bind (2)
        // arrives without a method; in both cases mReturnType stays 0 and mVisitorBindMethod stays
        // NotSet.
        if (!intent.hasExtra(EXTRA_RETURN_TYPE) || (intent.getIntExtra(EXTRA_RETURN_TYPE, 0x00) == 2 && !intent.hasExtra(EXTRA_BIND_METHOD))) {
            imgPlatform.setClickable(false);
            imgGoogle.setClickable(false);
            imgFacebook.setClickable(false);

        } else {
            mReturnType = intent.getIntExtra(EXTRA_RETURN_TYPE, 0x00);
            // In login mode the bind method extra may be absent, which leaves this field null; the
            // login branch does not read it.
            mVisitorBindMethod = (VisitorBindMethod) intent.getSerializableExtra(EXTRA_BIND_METHOD);

            // Login mode shows all three options and asks the server which ones the visitor
            // already has, so later clicks can be blocked by checkHasBind.
            if (mReturnType == 1) {  //登录重定向过来的

                IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
                VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
                final GlobelConfig globelConfig = getWorkContext().getConfig();
                ValidateVisitorBindMethodsRequest.RequestParams params = new ValidateVisitorBindMethodsRequest.RequestParams(
                        globelConfig.getAppId(),
                        globelConfig.getChannelId(),
                        visitorAccount.getName(),
                        visitorAccount.getLoginToken(),
                        GlobelConfig.Android
                );
                // Clicks are not blocked while this request runs; before the reply, checkHasBind
                // sees a null mBindResult and allows any method.
                this.loadingProgress = ProgressDialog.show(VisitorBindActivity.this, null, getString(getResourseIdByName("string", "td_msg_loading")));
                this.loadingProgress.setCancelable(true);
                new ValidateVisitorBindMethodsRequest(
                        params,
                        new IResponse<ValidateVisitorBindMethodsRequest.RequestResult>() {
                            @Override
                            public void onResponse(int code, String message, ValidateVisitorBindMethodsRequest.RequestResult requestResult) {
                                loadingProgress.dismiss();
                                // The result is stored as-is whatever the response code, and the
                                // dialog is dismissed first.
                                mBindResult = requestResult;
                            }
                        }
                );

            } else if (mReturnType == 2) { //直接绑定状态

                // Direct bind shows only the requested provider: the platform option is always
                // hidden, plus the other provider's container; any other method value leaves both
                // provider containers visible.
                platformContainer.setVisibility(View.GONE);
                if (mVisitorBindMethod == VisitorBindMethod.Google) {
                    facebookContainer.setVisibility(View.GONE);
                } else if (mVisitorBindMethod == VisitorBindMethod.Facebook) {
                    googleContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * In login mode closing returns the user to the visitor login screen before this activity
     * finishes; in every other mode it just finishes.
     */
    public void onClose(View target) {
        if (mReturnType == 1) {
            Intent intent = new Intent(this, VisitorLoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Returns true only in login mode, after the validation reply arrived, for a validated
     * visitor, when the server reply or the locally stored bind status says the chosen method is
     * already bound; it then shows the bound username. For example, returnType 2 or a null
     * mBindResult gives false, so the click proceeds.
     */
    private boolean checkHasBind(int returnType, VisitorBindMethod visitorBindMethod) {
        boolean hasBind = false;
        if (returnType == 1) {
            if (this.mBindResult != null) {
                IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
                VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
                if (visitorAccount != null && visitorAccount.isValidated()) {
                    if (visitorBindMethod == VisitorBindMethod.Platform) {
                        // A bind counts if either source reports it, so a bind recorded locally by
                        // an earlier Facebook or Google success is honoured even if mBindResult
                        // predates it.
                        hasBind = this.mBindResult.hasBindPlatform() || visitorAccount.getBindStatus() == AccountBindStatus.Bind;
                        if (hasBind) {
                            MessageBox.show(this, this.mBindResult.getUsernameBindPlatform());
                        }
                    } else if (visitorBindMethod == VisitorBindMethod.Facebook) {
                        hasBind = this.mBindResult.hasBindFacebook() || visitorAccount.getBindStatusFacebook() == AccountBindStatus.Bind;
                        if (hasBind) {
                            // Appending an empty string turns a null username into the text "null"
                            // rather than passing null to MessageBox.
                            MessageBox.show(this, this.mBindResult.getUsernameBindFacebook() + "");
                        }
                    } else if (visitorBindMethod == VisitorBindMethod.Google) {
                        hasBind = this.mBindResult.hasBindGoogle() || visitorAccount.getBindStatusGoogle() == AccountBindStatus.Bind;
                        if (hasBind) {
                            MessageBox.show(this, this.mBindResult.getUsernameBindGoogle() + "");
                        }
                    }
                }
            }
        }
        return hasBind;
    }


    //绑定平台账号
    public void onPlatformLogin(View target) {
        // Platform binding passes return type 1 to the registration screen and finishes this
        // activity, so it does not come back here.
        if (!this.checkHasBind(this.mReturnType, VisitorBindMethod.Platform)) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("EXTRA_RETURN_TYPE", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are matched by RC_SIGN_IN; every other request code is handed to the
        // Facebook callback manager, which ignores codes it does not own.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called only from onActivityResult for RC_SIGN_IN; it mirrors the Facebook success path but
     * sends the Google ID token and stores the account email.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());

        // The dialog is shown before the success check, so the failure branch below must dismiss
        // it immediately.
        this.loadingProgress = ProgressDialog.show(VisitorBindActivity.this, null, getString(getResourseIdByName("string", "td_msg_info_bind_as_google")));
        this.loadingProgress.setCancelable(true);

        if (result.isSuccess()) {
            final GoogleSignInAccount account = result.getSignInAccount();

            //Check Authorize information for GoogleSignInAccount
            Log.d(TAG, "GoogleSignInAccount.getDisplayName is " + account.getDisplayName());
            Log.d(TAG, "GoogleSignInAccount.getEmail is " + account.getEmail());
            Log.d(TAG, "GoogleSignInAccount.getId is " + account.getId());
            Log.d(TAG, "GoogleSignInAccount.getPhotoUrl is " + account.getPhotoUrl());

            final GlobelConfig globelConfig = getWorkContext().getConfig();
            IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
            final VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
            BindVisitorToGoogleRequest.RequestParams requestParams = new BindVisitorToGoogleRequest.RequestParams(
                    globelConfig.getAppId(),
                    globelConfig.getChannelId(),
                    account.getIdToken(),
                    visitorAccount.getName(),
                    visitorAccount.getLoginToken(),
                    GlobelConfig.Android);

            // As with Facebook, only the login flow asks the server to log the user in as well.
            if (mReturnType == 1) { //使用帐号登录
                requestParams.setNeedLogin(true);
            }

            new BindVisitorToGoogleRequest(
                    requestParams,
                    new IResponse<BindVisitorToGoogleRequest.RequestResult>() {
                        @Override
                        public void onResponse(int code, String message, BindVisitorToGoogleRequest.RequestResult requestResult) {

                            loadingProgress.dismiss();
                            if (mReturnType == 1) { //使用帐号登录
                                if (requestResult.isSuccess()) { //绑定成功

                                    //更新状态存入持久缓存
                                    visitorAccount.setBindStatusGoogle(AccountBindStatus.Bind);
                                    // The visitor records the Google email as its bound account,
                                    // while the outer account below is labelled with the display
                                    // name.
                                    visitorAccount.setGoogleAccount(account.getEmail());
                                    WorkContext.getInstance().setLoggedAccount(visitorAccount);

                                    //存入当前缓存
                                    OutterAccount outterAccount = new OutterAccount(
                                            requestResult.getUid(),
                                            requestResult.getAccessToken(),
                                            account.getDisplayName(),
                                            AccountType.Google
                                    );
                                    // The visitor account is passed first and the outer account
                                    // built from the server's uid and access token second.
                                    WorkContext.getInstance().setLoggedAccount(outterAccount);

                                    //返回登录结果
                                    IResponse<com.solrelor.msdk.member.models.LoginResult> loginCallback = getActivityContext().getTryLoginReponse();
                                    if (loginCallback != null) {
                                        com.solrelor.msdk.member.models.LoginResult loginResult = new com.solrelor.msdk.member.models.LoginResult(requestResult.getAccessToken());
                                        loginCallback.onResponse(ResponseCode.LOGIN_SUCCESS, message, loginResult);
                                    }

                                    VisitorBindActivity.this.finish();
                                } else {
                                    MessageBox.show(VisitorBindActivity.this, requestResult.getMessage());
                                }
                            } else if (mReturnType == 2) { //直接绑定

                                // Direct bind reports success or failure to the bind callback and
                                // always finishes, just like the Facebook path.
                                BindVisitorCallback callback = getActivityContext().getBindVisitorCallback();
                                if (callback != null) {
                                    callback.onBindCompleted(requestResult.isSuccess(), requestResult.getMessage(), VisitorBindMethod.Google);
                                }
                                VisitorBindActivity.this.finish();
                            }
                        }
                    }
            );

        } else {
            loadingProgress.dismiss();
            Log.d(TAG, "getStatusCode is " + result.getStatus().getStatusCode());
            Log.d(TAG, "getStatusMessage is " + result.getStatus().getStatusMessage());
            // Status code 12501 gets the cancelled message; any other failure gets the generic
            // Google error message.
            if (result.getStatus().getStatusCode() == 12501) {
                MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_logging_as_google_cancalled")));
            } else {
                MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_logging_as_google_error")));
            }
        }
    }

    /**
     * Google sign-in starts only when the method is not already bound and Play Services reports
     * SUCCESS; otherwise a message is shown.
     */
    public void onGoogleLogin(View target) {
        if (!this.checkHasBind(this.mReturnType, VisitorBindMethod.Google)) {

            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            Log.d(TAG, "onGoogleLogin");
            Log.d(TAG, "isGooglePlayServicesAvailable is " + result);
            if (result == ConnectionResult.SUCCESS) {
                //SignOut
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The result comes back to onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            } else {
                MessageBox.show(this, "Google Play Services is not available.");
            }
        }
    }

    /**
     * Only the public_profile permission is requested; the outcome reaches the callback registered
     * in onCreate through onActivityResult.
     */
    public void onFacebookLogin(View target) {
        if (!this.checkHasBind(this.mReturnType, VisitorBindMethod.Facebook)) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so Facebook app events see each foreground period.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Has no body, so a click on it does nothing.
     */
    public void onTwitterLogin(View target) {

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close button, so login mode returns to the
        // visitor login screen.
        this.onClose(null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog still open from an unfinished request from outliving the
        // activity's window.
        if (this.loadingProgress != null) {
            this.loadingProgress.dismiss();
        }
        super.onDestroy();
    }

}
