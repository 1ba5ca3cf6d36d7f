/*
 * Signs by passing the data with the key appended straight after it to CRC32Formatter, so data
 * "ab" with key "c" signs the same as "a" with "bc".
 */
package com.solrelor.datahub.events.signing;

import com.solrelor.datahub.utility.CRC32Formatter;

public class CRC32SigningMethod implements ISigningMethod {

	@Override
	public String sign(String data, String key) {
		return String.valueOf(CRC32Formatter.encode(data + key));
	}

}
