/*
 * Publishing contract with an optional Callback that receives the server's raw response body as a
 * string.
 */
package com.solrelor.datahub.events;

public interface IEventPublisher {
	public interface Callback {
		void onPublished(String rawResponse);
	}
	
	void publish(IEventMessage event);
	void publish(IEventMessage event, Callback callback);
}
