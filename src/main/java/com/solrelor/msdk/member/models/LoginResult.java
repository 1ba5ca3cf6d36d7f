/*
 * Wraps the token string passed back by a login attempt, successful or not.
 */
package com.solrelor.msdk.member.models;

public class LoginResult {
	
	private String _accessToken;
	
	public LoginResult(String accessToken){
		_accessToken = accessToken;
	}
	
	public String getAccessToken(){
		return _accessToken;
	}

}
