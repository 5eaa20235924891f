/*
 * Holds one alarm read from a reply: id, title, texts, status and timestamp. It has no setters or
 * constructor, so its fields come only from how the reply is deserialized.
 */
package com.ralnetro.gateway.bean;

/**
 * One alarm: an element of personal_center.alarmList and of AlarmRecordBean.alarmList.
 */
public class Alarm {
    private String alarmId;
    private String title;
    private String text;
    //报警内容，有内容时列表才显示 text
    private String alarmText;
    //"未处理" / "处理完成"
    private String status;
    private long timestamp;

    public String getAlarmId() {
        return alarmId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
