/*
 * Empty result object returned on a successful password change; it carries no data.
 */
package com.solrelor.msdk.member.models;

public class ChangePasswordResult {
	public ChangePasswordResult() {}
}
