/*
 * Reads a SparseArray<Integer> from a JSON column with a Gson instance that has a
 * SparseArrayTypeAdapter registered, while writing is handed to GsonConverter unchanged.
 */
package com.zalvino.student.db.converter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SparseArrayConverter extends GsonConverter<SparseArray<Integer>> {

    @Override
    public SparseArray<Integer> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<SparseArray<Integer>>() { }.getType();
        // The adapter is registered under the full generic type SparseArray<Integer>, so only that
        // exact type is routed through it, with Integer as the element class.
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new SparseArrayTypeAdapter<>(Integer.class)).create();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(SparseArray<Integer> entityProperty) {
        // Only reading is customised in this class; the stored text comes from the parent's
        // conversion.
        return super.convertToDatabaseValue(entityProperty);
    }

}
