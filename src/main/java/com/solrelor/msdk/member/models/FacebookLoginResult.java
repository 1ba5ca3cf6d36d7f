/*
 * Plain holder of public fields for a Facebook login outcome.
 */
package com.solrelor.msdk.member.models;

public class FacebookLoginResult {
	public String Name;
	public String DisplayName;
	public String Token;
	public Boolean IsNewUser;
	public FacebookLoginResult() {};
}
