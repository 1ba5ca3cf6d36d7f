/*
 * Holds the current signed-in identity, which starts as a LoggedAccount wrapping a GuestAccount.
 * signIn replaces it and saves the new identity through the IAccountPersister service looked up
 * from the work context.
 */
package com.solrelor.msdk.framework.security;

import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.accounts.GuestAccount;
import com.solrelor.msdk.framework.security.accounts.LoggedAccount;

public class AccountContext implements IAccountContext {

	private IWorkContext _workContext;
	private LoggedAccount _loggedAccount;

	public AccountContext(IWorkContext workContext) {
		_workContext = workContext;
		_loggedAccount = new LoggedAccount(new GuestAccount());
	}

	public IIdentity getLoggedAccount() {
		return _loggedAccount;
	}

	/**
	 * A null or unvalidated identity is ignored, leaving both the current account and the saved
	 * one unchanged.
	 */
	public void signIn(IIdentity loggedAccount) {
		if (loggedAccount == null || !loggedAccount.isValidated())
			return;
		_loggedAccount = new LoggedAccount(loggedAccount);
		// The work context must supply an IAccountPersister, since the result is used without a
		// null check.
		IAccountPersister persister = (IAccountPersister) _workContext.getService(IAccountPersister.class);
		persister.saveAccount(loggedAccount);
	}

	public void signOut() {
		_loggedAccount = null;
	}

}
