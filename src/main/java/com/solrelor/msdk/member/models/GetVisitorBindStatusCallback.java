/*
 * Callback delivering success, message and which accounts a visitor has bound.
 */
package com.solrelor.msdk.member.models;

public interface GetVisitorBindStatusCallback {
	void onCompleted(Boolean success,String message,VisitorBindResult result);
}
