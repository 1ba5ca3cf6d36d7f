/*
 * Holds one shared instance of each signing method, built once when the class loads, and hands
 * them out by fixed list position.
 */
package com.solrelor.datahub.events.signing;

import java.util.ArrayList;

public class SigningMethodManager {
	private static ArrayList<ISigningMethod> sMethods;
	
	static {
		sMethods = new ArrayList<ISigningMethod>();
		sMethods.add(new MD5SigningMethod());
		sMethods.add(new CRC32SigningMethod());
	}
	
	private SigningMethodManager() {}

	public static ISigningMethod getDefaultMethod() {
		// Index 0 holds the MD5 method, so getDefaultMethod and getMD5Method return the same
		// instance.
		return sMethods.get(0);
	}

	public static ISigningMethod getMD5Method() {
		return sMethods.get(0);
	}

	public static ISigningMethod getCRC32Method() {
		return sMethods.get(1);
	}
}
