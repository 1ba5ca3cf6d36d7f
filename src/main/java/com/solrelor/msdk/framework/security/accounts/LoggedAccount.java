/*
 * Wraps another identity and forwards every IIdentity call to it. This lets AccountContext hand
 * out one type whatever kind of account is signed in.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;

public class LoggedAccount implements IIdentity {
	
	private IIdentity _loggedAccount;

	/**
	 * The argument must be non-null, because every getter dereferences it.
	 */
	public LoggedAccount(IIdentity loggedAccount) {
		_loggedAccount = loggedAccount;
	}

	public String getName() {
		return _loggedAccount.getName();
	}

	public String getPassword() {
		return _loggedAccount.getPassword();
	}

	public Boolean isValidated() {
		return _loggedAccount.isValidated();
	}

	public String getLoginToken() {
		return _loggedAccount.getLoginToken();
	}
	
	public int getAccountType() {
		return _loggedAccount.getAccountType();
	}

	@Override
	public int getBindStatus(){
		return _loggedAccount.getBindStatus();
	}
	
	@Override
	public String getDisplayName() {
		return _loggedAccount.getDisplayName();
	}

}
