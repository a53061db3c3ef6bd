/*
 * Stores a ChapterType in a greenDAO integer column as its enum ordinal and rebuilds it by
 * indexing values(), so reordering the constants changes what stored rows mean.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.entity.ChapterType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChapterTypeConverter implements PropertyConverter<ChapterType, Integer> {

    @Override
    public ChapterType convertToEntityProperty(Integer databaseValue) {
        // CHAPTER_1 is read from 0, not from its value 1; a null or out-of-range integer throws
        // here.
        return ChapterType.values()[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(ChapterType entityProperty) {
        return entityProperty.ordinal();
    }

}
