/*
 * Builds the province, city and district tree while SAX reads the asset. startElement creates a
 * model for each element and appends it to its open parent. endElement clears the open province or
 * city, so those fields point only at elements whose tags are still open. getDataList returns the
 * live list once parse has finished.
 */
package com.ralnetro.gateway.service;

import com.ralnetro.gateway.model.CityModel;
import com.ralnetro.gateway.model.DistrictModel;
import com.ralnetro.gateway.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province.xml: &lt;province name id&gt; &gt; &lt;city name id&gt; &gt;
 * &lt;district name id/&gt;, read into the province -&gt; city -&gt; district tree.
 */
public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Uses localName when the parser supplies it and qName otherwise, since a parser without
        // namespace processing leaves localName empty.
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        String name = attributes.getValue("name");
        String id = attributes.getValue("id");
        if (tag.equals("province")) {
            province = new ProvinceModel(name, id);
            provinceList.add(province);
        } else if (tag.equals("city")) {
            city = new CityModel(name, id);
            // A city outside any province is not stored, but it is still kept as the open city, so
            // its districts are attached to it and dropped with it; a district outside any city is
            // dropped at once.
            if (province != null) {
                province.getCityList().add(city);
            }
        } else if (tag.equals("district")) {
            if (city != null) {
                city.getDistrictList().add(new DistrictModel(name, id));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if (tag.equals("province")) {
            province = null;
        } else if (tag.equals("city")) {
            city = null;
        }
    }
}
