/*
 * Callback reporting whether a visitor bind succeeded, its message and method.
 */
package com.solrelor.msdk.member.models;

public interface BindVisitorCallback {
	void onBindCompleted(Boolean success,String message,VisitorBindMethod method);
	
}
