/*
 * Factory that maps an account type to the matching AccountEditor subclass. One overload takes the
 * type from a live identity, for saving. The other takes it from the stored "account_type", for
 * loading. Guest and unrecognized types produce no editor.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.AccountType;

public class AccountEditorManager {
    /**
     * Returns null for a null or unvalidated identity, for null preferences, and for Guest or
     * unknown types, so callers must null-check the result. Only Visitor and Member get an editor.
     */
    public static AccountEditor createAccountEditor(IIdentity loggedAccount,
                                                    SharedPreferences sharedPreferences) {
        if (loggedAccount == null || loggedAccount.isValidated() == false
                || sharedPreferences == null) {
            return null;
        }
        AccountEditor accountEditor = null;
        switch (loggedAccount.getAccountType()) {
            // visitor
            case AccountType.Visitor:
                accountEditor = new VisitorAccountEditor(loggedAccount, sharedPreferences);
                break;
            // member
            case AccountType.Member:
                accountEditor = new MemberAccountEditor(loggedAccount, sharedPreferences);
                break;
            // guest or unknown
            case AccountType.Guest:
            default:
                break;
        }
        return accountEditor;
    }

    /**
     * Builds the editor with a null identity, so sumbitChanges on it returns early and the editor
     * is meant for loadAccount. Unlike the other overload, it does not check sharedPreferences for
     * null before reading it.
     */
    public static AccountEditor createAccountEditor(SharedPreferences sharedPreferences) {
        AccountEditor accountEditor = null;
        switch (AccountEditor.getAccountType(sharedPreferences)) {
            // visitor
            case AccountType.Visitor:
                accountEditor = new VisitorAccountEditor(null, sharedPreferences);
                break;
            // member
            case AccountType.Member:
                accountEditor = new MemberAccountEditor(null, sharedPreferences);
                break;
            // guest or unknown
            case AccountType.Guest:
            default:
                break;
        }
        return accountEditor;
    }
}
