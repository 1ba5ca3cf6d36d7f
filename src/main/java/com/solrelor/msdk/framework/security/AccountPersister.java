/*
 * Saves and loads account identities in a private SharedPreferences file owned by the main
 * activity. saveAccount and getLastLoggedAccount hand those preferences to an editor chosen by
 * AccountEditorManager, and that editor does the writing and reading. getLastVisitorAccount reads
 * through a VisitorAccountEditor directly and returns only a validated Visitor.
 */
package com.solrelor.msdk.framework.security;

import android.app.Activity;
import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.security.editors.AccountEditor;
import com.solrelor.msdk.framework.security.editors.AccountEditorManager;
import com.solrelor.msdk.framework.security.editors.VisitorAccountEditor;
import com.solrelor.msdk.framework.ui.ActivityContext;

public class AccountPersister implements IAccountPersister {

	/**
	 * Name of the preferences file. Accounts saved under a different name are not read back.
	 */
	public static final String SharedPreferencesName = "TD_LoggedAccount";
	
	private ActivityContext _activityContext;

	public AccountPersister(ActivityContext activityContext) {
		_activityContext = activityContext;
	}
	
	public IIdentity getAccount() {
		return null;
	}

	public VisitorAccount getGuestAccount() {
		return null;
	}

	/**
	 * The file is looked up from the current main activity on each call, so ActivityContext must
	 * have one whenever a load or save runs.
	 */
	private SharedPreferences getSharedPreferences() {
		SharedPreferences sharedPreferences = _activityContext.getMainActivity().getSharedPreferences(SharedPreferencesName, Activity.MODE_PRIVATE);
		return sharedPreferences;
	}
	
	public void saveAccount(IIdentity account) {
		if (account==null || !account.isValidated()) {
			return;
		}
		
		// The manager picks the editor for this account. If it returns null, nothing is written.
		AccountEditor accountEditor = AccountEditorManager.createAccountEditor(account, getSharedPreferences());
		if (accountEditor != null) {
			accountEditor.sumbitChanges();
		}
	}

	public IIdentity getLastLoggedAccount() {
		IIdentity identity = null;
		
		// This overload takes only the preferences. If it returns no editor, the method returns
		// null.
		AccountEditor accountEditor = AccountEditorManager.createAccountEditor(getSharedPreferences());
		if (accountEditor != null) {
			identity = accountEditor.loadAccount();
		}
		
		return identity;
	}

	public VisitorAccount getLastVisitorAccount() {
		VisitorAccount visitorAccount = null;
		
		// The editor is built with a null account because it is used here only to read.
		VisitorAccountEditor visitorAccountEditor = new VisitorAccountEditor(null, getSharedPreferences());
		IIdentity identity = visitorAccountEditor.loadAccount();
		// Only a validated identity of type Visitor is cast. Anything else, including an empty
		// store, gives null.
		if (identity != null && identity.isValidated() && identity.getAccountType() == AccountType.Visitor){
			visitorAccount = (VisitorAccount)identity;
		}
		
		return visitorAccount;
	}

}
