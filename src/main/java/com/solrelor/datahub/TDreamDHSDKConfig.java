/*
 * Caller-filled settings that TDreamDHSDK.init copies field by field into GlobelConfig, defaulting
 * to the release domain with uploads enabled.
 */
package com.solrelor.datahub;

import com.solrelor.datahub.core.DomainType;

public class TDreamDHSDKConfig {
	public String appId;
	public String channelId;
	public int domainType = DomainType.Release; //0:release, 1:debug_intranet, 2 debug_internet
	/**
	 * 总开关，关闭后将不再上传数据到服务器
	 */
	public Boolean enabled = true;
}
