/*
 * Mutable holder for the SDK's settings (identifiers, environment choice, third-party keys and
 * payment options), each with a plain getter and setter and no validation. Fields without an
 * initializer stay null until set, and the domain type stays 0.
 */
package com.solrelor.msdk.framework.configs;

public class GlobelConfig {

    public static final int Android = 1;//平台

    public static final String Release_Domain = "sdk-release.example";
    /**
     * Starts as Release_Domain and keeps that value unless setReleaseDomain replaces it.
     */
    private String releaseDomain = Release_Domain;

    private String _channelId;

    public String getChannelId() {
        return _channelId;
    }

    public void setChannelId(String value) {
        _channelId = value;
    }

    private String _appId;

    public String getAppId() {
        return _appId;
    }

    public void setAppId(String value) {
        _appId = value;
    }


    /**
     * Compared against DomainType constants. The default 0 equals DomainType.Release, so a config
     * whose domain type was never set counts as release, and LogManager then returns its empty
     * log.
     */
    private int _domainType; //0:正式环境,1:测试内网,2:测试外网

    public int getDomainType() {
        return _domainType;
    }

    public void setDomainType(int value) {
        _domainType = value;
    }

    private String _gameId; //游戏id

    public String getGameId() {
        return _gameId;
    }

    public void setGameId(String value) {
        _gameId = value;
    }


    private String googleAppBase64PublicKey;

    public String getGoogleAppBase64PublicKey() {
        return googleAppBase64PublicKey;
    }

    public void setGoogleAppBase64PublicKey(String value) {
        googleAppBase64PublicKey = value;
    }


    private String appsFlyerDevKey;

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }

    public void setAppsFlyerDevKey(String value) {
        appsFlyerDevKey = value;
    }


    /**
     * Boxed, so it is null until set; check for null before unboxing it to a boolean.
     */
    private Boolean molCardPayEnabled;

    public Boolean getMolCardPayEnabled() {
        return molCardPayEnabled;
    }

    public void setMolCardPayEnabled(Boolean value) {
        molCardPayEnabled = value;
    }


    public String getReleaseDomain() {
        return releaseDomain;
    }

    public void setReleaseDomain(String value) {
        releaseDomain = value;
    }


    private String googleServerClientId;

    public String getGoogleServerClientId() {
        return googleServerClientId;
    }

    public void setGoogleServerClientId(String value) {
        googleServerClientId = value;
    }


    /**
     * Defaults to USD until setCurrencyCode replaces it.
     */
    private String currencyCode = "USD";

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String value) {
        currencyCode = value;
    }
}
