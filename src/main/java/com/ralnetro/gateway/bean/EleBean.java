package com.ralnetro.gateway.bean;

/**
 * An electrical monitor of list_gateway.eleList: a list row with its online flag.
 */
public class EleBean extends IndexBean.ListBean {
    private int online;

    public int getOnline() {
        return online;
    }
}
