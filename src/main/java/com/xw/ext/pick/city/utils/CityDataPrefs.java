/*
 * Keeps the city picker's province list in one private SharedPreferences entry as JSON, through a
 * process-wide instance. getInstance creates the instance and its Gson together on first use, and
 * later calls reuse that first context. The list methods convert through Gson. The raw-string
 * methods read and write the same key, so either pair can fill what the other reads.
 */
package com.xw.ext.pick.city.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xw.ext.pick.city.widget.citypickerview.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class CityDataPrefs {

    private final SharedPreferences prefs;
    private static CityDataPrefs instance = null;

    private static final String PREFERENCE_NAME = "student__city_data_prefs";
    private static final String CITY_DATA = "student__city_data";

    private static Gson gson;


    /**
     * Synchronized, so concurrent first calls build only one instance. Mode 0 in the constructor
     * is Context.MODE_PRIVATE.
     */
    public static synchronized CityDataPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CityDataPrefs(context);
            gson = new Gson();
        }
        return instance;
    }

    private CityDataPrefs(Context context) {
        this.prefs = context.getSharedPreferences(PREFERENCE_NAME, 0);
    }

    public void saveCityData(List<ProvinceBean> cityDataList) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putString(CITY_DATA, gson.toJson(cityDataList)).apply();

    }

    public ArrayList<ProvinceBean> getCityData() {
        ArrayList<ProvinceBean> cityDataList;
        String jsonData = prefs.getString(CITY_DATA, "");
        // A missing or empty entry yields a new empty list rather than null.
        if (TextUtils.isEmpty(jsonData)) {
            cityDataList = new ArrayList<>();
        } else {
            cityDataList = gson.fromJson(jsonData, new TypeToken<List<ProvinceBean>>() {
            }.getType());
        }
        return cityDataList;
    }

    /**
     * Stored without checking, so getCityData later parses whatever string is given here.
     */
    public void saveCityDataJsonString(String json) {
        prefs.edit().putString(CITY_DATA, json).apply();
    }

    public String getCityDataJsonString() {
        return prefs.getString(CITY_DATA, "");
    }
}
