/*
 * Abstract base for events that holds the event id given at construction, a data string set later
 * and an extras collection created empty. addDataExtra goes through NameValueCollection.put, so
 * the first value added for a key wins.
 */
package com.solrelor.datahub.events;

import com.solrelor.datahub.core.NameValueCollection;

public abstract class EventMessage implements IEventMessage {
	private String mEventID;
	private String mData;
	private NameValueCollection mDataExtra;
	
	public EventMessage(String eventID) {
		mEventID = eventID;
		mDataExtra = new NameValueCollection();
	}

	public String getEventID() {
		return mEventID;
	}
	
	public void setData(String data) {
		this.mData = data;
	}
	
	public void addDataExtra(String key, String value) {
		mDataExtra.put(key, value);
	}
	
	public NameValueCollection getDataExtra() {
		// Returns the live collection, so entries added through it appear when SignedEventMessage
		// later renders the extras.
		return this.mDataExtra;
	}

	@Override
	public String getData() {
		return this.mData;
	}
}
