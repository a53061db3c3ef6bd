/*
 * Holds a province's id and name and a list of its cities; the getter returns that list itself, so
 * callers add cities in place, and toString gives the name.
 */
package com.xw.ext.pick.city.widget.citypickerview.bean;

import java.util.ArrayList;

/**
 * A province (or municipality, region) with its cities.
 */
public class ProvinceBean {

    private String id;
    private String name;
    private ArrayList<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
