/*
 * Screen where a user enters an ID, the current password and the new password twice, then submits
 * a password change. onConfirm checks the input, calls the authentication service and shows the
 * message it returns. Leaving through back reports cancellation to a callback stored in the
 * activity context and returns to the login screen.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.services.IAuthenticationService;

public class ChangePasswordActivity extends TDBaseActivity {
    private EditText txtUserId;
    private EditText txtOldPassword;
    private EditText txtNewPassword;
    private EditText txtNewPasswordConfirm;

    private ProgressDialog loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup viewWraper = (ViewGroup) this.getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
        // The change-password layout is inflated as a child of the blank wrapper, and the wrapper
        // becomes the content view.
        this.getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_change_password"), viewWraper);
        this.setContentView(viewWraper);

        initView();
    }

    private void initView() {
        txtUserId = (EditText) findViewById(getResourseIdByName("id", "txtUserId"));
        txtOldPassword = (EditText) findViewById(getResourseIdByName("id", "txtOldPassword"));
        txtNewPassword = (EditText) findViewById(getResourseIdByName("id", "txtNewPassword"));
        txtNewPasswordConfirm = (EditText) findViewById(getResourseIdByName("id", "txtNewPasswordConfirm"));

        IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
        IIdentity identity = accountPersister.getLastLoggedAccount();

        // prefill only for account type 2
        if (identity != null && identity.isValidated() && identity.getAccountType() == AccountType.Member) {
            txtUserId.setText(identity.getName());
        }

    }


    /**
     * Nothing is sent if no change-password response was registered in the activity context.
     */
    private void onChangePasswordCancelled() {
        IResponse<ChangePasswordResult> callback = getActivityContext().getTryChangePasswordReponse();
        if (callback != null) {
            // 120 signals cancellation to the caller
            callback.onResponse(ResponseCode.CHANGE_PASSWORD_CANCEL, null, null);
        }
    }

    public void onConfirm(View view) {

        // Checks run in order and stop at the first failure with one message: network, then each
        // empty field, then an exact match of the new passwords, where spaces count.
        if(!NetworkUtils.isConnected(this)){
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_error_network")));
        } else if (TextUtils.isEmpty(txtUserId.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_username")));
        } else if (TextUtils.isEmpty(txtOldPassword.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_password_old")));
        } else if (TextUtils.isEmpty(txtNewPassword.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_password_new")));
        } else if (TextUtils.isEmpty(txtNewPasswordConfirm.getText())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_password_new_confirm")));
        } else if (!txtNewPassword.getText().toString().equals(txtNewPasswordConfirm.getText().toString())) {
            MessageBox.show(this, getString(getResourseIdByName("string", "td_msg_info_enter_passwords_new_not_match")));
        } else {

            // The dialog is kept in a field so the callback and onDestroy can dismiss it.
            // Cancelling it only closes the dialog; the request keeps going.
            loadingProgress = ProgressDialog.show(this, null, getString(getResourseIdByName("string", "td_msg_info_submitting")));
            loadingProgress.setCancelable(true);

            IWorkContext workContext = getWorkContext();

            IAuthenticationService authService = (IAuthenticationService) workContext.getService(IAuthenticationService.class);

            // The callback ignores errorCode and result, so both success and failure just show the
            // returned message and the user stays on this screen.
            authService.changePassword(
                    txtUserId.getText().toString(),
                    txtOldPassword.getText().toString(),
                    txtNewPassword.getText().toString(),
                    new IResponse<ChangePasswordResult>() {
                        @Override
                        public void onResponse(int errorCode, String message, ChangePasswordResult result) {
                            loadingProgress.dismiss();
                            MessageBox.show(ChangePasswordActivity.this, message);
                        }
                    });
        }
    }

    public void onBack(View view) {
        onChangePasswordCancelled();
        // finish() removes this screen instead of leaving it under the login screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same cancel-and-return path; onBack does not use its
        // view, so null is passed.
        onBack(null);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the callback has not yet arrived is dismissed here. The null
        // check covers the case where nothing was ever submitted.
        if (loadingProgress != null) {
            loadingProgress.dismiss();
        }
        super.onDestroy();
    }
}
