/*
 * Holds a city's id and name and a list of its districts; the getter returns that list itself, so
 * callers fill it in place, and toString gives the name.
 */
package com.xw.ext.pick.city.widget.citypickerview.bean;

import java.util.ArrayList;

/**
 * A city of a province with its districts.
 */
public class CityBean {

    private String id;
    private String name;
    private ArrayList<DistrictBean> cityList = new ArrayList<>();

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The city's districts.
     */
    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
