/*
 * Contract for saving an identity and for loading the last saved one, either of any type or as a
 * visitor account.
 */
package com.solrelor.msdk.framework.security;

import com.solrelor.msdk.framework.security.accounts.VisitorAccount;

public interface IAccountPersister {

	IIdentity getAccount();

	VisitorAccount getGuestAccount();
	
	IIdentity getLastLoggedAccount();

	void saveAccount(IIdentity account);

	VisitorAccount getLastVisitorAccount();
}
