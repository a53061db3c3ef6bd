/*
 * Persists an ArrayList of Option as a JSON text column through Gson and rebuilds the list on
 * read, creating a new Gson instance on each call.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.ui.study.subject14.question.Option;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class OptionListConverter implements PropertyConverter<ArrayList<Option>, String> {

    @Override
    public ArrayList<Option> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds Option objects rather than generic maps.
        Type type = new TypeToken<ArrayList<Option>>() { }.getType();
        return new Gson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Option> entityProperty) {
        return new Gson().toJson(entityProperty);
    }

}
