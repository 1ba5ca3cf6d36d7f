/*
 * Event message whose string form is a signed triple: the event id, a signature over the data made
 * with the given ISigningMethod and key, and the extras rendered as JSON. EventPublisher sends
 * this string as the "m" field.
 */
package com.solrelor.datahub.events;

import android.util.Log;

import com.solrelor.datahub.events.signing.ISigningMethod;
import com.solrelor.datahub.utility.JSONConvert;
import com.solrelor.datahub.utility.StringUtils;

public class SignedEventMessage extends EventMessage {
	private boolean mSigned;
	private ISigningMethod mSigingMethod;
	private String msigningKey;
	
	public SignedEventMessage(String eventId, ISigningMethod signingMethod, String signingKey) {
		super(eventId);
		
		mSigingMethod = signingMethod;
		msigningKey = signingKey;
		mSigned = false;
	}
	
	@Override
	public String toString() {
		String eventid = StringUtils.tryGetString(this.getEventID(), "");
		String data = StringUtils.tryGetString(this.getData(), "");

		// Only the data is signed, so the event id and extras never change the signature, which is
		// recomputed on every toString call.
		String signature = mSigingMethod.sign(data, this.msigningKey);
		String json = JSONConvert.convertToJSONObject(getDataExtra().iterator());

		Log.d("Signed_Tag", signature);
		// The pattern quotes the event id and signature but inserts the extras JSON without
		// quotes.
		return StringUtils.format("[\"{0}\",\"{1}\",{2}]", eventid, signature, json);
	}
}
