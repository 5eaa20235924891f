package com.ralnetro.gateway.bean;

/**
 * One meter reading of the ammeter_data reply.
 */
public class Ammeter {
    private String name;
    //阈值
    private String config;
    //当前值
    private String data;
    private String status;

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
