// Stand-in for DBFlow 3.1: a WHERE condition rendered to SQL with its bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    /** Appends this condition's SQL (values as ? placeholders) and adds their values to args. */
    void appendConditionToQuery(StringBuilder sql, List<String> args);
}
