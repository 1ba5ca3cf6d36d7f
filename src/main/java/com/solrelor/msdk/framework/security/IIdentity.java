/*
 * Common view of an account: its credentials, a type from AccountType, a bind status from
 * AccountBindStatus and a validity check. It is Serializable so implementations can be serialized.
 */
package com.solrelor.msdk.framework.security;

import java.io.Serializable;

public interface IIdentity extends Serializable{

	public String getName();

	public String getPassword();

	public String getLoginToken();

	public int getAccountType();

	public int getBindStatus();

	public String getDisplayName();

	public Boolean isValidated();
}
