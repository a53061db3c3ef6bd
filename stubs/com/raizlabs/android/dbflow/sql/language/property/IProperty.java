// Stand-in for DBFlow 3.1: a table column usable in queries.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty<P extends IProperty> {
    /** The column name as it goes into SQL (backtick-quoted). */
    String getQuery();

    Class<?> getTable();
}
