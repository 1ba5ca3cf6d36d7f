/*
 * Ways a visitor account can be bound, each with an integer code.
 */
package com.solrelor.msdk.member.models;

public enum VisitorBindMethod {
	NotSet(0),
	Platform(1),
	Google(2),
	Facebook(3);
	
	private final int value;
	private VisitorBindMethod(int value){
		this.value = value;
	}

}
