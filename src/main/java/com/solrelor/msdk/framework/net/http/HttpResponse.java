/*
 * Callback base class. HttpRequest calls onResponse on the UI thread with the body text, or with
 * the fixed error JSON, after each request.
 */
package com.solrelor.msdk.framework.net.http;

public abstract class HttpResponse {
	
	public abstract void onResponse(String result);
	
}
