// Stand-in for DBFlow 3.1: one column comparison, e.g. `m_parent`=?.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Condition implements SQLCondition {
    private final IProperty property;
    private final Object value;

    Condition(IProperty property, Object value) {
        this.property = property;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        sql.append(property.getQuery());
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            sql.append("=?");
            args.add(String.valueOf(value));
        }
    }

    /** Creates an equality condition; a null value compares with IS NULL. */
    public static Condition eq(IProperty property, Object value) {
        return new Condition(property, value);
    }
}
