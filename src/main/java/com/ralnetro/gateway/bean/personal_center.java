/*
 * Carries a user's summary counts (gateways, devices, electrical and NB devices, offline devices,
 * an unusual-state flag and certification) together with the user's real name, ID number and a
 * list of alarms. The counts are plain int fields with getters and setters. The alarm list can be
 * set either as a ready list or from a JSON array string that Gson decodes element by element.
 */
package com.ralnetro.gateway.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class personal_center {
    //网关设备号
    private int gatewaynum = 0;
    //是否有异常
    private int existUnusual = 0;
    private int devnum = 0;
    private int eleNum = 0;
    private int nbNum = 0;

    public int getNbNum() {
        return nbNum;
    }

    public void setNbNum(int nbNum) {
        this.nbNum = nbNum;
    }

    /**
     * Replaces the list reference itself. A later setAlarmList(String) then clears and refills
     * whatever list was passed in here, since that overload works on the current field instead of
     * making a new list.
     */
    public void setAlarmList(List<Alarm> alarmList) {
        this.alarmList = alarmList;
    }

    public int getEleNum() {
        return eleNum;
    }

    public void setEleNum(int eleNum) {
        this.eleNum = eleNum;
    }

    public int getExistUnusual() {
        return existUnusual;
    }

    public void setExistUnusual(int existUnusual) {
        this.existUnusual = existUnusual;
    }

    //真实用户名
    private String name;
    //身份证号
    private String id_num;
    private int offlineNum;

    /**
     * Starts as an empty list rather than null.
     */
    private List<Alarm> alarmList = new ArrayList<>();

    public List<Alarm> getAlarmList() {
        return alarmList;
    }

    /**
     * Unlike the list_gateway setters, empties the existing list in place and refills it, so a
     * reference handed out earlier by getAlarmList sees the new contents. Parse errors are printed
     * and keep the elements added so far.
     */
    public void setAlarmList(String json) {
        alarmList.clear();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                Alarm model = gson.fromJson(item, Alarm.class);
                alarmList.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getOfflineNum() {
        return offlineNum;
    }

    public void setOfflineNum(int offlineNum) {
        this.offlineNum = offlineNum;
    }

    //实名认证
    private int certification;

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public int getGatewaynum() {
        return gatewaynum;
    }

    public void setGatewaynum(int gatewaynum) {
        this.gatewaynum = gatewaynum;
    }

    public int getDevnum() {
        return devnum;
    }

    public void setDevnum(int devnum) {
        this.devnum = devnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }
}
