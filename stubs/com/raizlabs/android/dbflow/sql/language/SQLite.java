// Stand-in for DBFlow 3.1: entry point of the query language.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }
}
