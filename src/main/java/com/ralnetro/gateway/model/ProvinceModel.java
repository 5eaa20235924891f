/*
 * Holds one province of the asset with its name, id and cities. cityList starts empty, and
 * XmlParserHandler appends each city to it through the getter, since no setter exists.
 */
package com.ralnetro.gateway.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of assets/province.xml with its cities.
 */
public class ProvinceModel {
    private String name;
    private String provinceCode;
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name, String provinceCode) {
        this.name = name;
        this.provinceCode = provinceCode;
    }

    public String getName() {
        return name;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
