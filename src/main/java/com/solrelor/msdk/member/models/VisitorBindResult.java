/*
 * Immutable snapshot of which of three account types a visitor is bound to, fixed at construction.
 */
package com.solrelor.msdk.member.models;

public class VisitorBindResult {
	private boolean hasBindPlatform;
	private boolean hasBindGoogle;
	private boolean hasBindFacebook;
	
	/**
	 * Flags are taken in the order platform, Google, Facebook, so callers must pass arguments in
	 * that order.
	 */
	public VisitorBindResult(boolean hasBindPlatform, boolean hasBindGoogle, boolean hasBindFacebook) {
		this.hasBindPlatform = hasBindPlatform;
		this.hasBindGoogle = hasBindGoogle;
		this.hasBindFacebook = hasBindFacebook;
	}
	
	public boolean hasBindPlatform(){ return this.hasBindPlatform;}
	public boolean hasBindGoogle(){ return this.hasBindGoogle;}
	public boolean hasBindFacebook(){ return this.hasBindFacebook;}
	
}
