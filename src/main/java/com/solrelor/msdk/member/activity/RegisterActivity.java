/*
 * Collects a user name and password, sends them to the authentication service to create an
 * account, and routes the outcome according to the return type read from the launching intent. The
 * return type decides which header button shows, whether the last validated visitor's name is sent
 * so the service can bind it, and where results go: the shared register response, the shared
 * visitor-bind callback, or an on-screen message. Both callbacks are fetched from
 * getActivityContext only when a result is ready. Leaving through onBack or the system back key
 * reports a cancel and reopens the login screen (type 0) or the visitor-bind screen (type 1).
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.AccountBindStatus;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.LoginModel;
import com.solrelor.msdk.member.models.RegisterResult;
import com.solrelor.msdk.member.models.VisitorBindMethod;
import com.solrelor.msdk.member.services.IAuthenticationService;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;

public class RegisterActivity extends TDBaseActivity {
    private EditText txtUserId;
    private EditText txtPassword;
    private ImageView btnBack;
    private ImageView btnClose;

    private ProgressDialog loadingProgress;

    private static final String TAG = "RegisterActivity_Tag";

    // 0: return to login, 1: visitor bind screen, 2: bind callback
    private int mReturnType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registration layout is inflated into a blank wrapper layout, and the wrapper becomes
        // the content view. Layouts and ids are looked up by name at run time through
        // getResourseIdByName.
        View viewWraper = getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
        getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_register"), (ViewGroup) viewWraper);

        setContentView(viewWraper);

        initView();
    }

    private void initView() {
        this.txtUserId = (EditText) findViewById(getResourseIdByName("id", "txtUserId"));
        this.txtPassword = (EditText) findViewById(getResourseIdByName("id", "txtPassword"));

        this.btnBack = (ImageView) findViewById(getResourseIdByName("id", "btnBack"));
        this.btnClose = (ImageView) findViewById(getResourseIdByName("id", "btnClose"));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, so the screen behaves as the login return.
            this.mReturnType = intent.getIntExtra("EXTRA_RETURN_TYPE", 0);
            Log.d(TAG, "initView mReturnType " + mReturnType);

            // Type 2 shows only the close button, whose handler finishes without reporting a
            // cancel. Types 0 and 1 show only the back button.
            if (mReturnType == 2) {
                btnBack.setVisibility(View.INVISIBLE);
                btnClose.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Click handler for the sign-up button. The checks run in order: network, then user name, then
     * password. The first failure shows a message and returns before any dialog or request is
     * created.
     */
    public void onRegister(View view) {
        if (!NetworkUtils.isConnected(this)) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_error_network")));
            return;
        }

        if (TextUtils.isEmpty(this.txtUserId.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_username")));
            return;
        }

        if (TextUtils.isEmpty(this.txtPassword.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_password")));
            return;
        }

        // The dialog is cancelable, so the user can dismiss it while the request keeps running.
        // The response handler dismisses it again.
        this.loadingProgress = ProgressDialog.show(this, null, getString(getResourseIdByName("string", "td_msg_info_signing_up")));
        this.loadingProgress.setCancelable(true);

        // Stays empty unless binding applies. For types 1 and 2 with a validated last visitor
        // account, the visitor's name is sent. Type 0 always sends an empty string.
        String visitor = "";
        final IWorkContext workContext = this.getWorkContext();
        IAccountPersister accountPersister = (IAccountPersister) workContext.getService(IAccountPersister.class);
        final VisitorAccount lastVisitorAccount = accountPersister.getLastVisitorAccount();

        if ((mReturnType == 1
                || mReturnType == 2) && lastVisitorAccount != null && lastVisitorAccount.isValidated()) {
            visitor = lastVisitorAccount.getName();
        }
        // The entered values are captured here, so the response handler works with the text as
        // submitted, not with whatever the fields hold when the reply arrives.
        final LoginModel loginModel = new LoginModel(this.txtUserId.getText().toString(), this.txtPassword.getText().toString());

        IAuthenticationService authService = (IAuthenticationService) workContext.getService(IAuthenticationService.class);
        authService.register(this.txtUserId.getText().toString(), this.txtPassword.getText().toString(), visitor, new IResponse<RegisterResult>() {
            @Override
            public void onResponse(int responseCode, String responseMessage, RegisterResult result) {
                loadingProgress.dismiss();
                // Plain success records register and login events with the tracking SDK, forwards
                // the result to the shared register response as REGISTER_SUCCESS, and closes the
                // screen.
                if (responseCode == ResponseCode.ACCOUNT_REGISTER_SUCCESS) {
                    IResponse<RegisterResult> tryRegisterResponse = getActivityContext().getTryRegisterReponse();

                    AppFlyerContext.getInstance().traceRegisterEvent(getApplicationContext(), loginModel.getUserId());
                    AppFlyerContext.getInstance().traceLoginEvent(getApplicationContext(), loginModel.getUserId());
                    Log.d(TAG, "tryRegisterResponse != null" + (tryRegisterResponse != null));
                    Log.d(TAG, "responseMessage is " + responseMessage);
                    if (tryRegisterResponse != null) {
                        tryRegisterResponse.onResponse(ResponseCode.REGISTER_SUCCESS
                                , responseMessage
                                , result);
                    }

                    finish();
                } else if (responseCode == ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS) {
                    if (lastVisitorAccount != null) {
                        lastVisitorAccount.setBindStatus(AccountBindStatus.Bind);
                        lastVisitorAccount.setPlarfromAccount(loginModel.getUserId());
                        WorkContext.getInstance().setLoggedAccount(lastVisitorAccount);
                    }

                    // For type 1, the member account built here with the returned access token
                    // replaces the visitor account set just above as the logged account.
                    if (mReturnType == 1) {
                        WorkContext.getInstance().setLoggedAccount(new MemberAccount(loginModel.getUserId(), loginModel.getPasswrod(), result.getAccessToken()));
                        IResponse<RegisterResult> tryRegisterResponse = getActivityContext().getTryRegisterReponse();
                        // Raise onResponse event
                        if (tryRegisterResponse != null) {
                            tryRegisterResponse.onResponse(ResponseCode.REGISTER_SUCCESS
                                    , responseMessage
                                    , result);
                        }
                    } else if (mReturnType == 2) {
                        // Type 2 reports success through the bind callback instead of the register
                        // response.
                        BindVisitorCallback bindVisitorCallback = getActivityContext().getBindVisitorCallback();
                        if (bindVisitorCallback != null) {
                            bindVisitorCallback.onBindCompleted(true
                                    , responseMessage
                                    , VisitorBindMethod.Platform);
                        }
                    }

                    finish();
                } else {
                    // For any other code, type 2 sends a failure to the bind callback and closes
                    // the screen. Types 0 and 1 stay open and show the service message, so the
                    // user can retry.
                    if (mReturnType == 2) {
                        BindVisitorCallback bindVisitorCallback = getActivityContext().getBindVisitorCallback();
                        if (bindVisitorCallback != null) {
                            bindVisitorCallback.onBindCompleted(false
                                    , responseMessage
                                    , VisitorBindMethod.Platform);
                        }
                        finish();
                    } else {
                        MessageBox.show(RegisterActivity.this, responseMessage);
                    }
                }
            }
        });
    }

    /**
     * Sends REGISTER_CANCEL with a null message and a null result to the shared register response,
     * if one is set.
     */
    private void onRegisterCancelled() {
        // Raise OnCancelled response
        IResponse<RegisterResult> tryRegisterResponse = getActivityContext().getTryRegisterReponse();
        if (tryRegisterResponse != null) {
            tryRegisterResponse.onResponse(ResponseCode.REGISTER_CANCEL, null, null);
        }
    }

    /**
     * The cancel is reported first, then the screen matching the return type is opened. Type 2
     * opens nothing and only finishes.
     */
    public void onBack(View view) {
        onRegisterCancelled();

        if (mReturnType == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (mReturnType == 1) {
            Intent intent = new Intent(this, VisitorBindActivity.class);
            intent.putExtra(VisitorBindActivity.EXTRA_RETURN_TYPE, 1);
            intent.putExtra(VisitorBindActivity.EXTRA_BIND_METHOD, VisitorBindMethod.NotSet);
            startActivity(intent);
        }

        finish();
    }

    public void onClose(View view) {
        finish();
    }

    public void onShowTermsOfService(View view) {
        startActivity(new Intent(this, TermsOfServiceActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button. Null is passed
        // because onBack never reads its view.
        onBack(null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity is destroyed during a
        // request.
        if (loadingProgress != null) loadingProgress.dismiss();
        super.onDestroy();
    }
}
