/*
 * Stores a logged-in identity in SharedPreferences and reads it back, with each subclass choosing
 * its own keys through update and load. sumbitChanges writes the subclass fields and an
 * "account_type" int in a single apply. The static getAccountType reads that int back, so a caller
 * can pick the matching subclass before calling loadAccount.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountType;

public abstract class AccountEditor {
    protected abstract void update(Editor editor);

    protected abstract IIdentity load(SharedPreferences sharedPreferences);

    private IIdentity _loggedAccount;
    private SharedPreferences _sharedPreferences;

    public AccountEditor(IIdentity loggedAccount, SharedPreferences sharedPreferences) {
        this._loggedAccount = loggedAccount;
        this._sharedPreferences = sharedPreferences;
    }

    /**
     * Does nothing unless an identity is present and validated and preferences exist. Because
     * apply writes asynchronously, the data may not be on disk yet when this returns.
     */
    public void sumbitChanges() {
        if (_loggedAccount == null || _loggedAccount.isValidated() == false
                || _sharedPreferences == null)
            return;
        Editor editor = _sharedPreferences.edit();
        update(editor);
        editor.putInt("account_type", _loggedAccount.getAccountType());
        editor.apply();
    }

    public IIdentity loadAccount() {
        _loggedAccount = load(_sharedPreferences);
        return _loggedAccount;
    }

    /**
     * Falls back to AccountType.Guest when no "account_type" has been written yet.
     */
    public static int getAccountType(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("account_type", AccountType.Guest);
    }
}
