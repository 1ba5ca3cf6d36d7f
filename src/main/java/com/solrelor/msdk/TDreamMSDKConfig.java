/*
 * Holds the settings the SDK is initialised with, as a plain mutable bean with defaults. The app
 * id setter also sets the game id, and both feed the shared global config after the server sync.
 */
package com.solrelor.msdk;

import com.solrelor.msdk.framework.core.DomainType;

public class TDreamMSDKConfig {
	/**
	 * Non-null defaults are "n/a" for app id and sub-package id and "USD" for currency. Channel
	 * id, game id, the Google values and the AppsFlyer key start as null.
	 */
	private String _appId = "n/a";
	private String _channelId;
	private String _gameId;
	private String appsFlyerDevKey;
	private String googleServerClientId;
	private String googleAppBase64PublicKey;
	private String currencyCode = "USD";

	/**
	 * Boxed types let a caller store null. The defaults are the Release domain, the data hub on
	 * and MOL card pay off.
	 */
	private Integer _domainType = DomainType.Release;
	private Boolean _DataHubEnabled = true;
	private Boolean molCardPayEnabled = false;

	private String subPackageId = "n/a";

	public String getAppId() {
		return _appId;
	}

	/**
	 * Also sets the game id, the only way it is set. So the game id stays null until this is
	 * called, and it always equals the app id.
	 */
	public void setAppId(String appId) {
		this._appId = appId;
		this._gameId = appId;
	}

	public String getGameId() {
		return _gameId;
	}
	
	/**
	 * Takes a primitive int and returns an Integer, so the domain can only be replaced, never
	 * cleared to null.
	 */
	public void setDomain(int domainType){
		this._domainType = domainType;
	}
	
	public Integer getDomain(){
		return _domainType;
	}

	public void setChannelId(String channelId) {
		this._channelId = channelId;
	}

	public String getChannelId() {
		return _channelId;
	}

	public void setDataHubEnabled(Boolean enabled){
		this._DataHubEnabled = enabled;
	}
	
	public Boolean getDataHubEnabled(){
		return _DataHubEnabled;
	}

	public String getSubPackageId() {
		return subPackageId;
	}

	public void setSubPackageId(String subPackageId) {
		this.subPackageId = subPackageId;
	}

	public String getGoogleAppBase64PublicKey() {
		return googleAppBase64PublicKey;
	}

	public void setGoogleAppBase64PublicKey(String googleAppBase64PublicKey) {
		this.googleAppBase64PublicKey = googleAppBase64PublicKey;
	}

	public String getAppsFlyerDevKey() {
		return appsFlyerDevKey;
	}

	public void setAppsFlyerDevKey(String appsFlyerDevKey) {
		this.appsFlyerDevKey = appsFlyerDevKey;
	}

	public Boolean getMolCardPayEnabled() {
		return molCardPayEnabled;
	}

	public void setMolCardPayEnabled(Boolean molCardPayEnabled) {
		this.molCardPayEnabled = molCardPayEnabled;
	}

	public String getGoogleServerClientId() {
		return googleServerClientId;
	}

	public void setGoogleServerClientId(String googleServerClientId) {
		this.googleServerClientId = googleServerClientId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

}
