package com.ralnetro.gateway.model;

/**
 * A district (区/县) of assets/province.xml; zipcode is its 6-digit area code.
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
