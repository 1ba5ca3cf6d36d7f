/*
 * Placeholder identity with a fixed name and no credentials. AccountContext uses it before anyone
 * signs in.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;

public final class GuestAccount implements IIdentity {
	
	private static final String Name = "Default_Guest";

	public String getName() {
		return Name;
	}

	public String getPassword() {
		return null;
	}

	/**
	 * Always false, so AccountContext.signIn and AccountPersister.saveAccount both reject a guest.
	 */
	public Boolean isValidated() {
		return false;
	}

	public String getLoginToken() {
		return null;
	}
	
	public int getAccountType() {
		return AccountType.Guest;
	}

	@Override
	public int getBindStatus(){
		return AccountBindStatus.Unbind;
	}

	@Override
	public String getDisplayName() {
		return "guest";
	}

}
