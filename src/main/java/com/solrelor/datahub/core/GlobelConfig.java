/*
 * Mutable settings shared through WorkContext and overwritten by each TDreamDHSDK.init call, and
 * enabled stays null until init copies it in.
 */
package com.solrelor.datahub.core;

public class GlobelConfig
{
    public final static int Android = 1;
    public String appId;
    public String channelId;
    public int domainType = DomainType.Release; //0:release, 1:debug_intranet, 2 debug_internet
    public Boolean enabled;
}
