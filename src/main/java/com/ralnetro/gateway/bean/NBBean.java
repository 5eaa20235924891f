package com.ralnetro.gateway.bean;

/**
 * An NB smoke alarm of list_gateway.nbList.
 */
public class NBBean {
    private String imei;
    private String name;
    //设备类型名称
    private String type;
    private int online;
    private String deviceStatus;
    private String deviceStatusIcon;
    private String alarmStatusIcon;
    private String iconUrl;

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getOnline() {
        return online;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getDeviceStatusIcon() {
        return deviceStatusIcon;
    }

    public String getAlarmStatusIcon() {
        return alarmStatusIcon;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
