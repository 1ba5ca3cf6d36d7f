package com.solrelor.datahub.os;

/**
 * 
 * Provide device related info
 * 
 */
public interface IDeviceManager {
    /**
     * DefaultDeviceManager returns the same cached instance on every call.
     */
    DeviceInfo getDeviceInfo();
}
