/*
 * Holds one page of device listings of three kinds (gateways, electrical devices and NB devices)
 * plus their totals, as decoded from a server response. When Gson maps an object onto this class
 * it writes the fields directly by reflection, so the lists arrive already parsed. The String
 * setters are a separate path: each takes a raw JSON array and rebuilds its list element by
 * element. FragmentCommend reads getGateList, getEleList or getNbList, depending on which kind it
 * shows.
 */
package com.ralnetro.gateway.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class list_gateway {
    private List<GateWay> gateways;
    private List<EleBean> eleList;
    private List<NBBean> nbList;
    private int nbTotal;

    public List<GateWay> getGateways() {
        return gateways;
    }

    /**
     * Replaces the list with a fresh one before parsing. A failure part-way through leaves only
     * the elements decoded so far, and input that is not a JSON array leaves the list empty. The
     * error is printed, not thrown.
     */
    public void setGateways(String json) {
        gateways = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                GateWay model = gson.fromJson(item, GateWay.class);
                gateways.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<NBBean> getNbList() {
        return nbList;
    }

    /**
     * Same parse as setGateways, but into NBBean, and it catches Exception rather than Throwable.
     */
    public void setNbList(String json) {
        nbList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                NBBean model = gson.fromJson(item, NBBean.class);
                nbList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int gateTotal;
    private List<GateWay> gateList;
    private int eleTotal;

    public int getGateTotal() {
        return gateTotal;
    }

    public void setGateTotal(int gateTotal) {
        this.gateTotal = gateTotal;
    }

    public int getEleTotal() {
        return eleTotal;
    }

    public void setEleTotal(int eleTotal) {
        this.eleTotal = eleTotal;
    }

    public List<GateWay> getGateList() {
        return gateList;
    }

    /**
     * Fills gateList, a field separate from gateways even though both hold GateWay;
     * FragmentCommend reads this one.
     */
    public void setGateList(String json) {
        gateList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                GateWay model = gson.fromJson(item, GateWay.class);
                gateList.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<EleBean> getEleList() {
        return eleList;
    }

    public void setEleList(String json) {
        eleList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement item : array) {
                EleBean model = gson.fromJson(item, EleBean.class);
                eleList.add(model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
