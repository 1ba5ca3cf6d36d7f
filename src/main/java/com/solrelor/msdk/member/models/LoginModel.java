/*
 * Holds a user id and password for login and checks them through the Validatable framework.
 * validate builds a Validator over this object, adds one non-empty rule per field, and hands any
 * broken rules to the base class.
 */
package com.solrelor.msdk.member.models;

import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.framework.validate.BrokenRule;
import com.solrelor.msdk.framework.validate.Predicate;
import com.solrelor.msdk.framework.validate.Validatable;
import com.solrelor.msdk.framework.validate.Validator;

import java.util.regex.Pattern;

public class LoginModel extends Validatable{
	
	/**
	 * A letter first, then 5 to 31 word characters, so 6 to 32 characters in total.
	 */
	protected static final Pattern AccountPattern = Pattern.compile("^[a-zA-Z]{1}[\\w]{5,31}$");
	/**
	 * Eleven digits starting with 1, where the second digit is one of 3, 4, 5 or 8.
	 */
	protected static final Pattern PhonePattern = Pattern.compile("^1[3458]{1}\\d{9}$");
			
	private String _userId;
	
	private String _passwrod;
	
	public LoginModel(String userId,String password){
		_userId = userId;
		_passwrod = password;
	}
	
	public String getUserId(){return _userId;}
	public String getPasswrod(){return _passwrod;}

	@Override
	protected void validate() {
		Validator<LoginModel> v = new Validator<LoginModel>(this)
		.validate(new Predicate<LoginModel>() {
			@Override
			public Boolean onPredicate(LoginModel obj) {
				return StringUtils.isNotEmpty(obj.getUserId());
			}}, new BrokenRule("UserId", "Please enter username"))
		.validate(new Predicate<LoginModel>() {
			@Override
			public Boolean onPredicate(LoginModel obj) {
				return StringUtils.isNotEmpty(obj.getPasswrod());
			}}, new BrokenRule("Password", "Please enter password"));
		
		AddBrokenRules(v.getBrokenRules());
	}
}
