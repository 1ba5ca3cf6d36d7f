/*
 * Account of type Visitor built from a name and token. It also carries bind statuses and linked
 * account names for plarfromAccount, Facebook and Google, all settable after construction.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class VisitorAccount implements IIdentity {

	private String _name;
	private String _token;
	
	/**
	 * Overall status returned by getBindStatus. The Facebook and Google statuses are kept
	 * separately and do not feed into it.
	 */
	private int _bindStatus;
	private int bindStatusFacebook;
	private int bindStatusGoogle;
	private String plarfromAccount;
	private String facebookAccount;
	private String googleAccount;
	
	
	public VisitorAccount(String name, String token) {
		_name = name;
		_token = token;
		
		// All three statuses start as Unbind, and the linked account fields start as null.
		_bindStatus = AccountBindStatus.Unbind;
		bindStatusFacebook = AccountBindStatus.Unbind;
		bindStatusGoogle = AccountBindStatus.Unbind;
	}

	public String getName() {
		return _name;
	}

	public String getPassword() { 
		return null;
	}

	/**
	 * Needs only a non-empty name and token; the bind fields play no part, so
	 * getLastVisitorAccount accepts an unbound visitor.
	 */
	public Boolean isValidated() {
		return StringUtils.isNotEmpty(_name)
				&& StringUtils.isNotEmpty(_token);
	}

	public String getLoginToken() {
		return _token;
	}

	public int getAccountType() {
		return AccountType.Visitor;
	}

	@Override
	public int getBindStatus(){
		return _bindStatus;
	}

	@Override
	public String getDisplayName() {
		// replace removes every occurrence of the marker, not just the leading one. For example,
		// "#gid|a#gid|b" becomes "ab", and a name without the prefix is returned unchanged.
		String name = _name;
		if (name != null && name.startsWith("#gid|")) {
			name = name.replace("#gid|", "");
		}		
		return name;
	}

	/**
	 * Any int is stored; AccountBindStatus defines 0 and 1.
	 */
	public void setBindStatus(int linkedStatus) {
		this._bindStatus = linkedStatus;
	}

	public int getBindStatusFacebook() {
		return bindStatusFacebook;
	}

	public void setBindStatusFacebook(int bindStatusFacebook) {
		this.bindStatusFacebook = bindStatusFacebook;
	}

	public int getBindStatusGoogle() {
		return bindStatusGoogle;
	}

	public void setBindStatusGoogle(int bindStatusGoogle) {
		this.bindStatusGoogle = bindStatusGoogle;
	}

	public String getPlarfromAccount() {
		return plarfromAccount;
	}

	public void setPlarfromAccount(String plarfromAccount) {
		this.plarfromAccount = plarfromAccount;
	}

	public String getFacebookAccount() {
		return facebookAccount;
	}

	public void setFacebookAccount(String facebookAccount) {
		this.facebookAccount = facebookAccount;
	}

	public String getGoogleAccount() {
		return googleAccount;
	}

	public void setGoogleAccount(String googleAccount) {
		this.googleAccount = googleAccount;
	}

}
