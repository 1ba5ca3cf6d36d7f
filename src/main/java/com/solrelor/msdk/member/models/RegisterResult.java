/*
 * Wraps the access token returned by an account or phone registration.
 */
package com.solrelor.msdk.member.models;

public class RegisterResult {

	private String _accessToken;
	
	public RegisterResult(String accessToken){
		_accessToken = accessToken;
	}
	
	public String getAccessToken(){
		return _accessToken;
	}
}
