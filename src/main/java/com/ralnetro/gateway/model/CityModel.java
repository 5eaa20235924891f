/*
 * Holds one city of the province asset with its name, id and districts. districtList starts empty,
 * and XmlParserHandler appends to it through the getter, since there is no setter.
 */
package com.ralnetro.gateway.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of assets/province.xml with its districts.
 */
public class CityModel {
    private String name;
    private String cityCode;
    private List<DistrictModel> districtList = new ArrayList<>();

    public CityModel(String name, String cityCode) {
        this.name = name;
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
