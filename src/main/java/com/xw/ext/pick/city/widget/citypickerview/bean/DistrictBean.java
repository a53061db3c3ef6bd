/*
 * Holds a district's id and name; toString gives the name.
 */
package com.xw.ext.pick.city.widget.citypickerview.bean;

/**
 * A district (county) of a city.
 */
public class DistrictBean {

    private String id;
    private String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
