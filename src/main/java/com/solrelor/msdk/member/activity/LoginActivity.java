/*
 * Drives the SDK's sign-in screen, which offers four ways to reach a logged-in account: typed
 * member credentials sent to the authentication service, Facebook and Google sign-in whose results
 * are exchanged with the backend through register requests, and guest registration or reuse of a
 * stored guest account. Facebook and Google both report back through onActivityResult, which
 * routes by request code either to the Google handler or to the Facebook callback manager
 * registered in onCreate. Facebook and Google successes store an OutterAccount as the logged
 * account. Those two flows and member login then trace analytics events, hand a LoginResult to the
 * pending try-login response if one is set, and finish the activity. The single loadingProgress
 * field is shared by all flows: each flow replaces it before its request and dismisses it in the
 * response, and onDestroy dismisses whatever dialog is current.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.security.accounts.OutterAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.api.FacebookUserRegisterRequest;
import com.solrelor.msdk.member.api.GoogleUserRegisterRequest;
import com.solrelor.msdk.member.api.GuestRegisterRequest;
import com.solrelor.msdk.member.models.FacebookLoginResult;
import com.solrelor.msdk.member.models.GoogleLoginResult;
import com.solrelor.msdk.member.models.GuestRegisterResult;
import com.solrelor.msdk.member.models.LoginModel;
import com.solrelor.msdk.member.services.IAuthenticationService;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;
import com.solrelor.msdk.widgets.datahub.CheckConfigEventMessage;

import java.util.Arrays;

/**
 * MsdkSdk 登录界面.
 */
public class LoginActivity extends TDBaseActivity {

    /**
     * Intent extra key read in intiView. A true value shows the close button. False or absent
     * makes it INVISIBLE, so it still keeps its layout space.
     */
    public final static String Extra_WindowClosable = "WindowClosable";

    private static final int RC_SIGN_IN = 9001; // google sign-in request code
    private static final String TAG = "LoginActivity_Tag"; // tag for debugging
    /**
     * Built in onCreate with enableAutoManage, so its connection follows this activity's
     * lifecycle. onGoogleLogin uses it for sign-out and to get the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient; // for Google Service, for google
    // sign-in
    private ProgressDialog loadingProgress;
    /**
     * Bound in intiView after the content view is set. onLogin reads both fields to build the
     * LoginModel.
     */
    private EditText txtUserId, txtPassword;
    private ImageView btnClose;

    /**
     * Created in onCreate and fed by onActivityResult with every result whose request code is not
     * RC_SIGN_IN. Without that forwarding, the Facebook callback registered below would never run.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup facebook login
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // Registered once per activity instance. The callback runs when onActivityResult forwards
        // the Facebook login result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.d(TAG, "onSuccess");

                        // The profile may be null here. Even so, it is still passed to
                        // FacebookUserRegisterRequest below, since only the access token decides
                        // whether the backend call is made.
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            Log.d(TAG, "profile.getId is " + profile.getId());
                            Log.d(TAG, "profile.getFirstName is " + profile.getFirstName());
                            Log.d(TAG, "profile.getLastName is " + profile.getLastName());
                            Log.d(TAG, "profile.getMiddleName is " + profile.getMiddleName());
                            Log.d(TAG, "profile.getName is " + profile.getName());
                            Log.d(TAG, "profile.getLinkUri is " + profile.getLinkUri());
                        }
                        else {
                            Log.d(TAG, "profile is null.");
                        }

                        final AccessToken accessToken = loginResult.getAccessToken();
                        if (accessToken != null) {
                            Log.d(TAG, "accessToken.getUserId is " + accessToken.getUserId());
                            Log.d(TAG, "accessToken.getApplicationId is " + accessToken.getApplicationId());

                            // The dialog is cancelable, so the user can dismiss it while the
                            // request is pending. The response still calls dismiss on
                            // loadingProgress.
                            loadingProgress = ProgressDialog.show(LoginActivity.this,
                                    null, getString(getResourseIdByName("string", "td_msg_info_logging_as_facebook")));
                            loadingProgress.setCancelable(true);

                            new FacebookUserRegisterRequest(accessToken, profile, new IResponse<FacebookLoginResult>() {
                                @Override
                                public void onResponse(int errCode,
                                                       String errMsg, FacebookLoginResult loginResult) {
                                    loadingProgress.dismiss();

                                    // Success arrives as REGISTER_SUCCESS whether or not the user
                                    // is new. IsNewUser only decides whether a register event is
                                    // traced after the login event.
                                    if (errCode == ResponseCode.REGISTER_SUCCESS) {
                                        OutterAccount user = new OutterAccount(
                                                loginResult.Name, loginResult.Token,
                                                loginResult.DisplayName, AccountType.Facebook);
                                        getWorkContext().setLoggedAccount(user);

                                        AppFlyerContext.getInstance().traceLoginEvent(getApplicationContext(), loginResult.Name);

                                        if (loginResult.IsNewUser) {
                                            AppFlyerContext.getInstance().traceRegisterEvent(getApplicationContext(), loginResult.Name);
                                        }

                                        // 准备好令牌
                                        IResponse<com.solrelor.msdk.member.models.LoginResult> response = getActivityContext().getTryLoginReponse();
                                        // A null response means no caller is waiting. In that case
                                        // the account is still set and the screen still finishes.
                                        if (response != null) {
                                            // The register result is translated to LOGIN_SUCCESS,
                                            // and only the token is wrapped into a LoginResult.
                                            // This gives the waiting caller the same result type
                                            // as a member login.
                                            response.onResponse(ResponseCode.LOGIN_SUCCESS, errMsg,
                                                    new com.solrelor.msdk.member.models.LoginResult(loginResult.Token));
                                        }
                                        // Finishing only on success keeps the screen open after an
                                        // error message, so the user can try another login method.
                                        finish();
                                    } else {
                                        MessageBox.show(LoginActivity.this, errMsg);
                                    }
                                }
                            });
                        } else {
                            // Reached when the SDK reports success without an access token. No
                            // backend call is made in that case.
                            MessageBox.show(LoginActivity.this, "loginResult is null.");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d(TAG, "onError is"
                                + e.getMessage());
                        // Cancellation is only logged, while an error shows the exception message
                        // to the user.
                        MessageBox.show(LoginActivity.this, e.getMessage());
                    }
                });

        // load content view
        View view = this.getLayoutInflater().inflate(
                getResourseIdByName("layout", "td_blank"), null);
        // The login layout is inflated into the td_blank root, and that root becomes the content
        // view.
        this.getLayoutInflater().inflate(
                getResourseIdByName("layout", "td_activity_login"),
                (ViewGroup) view);
        this.setContentView(view);

        // This must run after setContentView, because intiView looks up views by id in the content
        // view.
        intiView();

        // 配置 Google Sign-in
        Log.d(TAG, "google_client_id is " + getWorkContext().getConfig().getGoogleServerClientId());

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getWorkContext().getConfig().getGoogleServerClientId())
                .requestEmail().build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(
                        LoginActivity.this /* FragmentActivity */,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                // A connection failure is only logged. onGoogleLogin checks Play
                                // Services availability on its own before each sign-in attempt.
                                Log.d(TAG, "onConnectionFailed:"
                                        + connectionResult);
                            }
                        }
                        /* OnConnectionFailedListener */
                )
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


    }


    /**
     * 初始化界面.
     */
    private void intiView() {
        txtUserId = ((EditText) this.findViewById(getResourseIdByName("id", "txtUserId")));
        txtPassword = ((EditText) this.findViewById(getResourseIdByName("id", "txtPassword")));
        btnClose = (ImageView)this.findViewById(getResourseIdByName("id", "btnClose"));

        IAccountPersister persister = (IAccountPersister)getWorkContext().getService(IAccountPersister.class);

        // Only a validated last account of Member type prefills both fields. Facebook, Google and
        // visitor accounts leave them empty.
        IIdentity user = persister.getLastLoggedAccount();
        if (user != null && user.isValidated()) {
            // 2: member account
            if (user.getAccountType() == AccountType.Member) {
                txtUserId.setText(user.getName());
                txtPassword.setText(user.getPassword());
            }
        }

        // 显示关闭
        Intent intent = this.getIntent();
        // With no intent, the close button keeps the visibility defined in the layout.
        if (intent != null) {
            boolean isWindowClosable =intent.getBooleanExtra(Extra_WindowClosable, false);
            if (isWindowClosable) {
                btnClose.setVisibility(View.VISIBLE);
            }
            else {
                btnClose.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 点击按钮, 用户登录.
     *
     * @param view 视图对象
     */
    public void onLogin(View view) {

        // The network check runs before validation. An offline user therefore sees the network
        // error even when the fields are empty.
        if(! NetworkUtils.isConnected(this)){
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_error_network")));
            return;
        }

        final LoginModel model = new LoginModel(txtUserId.getText()
                .toString(), txtPassword.getText().toString());

        // Only the first broken rule is shown. For example, with both fields empty the user sees a
        // single message, the one for whichever rule LoginModel reports first.
        if (!model.isValidated()) {
            MessageBox.show(this, model.getFirstBrokenRule().getRule());

            Log.d("onLogin_Tag", model.getFirstBrokenRule()
                    .getRule());
            return;
        }

        this.hideSoftInput(view);

        loadingProgress = ProgressDialog.show(LoginActivity.this, null,
                getString(getResourseIdByName("string", "td_msg_info_logging_in")));
        loadingProgress.setCancelable(true);

        // 开始登录
        IWorkContext context = getWorkContext();
        IAuthenticationService service = (IAuthenticationService) context.getService(IAuthenticationService.class);


        // Credentials come from the validated model, not from the raw fields.
        service.Login(model.getUserId(), model.getPasswrod(),
                new IResponse<com.solrelor.msdk.member.models.LoginResult>() {
                    @Override
                    public void onResponse(final int errCode,
                                           final String errMsg, final com.solrelor.msdk.member.models.LoginResult loginResult) {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // success and failure alike.
                        loadingProgress.dismiss();
                        if (errCode == ResponseCode.LOGIN_SUCCESS) {
                            // 准备好令牌
                            IResponse<com.solrelor.msdk.member.models.LoginResult> response = getActivityContext().getTryLoginReponse();

                            // The user id traced here is the one typed into the model, not a value
                            // from the server result.
                            AppFlyerContext.getInstance().traceLoginEvent(getApplicationContext(), model.getUserId());

                            if (response != null) {
                                // The service's own errCode, message and result are forwarded
                                // unchanged. The Facebook and Google flows differ: they build a
                                // new LoginResult that holds only the token.
                                response.onResponse(errCode, errMsg,
                                        loginResult);
                            }
                            LoginActivity.this.finish();
                        } else {
                            // On failure the activity stays open with the typed fields intact for
                            // another attempt.
                            MessageBox.show(LoginActivity.this, errMsg);
                        }
                    }
                });
    }

    /**
     * 点击按钮, 用户注册.
     *
     * @param view 点击对象
     */
    public void onTryRegister(View view) {
        this.hideSoftInput(view);
        Intent intent = new Intent(this, RegisterActivity.class);
        this.startActivity(intent);
        // Finishing after starting the register screen removes this screen from the back stack.
        // Pressing back from registration therefore does not return here.
        this.finish();
    }

    public void onTryChangePassword(View view){
        this.hideSoftInput(view);
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        this.startActivity(intent);
        // Same pattern as onTryRegister: the login screen is finished and does not stay behind the
        // change-password screen.
        this.finish();
    }
    /**
     * 点击按钮, 游客登录.
     *
     * @param view 点击对象
     */
    public void onTryVisitorLogin(View view) {

        // The network check applies even when a stored visitor account makes the guest request
        // unnecessary.
        if(! NetworkUtils.isConnected(this)){
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_error_network")));
            return;
        }

        this.hideSoftInput(view);
        IAccountPersister persister = (IAccountPersister)getWorkContext().getService(IAccountPersister.class);

        final VisitorAccount user = persister.getLastVisitorAccount();
        // A guest is registered only when no stored visitor account exists. Otherwise the else
        // branch goes straight to VisitorLoginActivity without any request.
        if (user == null) {
            loadingProgress = ProgressDialog.show(LoginActivity.this, null,
                    getString(getResourseIdByName("string", "td_msg_info_logging_as_visitor")));
            loadingProgress.setCancelable(true);

            // Guest registration takes no user input. The response supplies the guest id and token
            // that form the new VisitorAccount.
            new GuestRegisterRequest(new IResponse<GuestRegisterResult>() {
                @Override
                public void onResponse(int errCode, String errMsg, GuestRegisterResult response) {
                    Log.d(TAG, "onTryVisitorLogin.onResponse");
                    loadingProgress.dismiss();

                    if (errCode == ResponseCode.REGISTER_SUCCESS) {

                        VisitorAccount user = new VisitorAccount(
                                response.getGuestId(),
                                response.getToken());

                        // The logged account is set through WorkContext.getInstance(), whereas the
                        // Facebook and Google flows use getWorkContext().
                        WorkContext.getInstance().setLoggedAccount(user);

                        // Only a register event is traced, with no login event. The try-login
                        // response is not invoked here; control passes to VisitorLoginActivity
                        // instead.
                        AppFlyerContext.getInstance().traceRegisterEvent(getApplicationContext(), response.getGuestId());

                        LoginActivity.this.startActivity(new Intent(
                                LoginActivity.this,
                                VisitorLoginActivity.class));
                        LoginActivity.this.finish();
                    } else {
                        // On failure no visitor account is created, and the login screen stays
                        // open.
                        MessageBox.show(LoginActivity.this, errMsg);
                    }
                }
            });
        } else {
            startActivity(new Intent(this, VisitorLoginActivity.class));
            this.finish();
        }
    }

    /**
     * 点击按钮, 显示版本.
     *
     * @param view
     */
    public void onShowVersion(View view) {

        // Shows the version string from TDreamMSDK as a short toast at the bottom of the screen.
        Toast toast = Toast.makeText(this, TDreamMSDK.getVersion(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();

        // 手动上报事件
        final Boolean datahubOpened = com.solrelor.datahub.core.WorkContext.getInstance().getGlobelConfig().enabled;
        // The datahub enabled flag is forced on for this single publish and then set back to the
        // value saved above. This sends the config-check event even when datahub reporting is off,
        // without changing the setting for later events.
        com.solrelor.datahub.core.WorkContext.getInstance().getGlobelConfig().enabled = true;
        TDreamDHSDK.publishEvent(new CheckConfigEventMessage(TDreamMSDK.getConfig()));
        com.solrelor.datahub.core.WorkContext.getInstance().getGlobelConfig().enabled = datahubOpened;
    }

    /**
     * 点击按钮, 关闭登录界面.
     *
     * @param view
     */
    public void onClose(View view) {
        // Closing here does not invoke the try-login response, so a waiting caller gets no result
        // from this path.
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");
        if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9001 (RC_SIGN_IN) goes to handleSignInResult. Any other code, such as the
        // one from the Facebook login started in onFacebookLogin, is forwarded to callbackManager,
        // which dispatches to the callback registered in onCreate.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // for facebook result
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());

        // The dialog is shown before the success check. The failure branch below therefore has to
        // dismiss it at once.
        loadingProgress = ProgressDialog.show(LoginActivity.this, null,
                getString(getResourseIdByName("string", "td_msg_info_logging_as_google")));
        loadingProgress.setCancelable(true);

        // On success the dialog stays up until the backend's response handler dismisses it.
        if (result.isSuccess()) {
            // Signed in successfully.

            GoogleSignInAccount acct = result.getSignInAccount();

            Log.d(TAG, "GoogleSignInAccount.getDisplayName is " + acct.getDisplayName());
            Log.d(TAG, "GoogleSignInAccount.getEmail is " + acct.getEmail());
            Log.d(TAG, "GoogleSignInAccount.getId is " + acct.getId());
            Log.d(TAG, "GoogleSignInAccount.getPhotoUrl is " + acct.getPhotoUrl());

            // 在这里执行创建账号请求和返回令牌
            new GoogleUserRegisterRequest(acct, new IResponse<GoogleLoginResult>() {

                // This mirrors the Facebook flow: REGISTER_SUCCESS becomes LOGIN_SUCCESS with only
                // the token passed on. Here, though, the register event for a new user is traced
                // before the login event rather than after it.
                @Override
                public void onResponse(int errCode, String errMsg, GoogleLoginResult loginResult) {

                    loadingProgress.dismiss();

                    if (errCode == ResponseCode.REGISTER_SUCCESS) {
                        OutterAccount user = new OutterAccount(
                                loginResult.Name, loginResult.Token,
                                loginResult.DisplayName, AccountType.Google);
                        // The account type is Google, and the stored OutterAccount takes Name,
                        // Token and DisplayName from the backend result, not from the Google
                        // account.
                        getWorkContext().setLoggedAccount(user);

                        if (loginResult.IsNewUser) {
                            AppFlyerContext.getInstance().traceRegisterEvent(getApplicationContext(), loginResult.Name);
                        }

                        AppFlyerContext.getInstance().traceLoginEvent(getApplicationContext(), loginResult.Name);
                        // 准备好令牌
                        IResponse<com.solrelor.msdk.member.models.LoginResult> response = getActivityContext().getTryLoginReponse();
                        if (response != null) {
                            response.onResponse(ResponseCode.LOGIN_SUCCESS, errMsg,
                                    new com.solrelor.msdk.member.models.LoginResult(loginResult.Token));
                        }
                        // The screen finishes only on success. On an error the message is shown
                        // and the user can choose another method.
                        LoginActivity.this.finish();
                    } else {
                        MessageBox.show(LoginActivity.this, errMsg);
                    }
                }

            });


        } else {
            loadingProgress.dismiss();

            Log.d(TAG, "getStatusCode is " + result.getStatus().getStatusCode());
            Log.d(TAG, "getStatusMessage is " + result.getStatus().getStatusMessage());

            // The user declined to login with google
            if (result.getStatus().getStatusCode() == 12501) {
                MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_logging_as_google_cancalled")));
            } else {
                MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_logging_as_google_error")));
            }

        }
    }

    // sign-in button click

    /**
     * 使用Google账号登录
     *
     * @param view
     */
    public void onGoogleLogin(View view) {

        // Play Services availability is checked before any Google API use. Any result other than
        // SUCCESS shows a fixed English message and starts nothing.
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        Log.d(TAG, "onGoogleLogin");
        Log.d(TAG, "isGooglePlayServicesAvailable is " + availability);

        if (availability == ConnectionResult.SUCCESS) {
            // Sign-out is issued first and its result is not awaited. The sign-in intent is
            // started right after it, and the result comes back through onActivityResult under
            // RC_SIGN_IN.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                        }
                    });

            Intent signInIntent = Auth.GoogleSignInApi
                    .getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            MessageBox.show(this, "Google Play Services is not available.");
        }

    }


    /**
     * 使用Facebook登录
     *
     * @param view
     */
    public void onFacebookLogin(View view) {
        // Logging out first drops any current Facebook session, so a new login is always started,
        // requesting only public_profile. The result arrives in onActivityResult and reaches the
        // callback from onCreate.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    public void onTwitterLogin(View view) {
        VisitorAccount user = new VisitorAccount("test_visitor",
                "test_visitor_token");
        WorkContext.getInstance().setLoggedAccount(user);

        // 准备好令牌
        IResponse<com.solrelor.msdk.member.models.LoginResult> response = getActivityContext().getTryLoginReponse();
        if (response != null) {
            response.onResponse(ResponseCode.LOGIN_SUCCESS, "",
                    new com.solrelor.msdk.member.models.LoginResult("Sample_Access_Token"));
        }
        this.finish();
    }

    public void onShowTermsOfService(View view) {
        // The terms screen is started without finishing this one, so pressing back returns to the
        // login screen.
        startActivity(new Intent(this, TermsOfServiceActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so a dialog left open by a pending
        // request does not outlive this activity. The field is still null if no flow ever showed
        // one.
        if (loadingProgress != null) {
            loadingProgress.dismiss();
        }

        super.onDestroy();
    }
}
