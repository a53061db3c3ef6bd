package com.zalvino.student.db.converter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a property as a JSON text column. Subclasses read the JSON back with the type they hold.
 * SparseArrays are written as a JSON object of key to value, the form SparseArrayTypeAdapter reads.
 */
public abstract class GsonConverter<T> implements PropertyConverter<T, String> {

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(SparseArray.class, new SparseArrayTypeAdapter<>(Object.class))
                .create();
        return gson.toJson(entityProperty);
    }

}
