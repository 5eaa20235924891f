package com.ralnetro.gateway.bean;

/**
 * One day of VoltageBean.list; date is "yyyyMMdd".
 */
public class DataBean {
    private String date;
    private float data;
    private boolean hasAlarm;

    public String getDate() {
        return date;
    }

    public float getData() {
        return data;
    }

    public boolean isHasAlarm() {
        return hasAlarm;
    }
}
