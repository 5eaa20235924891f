package com.ralnetro.gateway.bean;

/**
 * A device type of IndexBean.deviceTypeList: the name shown and the code sent in filters.
 */
public class DevListBean {
    private String name;
    private String deviceCode;

    public String getName() {
        return name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
