// Stand-in for DBFlow 3.1: the SELECT part of a query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty[] properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    boolean isCount() {
        return count;
    }

    String getQuery() {
        StringBuilder columns = new StringBuilder();
        if (properties == null || properties.length == 0) {
            columns.append("*");
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) {
                    columns.append(",");
                }
                columns.append(properties[i].getQuery());
            }
        }
        return count ? "SELECT COUNT(" + columns + ")" : "SELECT " + columns;
    }
}
