/*
 * Int codes returned by IIdentity.getAccountType. AccountPersister checks for Visitor before
 * casting to VisitorAccount.
 */
package com.solrelor.msdk.framework.security.accounts;

public interface AccountType {

	public static final int Guest = 0; // 游客
	public static final int Visitor = 1; // 自定义平台账号
	public static final int Member = 2; // 正式平台账号
	public static final int Facebook = 3; // Facebook
	public static final int Google = 4; // Google

}
