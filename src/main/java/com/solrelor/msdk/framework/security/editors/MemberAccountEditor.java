/*
 * Saves a member identity's name, password and login token as three strings, and rebuilds a
 * MemberAccount from those same keys. The key names in update and load must match.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;

public class MemberAccountEditor extends AccountEditor {
    /**
     * Holds the identity passed to the constructor, and update reads this copy; loadAccount
     * changes only the base class's own field.
     */
    private IIdentity _loggedAccount;

    public MemberAccountEditor(IIdentity loggedAccount, SharedPreferences sharedPreferences) {
        super(loggedAccount, sharedPreferences);
        _loggedAccount = loggedAccount;
    }

    @Override
    protected void update(Editor editor) {
        editor.putString("member_name", _loggedAccount.getName());
        editor.putString("member_password", _loggedAccount.getPassword());
        editor.putString("member_token", _loggedAccount.getLoginToken());
    }

    @Override
    protected IIdentity load(SharedPreferences sharedPreferences) {
        // Any key that has never been written comes back as null, so a MemberAccount built before
        // the first save has null name, password and token.
        MemberAccount memberAccount = new MemberAccount(
                sharedPreferences.getString("member_name", null),
                sharedPreferences.getString("member_password", null),
                sharedPreferences.getString("member_token", null));
        return memberAccount;
    }
}
