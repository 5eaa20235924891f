/*
 * Holds the detail of one device as the server returns it, for gateways, electrical monitors and
 * NB smoke alarms alike. It carries identity and version, address and position, type and status
 * texts, the online flag, weight and fault bits, alarm and log lists, counts of linked devices and
 * one nested LinkDevice. The class has only getters, and the two lists are the only fields given
 * initial values.
 */
package com.ralnetro.gateway.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of the gateway_detail reply (gateways, electrical monitors and NB smoke alarms).
 */
public class Gatewaydetile {
    private String imei;
    private String name;
    private String ver;
    private String fullAddress;
    private String position;
    private String deviceType;
    private String deviceStatus;
    private String alarmStatus;
    private int online;
    private int weight;
    //故障位，按位判断
    private int err;
    private boolean hasData;
    private long last_alarm_timestamp;
    //正在报警的内容
    private List<String> alarm_list = new ArrayList<>();
    private List<LogDetile> log_list = new ArrayList<>();
    private int devNum;
    private int linkDeviceNum;
    private LinkDevice link_device;

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public String getVer() {
        return ver;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getPosition() {
        return position;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public int getOnline() {
        return online;
    }

    public int getWeight() {
        return weight;
    }

    public int getErr() {
        return err;
    }

    public boolean isHasData() {
        return hasData;
    }

    public long getLast_alarm_timestamp() {
        return last_alarm_timestamp;
    }

    public List<String> getAlarm_list() {
        return alarm_list;
    }

    public List<LogDetile> getLog_list() {
        return log_list;
    }

    public int getDevNum() {
        return devNum;
    }

    public int getLinkDeviceNum() {
        return linkDeviceNum;
    }

    public LinkDevice getLink_device() {
        return link_device;
    }
}
