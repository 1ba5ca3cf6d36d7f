/*
 * Account whose type the caller supplies, for example AccountType.Facebook or Google. It has no
 * password and always reports itself as bound.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;

public class OutterAccount implements IIdentity {

	private String name;
	private String token;
	private String displayName;
	private int accountType;
	
	
	public OutterAccount(String name, String token, String displayName,int accountType) {
		this.name = name;
		this.token = token;
		this.displayName = displayName;
		this.accountType = accountType;
	}

	public void setAccountType(int type) {
		
	}
	
	public String getName() {
		return name;
	}

	public String getPassword() {
		return null;
	}

	/**
	 * Always true, so signIn and saveAccount accept this account even when its name or token is
	 * null.
	 */
	public Boolean isValidated() {
		return true;
	}

	public String getLoginToken() {
		return token;
	}

	public int getAccountType() {
		return accountType;
	}

	@Override
	public int getBindStatus(){
		return AccountBindStatus.Bind;
	}
	
	@Override
	public String getDisplayName() {
		return displayName;
	}

}
