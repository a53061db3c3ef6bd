/*
 * Stores a QuestionType in a greenDAO integer column as its enum ordinal and reads it back by
 * indexing values(), so the constant order is part of the stored format.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.ui.study.subject14.question.QuestionType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class QuestionTypeConverter implements PropertyConverter<QuestionType, Integer> {

    @Override
    public QuestionType convertToEntityProperty(Integer databaseValue) {
        // A null or out-of-range stored integer throws here instead of returning null.
        return QuestionType.values()[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(QuestionType entityProperty) {
        return entityProperty.ordinal();
    }

}
