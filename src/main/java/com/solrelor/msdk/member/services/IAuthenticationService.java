/*
 * Contract for member login, registration, captcha and password flows. Each method reports its
 * result through an IResponse callback and returns a boolean.
 */
package com.solrelor.msdk.member.services;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public interface IAuthenticationService {

	/**
	 * Returns whether the request was issued, and the login outcome arrives only through response.
	 */
	boolean Login(final String userId,final String password,final IResponse<LoginResult> response);
	
	/**
	 * 账号注册
	 */
	boolean register(String userId,String password,String visitorAccessToken,IResponse<RegisterResult> response);
	
	/**
	 * 手机号注册
	 */
	boolean register(String phone,String password,String phoneCaptcha,String visitorAccessToken,IResponse<RegisterResult> response);
	
	/**
	 * The image captcha and its cookie are sent together with the phone when asking for a register
	 * captcha.
	 */
	boolean sendRegisterCaptcha(String phone,String imageCaptcha,String imageCaptchaCookie,IResponse<Void> response);
	
	/**
	 * Needs the old password alongside the new one.
	 */
	boolean changePassword(String userId,String oldPassword,String newPassword,IResponse<ChangePasswordResult> response);
	
	boolean sendFindPasswordCaptcha(String userId,String imageCaptcha,String imageCaptchaCookie,IResponse<Void> response);
	
	boolean resetPasswordByFind(final String userId,final String password,final String securityCode,IResponse<Void> response);
}
