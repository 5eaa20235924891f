package com.ralnetro.gateway.bean;

/**
 * One alarm of the day_alarm reply; time looks like "15日 12:30".
 */
public class DayAlarmBean {
    private String time;
    private String type;

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
