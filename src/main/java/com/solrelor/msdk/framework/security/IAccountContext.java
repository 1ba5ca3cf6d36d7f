/*
 * Contract for reading, setting and clearing the current signed-in identity; AccountContext
 * implements it.
 */
package com.solrelor.msdk.framework.security;

public interface IAccountContext {
	IIdentity getLoggedAccount();

	void signIn(IIdentity loggedAccount);

	void signOut();
}
