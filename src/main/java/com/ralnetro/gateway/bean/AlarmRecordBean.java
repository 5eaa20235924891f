package com.ralnetro.gateway.bean;

import java.util.List;

/**
 * "data" of the alarm_record reply.
 */
public class AlarmRecordBean {
    private List<Alarm> alarmList;

    public List<Alarm> getAlarmList() {
        return alarmList;
    }
}
