/*
 * Int codes returned by IIdentity.getBindStatus, telling whether an account is bound.
 */
package com.solrelor.msdk.framework.security.accounts;

public interface AccountBindStatus {

	public static final int Unbind = 0;// 未关联
	public static final int Bind = 1;// 已关联

}
