/*
 * Describes one device linked to a gateway. It serves list rows, the device detail and
 * Gatewaydetile's link_device. It holds identity, type and icon, signal and online state,
 * position, weight, alarm, device and deploy status texts with icons, version, info, last alarm
 * time and a log list. name is the only field with a setter, so it is the one value callers can
 * change in place.
 */
package com.ralnetro.gateway.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device linked to a gateway (list_device rows, device_detail, Gatewaydetile.link_device).
 * weight bands: >32 alarm, 16-32 fault, 8-16 offline, 4-8 switch, 2-4 low battery.
 */
public class LinkDevice {
    private String imei;
    private String name;
    private String type;
    private String iconUrl;
    private String rssi;
    private int online;
    private String position;
    /**
     * Read against the bands in the class comment; e.g. 20 lies in 16-32, a fault.
     */
    private int weight;
    private String alarmStatus;
    private String alarmStatusIcon;
    private String deviceStatus;
    private String deviceStatusIcon;
    //布防状态
    private String deployStatus;
    private String ver;
    private String info;
    private long last_alarm_timestamp;
    /**
     * Starts as an empty list, so it is null only if something assigns null.
     */
    private List<LogDetile> log_list = new ArrayList<>();

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRssi() {
        return rssi;
    }

    public int getOnline() {
        return online;
    }

    public String getPosition() {
        return position;
    }

    public int getWeight() {
        return weight;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public String getAlarmStatusIcon() {
        return alarmStatusIcon;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getDeviceStatusIcon() {
        return deviceStatusIcon;
    }

    public String getDeployStatus() {
        return deployStatus;
    }

    public String getVer() {
        return ver;
    }

    public String getInfo() {
        return info;
    }

    public long getLast_alarm_timestamp() {
        return last_alarm_timestamp;
    }

    public List<LogDetile> getLog_list() {
        return log_list;
    }
}
