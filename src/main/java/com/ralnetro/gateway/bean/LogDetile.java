/*
 * Holds one device log entry, a timestamp, text and two int codes, read through getters;
 * Gatewaydetile and LinkDevice keep lists of these.
 */
package com.ralnetro.gateway.bean;

/**
 * One log line of a device.
 */
public class LogDetile {
    private long timestamp;
    private String text;
    private int status;
    private int val;

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public int getVal() {
        return val;
    }
}
