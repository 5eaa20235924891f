package com.ralnetro.gateway.bean;

/**
 * A gateway of list_gateway.gateList: a device-list row plus its online and signal state.
 */
public class GateWay extends IndexBean.ListBean {
    private int online;
    //信号等级：0 无，1 强，其他 弱
    private int gprs;

    public int getOnline() {
        return online;
    }

    public int getGprs() {
        return gprs;
    }
}
