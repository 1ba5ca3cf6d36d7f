/*
 * Shared holder for the main activity, its application context, and pending result callbacks for
 * login, register, password change, card payment and visitor binding. One screen stores a callback
 * with a setter, and later code reads it back with the matching getter. init must run before
 * getMainActivity or getAppContext return anything other than null.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.content.Context;

import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public class ActivityContext {
    private Activity _mainActivity;
    private Context _appContext;

    private IWorkContext _workContext;
    private IResponse<LoginResult> _tryLoginResponse;
    private IResponse<RegisterResult> _tryRegisterResponse;
    private IResponse<ChangePasswordResult> _tryChangePasswordReponse;
    private IResponse<MolCardPayResult> _tryMolCardPayResponse;
    private BindVisitorCallback mBindVisitorCallback;

    /**
     * Only stores the work context; the activity and app context stay null until init is called.
     */
    public ActivityContext(IWorkContext workContext) {
        this._workContext = workContext;
    }

    /**
     * Takes the application context from the activity, so getAppContext gives a context that lives
     * beyond that activity. A null activity throws here.
     */
    public void init(Activity mainActivity) {
        this._mainActivity = mainActivity;
        this._appContext = _mainActivity.getApplicationContext();
    }

    public Activity getMainActivity() {
        return this._mainActivity;
    }

    public Context getAppContext() {
        return this._appContext;
    }

    /**
     * Returns null until setTryLoginReponse has stored a callback. The register, change-password
     * and card-payment getters behave the same way with their own setters.
     */
    public IResponse<LoginResult> getTryLoginReponse() {
        return this._tryLoginResponse;
    }

    public IResponse<RegisterResult> getTryRegisterReponse() {
        return this._tryRegisterResponse;
    }

    public IResponse<ChangePasswordResult> getTryChangePasswordReponse() {
        return this._tryChangePasswordReponse;
    }

    /**
     * Overwrites any callback stored earlier, so only the most recent login response is kept. Each
     * of the other setters likewise holds a single callback.
     */
    public void setTryLoginReponse(IResponse<LoginResult> tryLoginReponse) {
        this._tryLoginResponse = tryLoginReponse;
    }

    public void setTryRegisterReponse(IResponse<RegisterResult> tryRegisterReponse) {
        this._tryRegisterResponse = tryRegisterReponse;
    }

    public void setTryChangePasswordReponse(IResponse<ChangePasswordResult> tryChangePasswordReponse) {
        this._tryChangePasswordReponse = tryChangePasswordReponse;
    }

    public void setTryMolCardPayResponse(IResponse<MolCardPayResult> tryMolCardPayResponse) {
        this._tryMolCardPayResponse = tryMolCardPayResponse;
    }

    public IResponse<MolCardPayResult> getTryMolCardPayResponse() {
        return this._tryMolCardPayResponse;
    }

    public BindVisitorCallback getBindVisitorCallback() {
        return mBindVisitorCallback;
    }

    /**
     * Replaces the stored visitor-bind callback; passing null clears it.
     */
    public void setBindVisitorCallback(BindVisitorCallback bindVisitorCallback) {
        mBindVisitorCallback = bindVisitorCallback;
    }
}
