/*
 * Contract for turning a data string and a key into a signature string.
 */
package com.solrelor.datahub.events.signing;

public interface ISigningMethod {
	String sign(String data, String key);
}
