/*
 * Sends a form-encoded GET or POST on a background AsyncTask and hands the reply text to an
 * HttpResponse callback on the UI thread. get and post both call submit. Its doInBackground builds
 * the connection, applies the headers gathered by setHeader, reads the body and returns either
 * that text or a fixed error JSON. onPostExecute then passes the string to onReponse, which
 * forwards it to the stored HttpResponse. Headers should be set before get or post, because the
 * task reads the shared header collection only when it runs.
 */
package com.solrelor.msdk.framework.net.http;

import android.os.AsyncTask;
import android.util.Log;

import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.QueryStringBuilder;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest {

	/**
	 * Receiver of each result. It may be null, in which case results are dropped.
	 */
	private HttpResponse _response;
	private NameValueCollection _requestHeaders;

	public HttpRequest(HttpResponse response) {
		this._response = response;
		this._requestHeaders = new NameValueCollection();
	}

	/**
	 * Each call starts its own task. QueryStringBuilder encodes the parameters once, and the text
	 * becomes the query string for GET or the request body for POST.
	 */
	protected void submit(final String rawUrl, final String method,
			final NameValueCollection parameters) {		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				Log.d("HttpRequest_Tag", "doInBackground");
				HttpURLConnection urlConnection = null;
				BufferedReader reader = null;
				QueryStringBuilder queryStringBuilder = new QueryStringBuilder(
						parameters);
				try {
					// This is a reference comparison. get and post pass the HttpMethod constants
					// themselves, so they match here. Any other method string leaves urlConnection
					// null and reaches the exception below.
					if (method == HttpMethod.GET) {
						String requestUrl = StringUtils.format(
								"{0}?{1}", rawUrl,
								queryStringBuilder.toString());
						URL url = new URL(requestUrl);
						urlConnection = (HttpURLConnection) url.openConnection();
						Iterator iterator = _requestHeaders.iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
							urlConnection.addRequestProperty(entry.getKey(),
									entry.getValue());
						}
						// The 3000 ms limit covers only connecting; no read timeout is set.
						urlConnection.setConnectTimeout(3000);
						urlConnection.setDoOutput(false);
						urlConnection.setDoInput(true);
						urlConnection.setUseCaches(false);
						urlConnection.setRequestProperty("Charset", "UTF-8");
						urlConnection.setRequestMethod(method);
						Log.d("HttpRequest_Tag", "GET requestUrl is "+rawUrl); 
					} else if (method == HttpMethod.POST) {
						URL url = new URL(rawUrl);
						urlConnection = (HttpURLConnection) url.openConnection();
						Iterator iterator = _requestHeaders.iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
							urlConnection.addRequestProperty(entry.getKey(),
									entry.getValue());
						}
						urlConnection.setConnectTimeout(3000);
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.setUseCaches(false);
						urlConnection.setRequestMethod(method);
						urlConnection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						Log.d("HttpRequest_Tag", "POST requestUrl is "+rawUrl); 
						// Opening the output stream sends the request, so the method and headers
						// must already be set at this point.
						BufferedWriter bWriter = new BufferedWriter(
								new OutputStreamWriter(
										urlConnection.getOutputStream(), "utf-8"));
						bWriter.write(queryStringBuilder.toString());
						bWriter.flush();
					}

					if (urlConnection == null) {
						throw new Exception("HttpURLConnection is null");
					}
					// readLine strips line breaks, so the lines are joined without them.
					StringBuffer stringBuffer = new StringBuffer();
					reader = new BufferedReader(new InputStreamReader(
							urlConnection.getInputStream(), "utf-8"));
					String lineBuffer;
					while ((lineBuffer = reader.readLine()) != null) {
						stringBuffer.append(lineBuffer);
					}
					Log.d("HttpRequest_Tag", "result length is "+stringBuffer.length()); 
					return stringBuffer.toString();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("HttpRequest_Tag", "catch Exception"+e.getMessage()); 
					// Any failure, including an error status that makes getInputStream throw,
					// yields this fixed JSON instead of the body, so the callback still receives a
					// string.
					return "{\"ret_msg\":\"server error\",\"ret_code\":-1}";
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
							Log.d("HttpRequest_Tag", "catch "+e.getMessage()); 
						}
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) { 
				Log.d("HttpRequest_Tag", "onPostExecute"); 
				onReponse(result);
			}

		}.execute();

	}

	protected void onReponse(String result) {
		if (_response != null) {
			_response.onResponse(result);
		}
	}

	/**
	 * Stores the value only when get(key) returns null; otherwise the earlier value for that key
	 * stays.
	 */
	public void setHeader(String key, String value) {
		if (_requestHeaders.get(key) == null) {
			_requestHeaders.put(key, value);
		}
	}

	public void post(String url, NameValueCollection parameters) {
		submit(url, HttpMethod.POST, parameters);
	}

	public void get(String url, NameValueCollection parameters) {
		submit(url, HttpMethod.GET, parameters);
	}

}
