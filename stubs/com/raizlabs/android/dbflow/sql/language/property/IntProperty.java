// Stand-in for DBFlow 3.1: an int column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends BaseProperty<IntProperty> {
    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    /**
     * Only eq is offered; DBFlow's IntProperty has more comparisons.
     */
    public Condition eq(int value) {
        return Condition.eq(this, value);
    }
}
