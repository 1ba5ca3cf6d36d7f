/*
 * Account of type Member built from a name, password and token. It always reports itself as bound
 * and shows its name as the display name.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class MemberAccount implements IIdentity {

	private String _name;
	private String _password;
	private String _token;

	public MemberAccount(String name, String password, String token) {
		_name = name;
		_password = password;
		_token = token;
	}

	public String getName() {
		return _name;
	}

	public String getPassword() {
		return _password;
	}

	/**
	 * Valid only when all three fields are non-empty. For example, a missing token makes signIn
	 * and saveAccount ignore the account.
	 */
	public Boolean isValidated() {
		return StringUtils.isNotEmpty(_name)
				&& StringUtils.isNotEmpty(_password)
				&& StringUtils.isNotEmpty(_token);
	}

	public String getLoginToken() {
		return _token;
	}

	public int getAccountType() {
		return AccountType.Member;
	}

	@Override
	public int getBindStatus(){
		return AccountBindStatus.Bind;
	}

	@Override
	public String getDisplayName() {
		return _name;
	}

}
