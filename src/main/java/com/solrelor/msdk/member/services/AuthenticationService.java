/*
 * Runs the member authentication flows by building request objects with the app id from the shared
 * work context. It turns their raw string or void replies into result models for the caller's
 * callback. Login chains two requests, fetching a ticket before sending credentials, while the
 * register methods reject empty input at once without sending any request. Successful login and
 * plain registration store a MemberAccount in the work context. Each boolean return says whether a
 * request was issued, not whether the operation succeeded.
 */
package com.solrelor.msdk.member.services;

import android.util.Log;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.api.AccountRegisterRequest;
import com.solrelor.msdk.member.api.ChangePasswordRequest;
import com.solrelor.msdk.member.api.GetLoginTicketRequest;
import com.solrelor.msdk.member.api.LoginRequest;
import com.solrelor.msdk.member.api.PhoneRegisterRequest;
import com.solrelor.msdk.member.api.ResetFindPasswordRequest;
import com.solrelor.msdk.member.api.SendFindPasswordCaptchaRequest;
import com.solrelor.msdk.member.api.SendPhoneRegisterCaptchaRequest;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public class AuthenticationService implements IAuthenticationService {
	
	private static final String TAG = "AuthService_Tag";
	
	/**
	 * Supplies the app id for every request and keeps the logged-in account after login or
	 * registration.
	 */
	private IWorkContext _workContext;
	
	public AuthenticationService(IWorkContext workContext) {
		this._workContext = workContext;
	}
	
	/**
	 * Returns true as soon as the ticket request is built, so the outcome arrives only through
	 * response. The LoginRequest is created only after GET_LOGIN_TICKET_SUCCESS and carries the
	 * ticket just received.
	 */
	@Override
	public boolean Login(final String userId,final String password,final IResponse<LoginResult> response) {

		 new GetLoginTicketRequest(_workContext.getAppId(), new IResponse<String>(){
			@Override
			public void onResponse(int responseCode,
					String responseMessage, String ticket) {
				Log.d(TAG,"getLoginTicketRequest responseCode is " + responseCode);
				Log.d(TAG,"getLoginTicketRequest ticket received: " + (ticket != null));
				if(responseCode == ResponseCode.GET_LOGIN_TICKET_SUCCESS)
				{
					Log.d(TAG, "LoginRequest");
					new LoginRequest(_workContext.getAppId(), userId, password, ticket, new IResponse<String>(){
						@Override
						public void onResponse(int responseCode,
								String responseMessage, String token) {
							// Only a successful login replaces the logged account, but the caller
							// is notified below for every code.
							if(responseCode == ResponseCode.LOGIN_SUCCESS){
								MemberAccount loggedAccount = new MemberAccount(userId, password, token);
								_workContext.setLoggedAccount(loggedAccount);
							}
							
							// The LoginResult is built even on failure, so the caller must check
							// responseCode before trusting the token.
							if(response != null)
								response.onResponse(responseCode, responseMessage, new LoginResult(token));
							
						}});
				}
				else{
					// A ticket failure is reported as LOGIN_ERROR, which keeps the server message
					// but drops the original code.
					if(response != null)
						response.onResponse(ResponseCode.LOGIN_ERROR, responseMessage, null);
				}
				
			}			
		});
		return true;
	}

	/**
	 * An empty userId or password fails synchronously with ACCOUNT_REGISTER_ERROR and returns
	 * false. Otherwise the method returns true once the request is built.
	 */
	@Override
	public boolean register(String userId, String password,String visitorAccessToken,IResponse<RegisterResult> response) {
		if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(password)){
			new AccountRegisterRequest(_workContext.getAppId(), userId, password, visitorAccessToken, new IResponse<String>() {
				
				@Override
				public void onResponse(int responseCode, String responseMessage, String accessToken) {
					// Plain registration also logs the user in. A bind registration hands back the
					// token but leaves the logged account unchanged.
					if(responseCode == ResponseCode.ACCOUNT_REGISTER_SUCCESS)
					{
						MemberAccount loggedAccount = new MemberAccount(userId, password, accessToken);
						_workContext.setLoggedAccount(loggedAccount);
						if(response != null)
							response.onResponse(responseCode, responseMessage,new RegisterResult(accessToken));
					}
					else if(responseCode == ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS)
					{
						if(response != null)
							response.onResponse(responseCode, responseMessage,new RegisterResult(accessToken));
					}
					else{
						// Any other code passes through with a null result.
						if(response != null)
							response.onResponse(responseCode, responseMessage, null);
					}						
				}
			});
			return true;
		}else{
			if(response != null)
				response.onResponse(ResponseCode.ACCOUNT_REGISTER_ERROR, "账号或密码为空", null);
		}
		return false;
	}

	/**
	 * Phone, password and captcha must all be non-empty. Otherwise the method reports
	 * REGISTER_ERROR synchronously and returns false.
	 */
	@Override
	public boolean register(String phone,String password,String phoneCaptcha,String visitorAccessToken,IResponse<RegisterResult> response) {
		if(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(phoneCaptcha)){
			new PhoneRegisterRequest(_workContext.getAppId(), phone, password,phoneCaptcha, visitorAccessToken, new IResponse<String>() {
				
				@Override
				public void onResponse(int responseCode, String responseMessage, String accessToken) {
					if(responseCode == ResponseCode.PHONE_REGISTER_SUCCESS)
					{
						// The phone number serves as the account id of the stored MemberAccount.
						MemberAccount loggedAccount = new MemberAccount(phone, password, accessToken);
						_workContext.setLoggedAccount(loggedAccount);
						if(response != null)
							response.onResponse(responseCode, responseMessage,new RegisterResult(accessToken));
					}
					else if(responseCode == ResponseCode.PHONE_BIND_REGISTER_SUCCESS)
					{
						if(response != null)
							response.onResponse(responseCode, responseMessage,new RegisterResult(accessToken));
					}
					else{
						if(response != null)
							response.onResponse(responseCode, responseMessage, null);
					}						
				}
			});
			return true;
		}else{
			if(response != null)
				response.onResponse(ResponseCode.REGISTER_ERROR, "账号、密码或验证码为空", null);
		}
		return false;
	}

	/**
	 * Only the phone is checked, and the image captcha and its cookie go through as given.
	 * response is handed straight to the request, so its codes reach the caller unchanged.
	 */
	@Override
	public boolean sendRegisterCaptcha(String phone,String imageCaptcha,String imageCaptchaCookie, IResponse<Void> response) {
		if(StringUtils.isEmpty(phone)){
			if(response != null)
				response.onResponse(ResponseCode.SEND_CAPTCHA_ERROR, "手机号无效，验证码发送失败。", null);
			return false;
		}else{
			new SendPhoneRegisterCaptchaRequest(_workContext.getAppId(),phone,imageCaptcha,imageCaptchaCookie, response);
			return true;
		}
	}

	/**
	 * All three strings must be non-empty. The reply becomes an empty ChangePasswordResult on
	 * CHANGE_PASSWORD_SUCCESS and null otherwise, and the stored logged account is not touched.
	 */
	@Override
	public boolean changePassword(String userId, String oldPassword,
			String newPassword,IResponse<ChangePasswordResult> response) {
		if(!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(oldPassword) && !StringUtils.isEmpty(newPassword)){
			new ChangePasswordRequest(_workContext.getAppId(), userId, oldPassword, newPassword, new IResponse<Void>(){

				@Override
				public void onResponse(int responseCode,
						String responseMessage, Void data) {
					if(responseCode == ResponseCode.CHANGE_PASSWORD_SUCCESS){
						if(response != null)
							response.onResponse(responseCode, responseMessage, new ChangePasswordResult());
					}else{
						if(response != null)
							response.onResponse(responseCode, responseMessage, null);
					}					
				}});
			return true;
		}else{
			if(response != null)
				response.onResponse(ResponseCode.CHANGE_PASSWORD_ERROR, "账号、密码为空", null);
		}
		return false;
	}

	/**
	 * Same shape as sendRegisterCaptcha but keyed on userId. An empty userId fails at once with
	 * SEND_CAPTCHA_ERROR.
	 */
	@Override
	public boolean sendFindPasswordCaptcha(String userId,String imageCaptcha,String imageCaptchaCookie, IResponse<Void> response) {
		if(StringUtils.isEmpty(userId)){
			if(response != null)
				response.onResponse(ResponseCode.SEND_CAPTCHA_ERROR, "账号无效，验证码发送失败。", null);
			return false;
		}else{
			new SendFindPasswordCaptchaRequest(_workContext.getAppId(),userId,imageCaptcha,imageCaptchaCookie, response);
			return true;
		}
	}

	/**
	 * No local checks are made, so every call builds the request and returns true, and empty input
	 * is sent as given.
	 */
	@Override
	public boolean resetPasswordByFind(String userId, String password,String securityCode, IResponse<Void> response) {
		new ResetFindPasswordRequest(_workContext.getAppId(), userId, password, securityCode, response);
		return true;
	}

}
