/*
 * Plain holder of device identifiers and screen size, all kept as strings.
 */
package com.solrelor.datahub.os;

public class DeviceInfo {
    public String SN;
    public String IDFA;
    public String Device_Width;
    public String Device_Height;
}
