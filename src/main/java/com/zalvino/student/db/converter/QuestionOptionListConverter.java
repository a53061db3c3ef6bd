/*
 * Persists an ArrayList of QuestionOption as a JSON text column through Gson and parses it back on
 * read, with a new Gson instance on each call.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class QuestionOptionListConverter implements PropertyConverter<ArrayList<QuestionOption>, String> {

    @Override
    public ArrayList<QuestionOption> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass captures ArrayList<QuestionOption> at runtime, so each
        // element is built as a QuestionOption instead of a generic map.
        Type type = new TypeToken<ArrayList<QuestionOption>>() { }.getType();
        return new Gson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<QuestionOption> entityProperty) {
        return new Gson().toJson(entityProperty);
    }

}
