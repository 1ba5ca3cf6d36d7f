/*
 * String constants naming HTTP verbs. HttpRequest.submit compares against these exact instances,
 * and it has branches only for GET and POST.
 */
package com.solrelor.msdk.framework.net.http;

public interface HttpMethod {

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String UPDATE = "UPDATE";
	public static final String HEAD = "HEAD";
	public static final String DELETE = "DELETE";
	public static final String OPTION = "OPTION";

}
