/*
 * Lets the user pick a province, city and district on three linked wheels and returns the choice
 * to the caller. onCreate parses the asset into mProvinceList once and fills the province wheel.
 * It then calls updateCities, which refills the city wheel and, through updateAreas, the district
 * wheel. A later province change repeats that cascade, and a city change refills only the district
 * wheel, so each wheel's adapter is built from the list its current* lookup indexes. onClick reads
 * the three current selections and returns their names and the district code, with empty strings
 * for levels that have no entry.
 */
package com.example.threellevellinkage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.model.CityModel;
import com.ralnetro.gateway.model.DistrictModel;
import com.ralnetro.gateway.model.ProvinceModel;
import com.ralnetro.gateway.service.XmlParserHandler;
import com.ralnetro.gateway.widget.OnWheelChangedListener;
import com.ralnetro.gateway.widget.WheelView;
import com.ralnetro.gateway.widget.adapters.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Province / city / district picker over assets/province.xml. Confirm returns RESULT_OK with
 * "code" (the district id) and the names "sheng", "shi" and "qu"; cancel returns RESULT_CANCELED.
 */
public class CityActivity extends Activity implements OnWheelChangedListener, View.OnClickListener {
    /**
     * The three wheels; their current item indexes are positions in mProvinceList, in the chosen
     * province's cityList and in the chosen city's districtList in turn.
     */
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Starts empty and is replaced only after parse returns, so when reading the asset fails every
     * wheel stays empty.
     */
    private List<ProvinceModel> mProvinceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        mViewProvince = findViewById(R.id.id_province);
        mViewCity = findViewById(R.id.id_city);
        mViewDistrict = findViewById(R.id.id_district);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        initProvinceDatas();
        String[] provinces = new String[mProvinceList.size()];
        for (int i = 0; i < provinces.length; i++) {
            provinces[i] = mProvinceList.get(i).getName();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        updateCities();
    }

    private void initProvinceDatas() {
        try {
            InputStream input = getAssets().open("province.xml");
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            mProvinceList = handler.getDataList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty list rather than indexing into it.
     */
    private ProvinceModel currentProvince() {
        return mProvinceList.isEmpty() ? null : mProvinceList.get(mViewProvince.getCurrentItem());
    }

    private CityModel currentCity() {
        ProvinceModel province = currentProvince();
        if (province == null || province.getCityList().isEmpty()) {
            return null;
        }
        // The wheel index fits this list because updateCities built the city wheel from it.
        return province.getCityList().get(mViewCity.getCurrentItem());
    }

    private DistrictModel currentDistrict() {
        CityModel city = currentCity();
        if (city == null || city.getDistrictList().isEmpty()) {
            return null;
        }
        return city.getDistrictList().get(mViewDistrict.getCurrentItem());
    }

    private void updateCities() {
        ProvinceModel province = currentProvince();
        // With no province the wheel gets an empty adapter, so currentCity and currentDistrict
        // return null and confirm sends empty strings.
        List<CityModel> cityList = province == null ? new ArrayList<CityModel>() : province.getCityList();
        String[] cities = new String[cityList.size()];
        for (int i = 0; i < cities.length; i++) {
            cities[i] = cityList.get(i).getName();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Going back to the first city keeps the index within the new, possibly shorter list
        // before updateAreas reads it; e.g. item 5, kept after switching to a province with 3
        // cities, would be out of range.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        CityModel city = currentCity();
        List<DistrictModel> districtList = city == null ? new ArrayList<DistrictModel>() : city.getDistrictList();
        String[] areas = new String[districtList.size()];
        for (int i = 0; i < areas.length; i++) {
            areas[i] = districtList.get(i).getName();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A district change needs no action, because the district is only read when confirm is
        // pressed.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            ProvinceModel province = currentProvince();
            CityModel city = currentCity();
            DistrictModel district = currentDistrict();
            Intent intent = new Intent();
            intent.putExtra("code", district == null ? "" : district.getZipcode());
            intent.putExtra("sheng", province == null ? "" : province.getName());
            intent.putExtra("shi", city == null ? "" : city.getName());
            intent.putExtra("qu", district == null ? "" : district.getName());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
