/*
 * The signing method that SigningMethodManager returns both as the default and as the MD5 choice.
 * Because the key is appended with no separator, data "ab" with key "c" gives the same signature
 * as data "a" with key "bc".
 */
package com.solrelor.datahub.events.signing;

import android.util.Log;

import com.solrelor.datahub.utility.CRC32Formatter;
import com.solrelor.datahub.utility.MD5Formatter;

public class MD5SigningMethod implements ISigningMethod{

	// CRC32 of the MD5 of data + key
	@Override
	public String sign(String data, String key) {
		data = MD5Formatter.encrypt(data + key);
		Log.d("MD5Signing_Tag", "data is " + data);
		return String.valueOf(CRC32Formatter.encode(data));
	}

}
