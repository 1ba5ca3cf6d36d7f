/*
 * Saves a visitor identity's id and token to SharedPreferences, along with bind status codes and
 * bound account names for three targets. load rebuilds a VisitorAccount from the same keys, using
 * Unbind and null for anything missing. Every key written in update is read back in load, so the
 * two lists must stay in step.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountBindStatus;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;

public class VisitorAccountEditor extends AccountEditor {
    /**
     * Holds the identity passed to the constructor, and update reads this copy rather than
     * whatever loadAccount later returns.
     */
    private IIdentity _loggedAccount;

    public VisitorAccountEditor(IIdentity loggedAccount, SharedPreferences sharedPreferences) {
        super(loggedAccount, sharedPreferences);
        _loggedAccount = loggedAccount;
    }

    @Override
    protected void update(Editor editor) {
        // The visitor id is taken from getName, and load passes it back as the first constructor
        // argument.
        editor.putString("visitor_id", _loggedAccount.getName());
        editor.putString("visitor_token", _loggedAccount.getLoginToken());
        // Bind data is written only when the identity is a VisitorAccount. Because the editor does
        // not clear anything, any bind values saved earlier stay in place when this branch is
        // skipped.
        if (_loggedAccount instanceof VisitorAccount) {
            VisitorAccount visitorAccount = (VisitorAccount) _loggedAccount;
            editor.putInt("visitor_bind_status",
                    visitorAccount.getBindStatus());
            editor.putInt("visitor_bind_status_facebook",
                    visitorAccount.getBindStatusFacebook());
            editor.putInt("visitor_bind_status_google",
                    visitorAccount.getBindStatusGoogle());
            editor.putString("visitor_bind_account_platform",
                    visitorAccount.getPlarfromAccount());
            editor.putString("visitor_bind_account_facebook",
                    visitorAccount.getFacebookAccount());
            editor.putString("visitor_bind_account_google",
                    visitorAccount.getGoogleAccount());
        }
    }

    @Override
    protected IIdentity load(SharedPreferences sharedPreferences) {
        // On a fresh store this yields a VisitorAccount with null id and token, all three statuses
        // set to AccountBindStatus.Unbind, and null bound account names.
        VisitorAccount visitorAccount = new VisitorAccount(
                sharedPreferences.getString("visitor_id", null),
                sharedPreferences.getString("visitor_token", null));
        visitorAccount.setBindStatus(sharedPreferences.getInt(
                "visitor_bind_status", AccountBindStatus.Unbind));
        visitorAccount.setBindStatusFacebook(sharedPreferences.getInt(
                "visitor_bind_status_facebook", AccountBindStatus.Unbind));
        visitorAccount.setBindStatusGoogle(sharedPreferences.getInt(
                "visitor_bind_status_google", AccountBindStatus.Unbind));
        visitorAccount.setPlarfromAccount(sharedPreferences
                .getString("visitor_bind_account_platform", null));
        visitorAccount.setFacebookAccount(sharedPreferences
                .getString("visitor_bind_account_facebook", null));
        visitorAccount.setGoogleAccount(sharedPreferences
                .getString("visitor_bind_account_google", null));
        return visitorAccount;
    }
}
