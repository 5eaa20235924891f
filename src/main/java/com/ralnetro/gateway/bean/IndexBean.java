/*
 * Holds the device list reply: the rows to show and the device types to offer as filters. ListBean
 * carries the fields common to every row. GateWay and EleBean extend it with online and signal
 * state, and NBBean extends EleBean. Only getters exist, and both lists stay null unless set from
 * the reply.
 */
package com.ralnetro.gateway.bean;

import java.util.List;

/**
 * "data" of the list_gateway reply: the devices and the device types offered as filters.
 */
public class IndexBean {
    private List<ListBean> list;
    private List<DevListBean> deviceTypeList;

    public List<ListBean> getList() {
        return list;
    }

    public List<DevListBean> getDeviceTypeList() {
        return deviceTypeList;
    }

    /**
     * One row of the device list; type "个联智能网关" is a gateway.
     */
    public static class ListBean {
        private String type;
        private String imei;
        private String name;
        //关联设备数
        private int devNum;
        //信号："强" / "弱"
        private String rssi;
        private String deviceStatus;
        private String deviceStatusIcon;
        private String alarmStatusIcon;
        private String iconUrl;

        public String getType() {
            return type;
        }

        public String getImei() {
            return imei;
        }

        public String getName() {
            return name;
        }

        public int getDevNum() {
            return devNum;
        }

        public String getRssi() {
            return rssi;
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
}
