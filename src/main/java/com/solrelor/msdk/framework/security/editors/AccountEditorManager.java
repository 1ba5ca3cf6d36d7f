package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.IIdentity;

public class AccountEditorManager {
    public static AccountEditor createAccountEditor(IIdentity loggedAccount,
                                                    SharedPreferences sharedPreferences) {
        if (loggedAccount == null || loggedAccount.isValidated() == false
                || sharedPreferences == null) {
            return null;
        }
        AccountEditor accountEditor = null;
        switch (loggedAccount.getAccountType()) {
            // visitor
            case 1:
                accountEditor = new VisitorAccountEditor(loggedAccount, sharedPreferences);
                break;
            // member
            case 2:
                accountEditor = new MemberAccountEditor(loggedAccount, sharedPreferences);
                break;
            // unknown
            case 0:
            default:
                break;
        }
        return accountEditor;
    }

    public static AccountEditor createAccountEditor(SharedPreferences sharedPreferences) {
        AccountEditor accountEditor = null;
        switch (AccountEditor.getAccountType(sharedPreferences)) {
            // visitor
            case 1:
                accountEditor = new VisitorAccountEditor(null, sharedPreferences);
                break;
            // member
            case 2:
                accountEditor = new MemberAccountEditor(null, sharedPreferences);
                break;
            // unknown
            case 0:
            default:
                break;
        }
        return accountEditor;
    }
}
