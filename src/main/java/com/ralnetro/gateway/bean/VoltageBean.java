package com.ralnetro.gateway.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of the ammeter_his_data reply: one value a day, type is the unit.
 */
public class VoltageBean {
    private String type;
    private List<DataBean> list = new ArrayList<>();

    public String getType() {
        return type;
    }

    public List<DataBean> getList() {
        return list;
    }
}
