/*
 * Carries a device's edit-form values: contact, alarm phones, position, address, village and
 * district area code. Only getters are defined, and getPhones returns the stored list itself, so
 * changes to that list show in the object.
 */
package com.ralnetro.gateway.bean;

import java.util.List;

/**
 * "data" of the get_info reply: a device's editable information.
 */
public class GatewayEdit {
    //报警联系人
    private String userName;
    private String gl_name;
    //报警电话，第一个为用户本人
    private List<String> phones;
    private String position;
    private String address;
    //小区
    private String village;
    //区县代码，见 assets/province.xml
    private String areaCode;

    public String getUserName() {
        return userName;
    }

    public String getGl_name() {
        return gl_name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }

    public String getVillage() {
        return village;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
