/*
 * Sends one event per publish call as an HTTP POST to a URL chosen from the shared config's
 * domainType. The form carries the message's toString() under "m" and its getData() under "d", and
 * for a SignedEventMessage "m" is the signed array built there. The response handler logs the raw
 * body and passes it to the optional callback. The form collection is the msdk framework
 * NameValueCollection, not the core one.
 */
package com.solrelor.datahub.events;

import android.util.Log;

import com.solrelor.datahub.core.DomainType;
import com.solrelor.datahub.core.GlobelConfig;
import com.solrelor.datahub.core.IWorkContext;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;

public class EventPublisher implements IEventPublisher {
	private static final String TAG = "EventPublisher_Tag";

	/**
	 * Public and not final, unlike the two debug URLs, so other code can reassign the release
	 * endpoint.
	 */
	public static String Release_APIUrl = "http://collector.example/sdk/data_receive.php";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/dss/sdk/data_receive.php";
	private static final String Debug_Internet_APIUrl = "http://10.10.1.47/dss/sdk/data_receive.php";

	private IWorkContext mWorkContext;
	private ISubscriptionService subscriptionService;

	public EventPublisher(IWorkContext workContext) {
		this.mWorkContext = workContext;
		// Depends on WorkContext.init registering ISubscriptionService before this publisher, and
		// otherwise stores null.
		subscriptionService = (ISubscriptionService) workContext.getService(ISubscriptionService.class);
	}

	@Override
	public void publish(IEventMessage message) {
		publish(message, null);
	}
	
	@Override
	public void publish(IEventMessage message, Callback callback) {
		HttpRequest httpRequest = new HttpRequest(new HttpResponse() {
			@Override
			public void onResponse(String rawResponse) {
				Log.d(TAG, "rawResponse is: " + rawResponse);

				// The callback is optional, and with null the response is only logged.
				if (callback != null) {
					callback.onPublished(rawResponse);
				}
			}
		});
		
		Log.d(TAG, "getApiUrl(): "  + getApiUrl());
		
		NameValueCollection nvs = new NameValueCollection();
		nvs.put("m", message.toString());
		nvs.put("d", message.getData());
		// getApiUrl reads the config on each call, so a domainType change from a later init
		// applies to the next publish.
		httpRequest.post(getApiUrl(), nvs);
	}

	private String getApiUrl() {
		GlobelConfig config = mWorkContext.getGlobelConfig();
		String apiUrl = null;
		// Example: domainType 1 selects the intranet URL, 2 the internet URL, and 0 or any other
		// value such as 7 falls to the release URL.
		switch (config.domainType) {
		case DomainType.Debug_Tntranet:// Debug请求内网
			apiUrl = EventPublisher.Debug_Intranet_APIUrl;
			break;
		case DomainType.Debug_Internet:// Debug请求公网
			apiUrl = EventPublisher.Debug_Internet_APIUrl;
			break;
		default:
			apiUrl = EventPublisher.Release_APIUrl;
			break;
		}

		return apiUrl;
	}
}
