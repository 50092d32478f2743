package com.melsara.sdk.domain;

/**
 * What AppUtil.getDeviceData reads off the device, sent with the login and logout requests.
 */
public class DeviceMsg {
    public String imei;
    public int device;
    public String dpi;
    public String devicename;
    public String net_type;
    public String ProvidersName;
    public String deviceinfo;
}
