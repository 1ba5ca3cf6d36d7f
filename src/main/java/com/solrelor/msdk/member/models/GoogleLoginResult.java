/*
 * Plain holder of public fields for a Google login outcome.
 */
package com.solrelor.msdk.member.models;

public class GoogleLoginResult {

	public String Name;
	public String DisplayName;
	public String Token;
	public Boolean IsNewUser;
	public GoogleLoginResult() {}
	
}
